/*
 * A Glide bitmap transformation that first center-crops the input to a square on its shorter side.
 * It then paints that square through a clamped shader as a filled circle onto a pooled or newly
 * created ARGB_8888 bitmap of the same size.
 */
package syt.qingplus.tv.utils.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops a picture to the circle in its middle square.
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(BitmapPool pool) {
        super(pool);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are ignored; a 300x200 input gives a 200x200 result
        // with a circle of radius 100.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // No bitmap to reuse is passed, so the square is made in a bitmap of its own rather than
        // taken from the pool.
        Bitmap square = TransformationUtils.centerCrop(null, toTransform, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this as part of its cache key; since the transformation has no settings, a
        // fixed string is enough.
        return "CropCircleTransformation";
    }
}
