/*
 * A Glide bitmap transformation that cuts the centered square on the shorter side of the input,
 * ignoring the requested output size.
 */
package syt.qingplus.tv.utils.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the middle square of a picture.
 */
public class CropSquareTransformation extends BitmapTransformation {

    public CropSquareTransformation(BitmapPool pool) {
        super(pool);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The pooled bitmap may be null, in which case centerCrop makes a new one; a 400x300 input
        // becomes its middle 300x300.
        return TransformationUtils.centerCrop(pool.get(size, size, Bitmap.Config.ARGB_8888), toTransform, size, size);
    }

    @Override
    public String getId() {
        return "CropSquareTransformation";
    }
}
