/*
 * Static helpers that start Glide image loads into ImageViews, each choosing a source (resource
 * id, URL or file) and a transform chain such as circle crop, square crop, rounded corners or a
 * low-resolution thumbnail. Every helper turns off Glide's default animation with dontAnimate.
 * Each also catches IllegalArgumentException, which Glide.with throws for an Activity that is
 * already destroyed, so a late load is skipped. The transform helpers fetch Glide's shared
 * BitmapPool first and give it to each transformation.
 */
package syt.qingplus.tv.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;

import syt.qingplus.tv.utils.transformations.CropCircleTransformation;
import syt.qingplus.tv.utils.transformations.CropSquareTransformation;
import syt.qingplus.tv.utils.transformations.RoundedCornersTransformation;

/**
 * Glide 兼容库包装类
 * with context
 */

public class GlideUtil {

    public static void loadResource(Context mContext, int id, ImageView imageView) {
        try {
            Glide.with(mContext)
                    .load(id)
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
        }
    }

    public static void loadResourceNoHolder(Context mContext, int id, ImageView imageView) {
        try {
            Glide.with(mContext)
                    .load(id)
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 圆形裁切
     */
    public static void loadRoundDefault(final Context mContext, String url, final ImageView imageView) {
        try {
            // Glide.get returns the process-wide Glide instance, and its BitmapPool is the one
            // passed into the transformation's constructor.
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new CropCircleTransformation(mPool))
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 文件图片使用
     */
    public static void loadFileImage(final Context mContext, File imageFile, final ImageView imageView) {
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            // Transformations apply in the order given, so CenterCrop scales the image to fill the
            // view before the square crop cuts it.
            Glide.with(mContext)
                    .load(imageFile)
                    .bitmapTransform(new CenterCrop(mPool), new CropSquareTransformation(mPool))    //正方形
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 图片四角弧度
     */
    public static void loadRoundCorners(final Context mContext, String url, final ImageView imageView) {
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            // 35 is passed in the same position that the overload below fills from its
            // roundingRadius argument, so this version always uses that fixed radius.
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new RoundedCornersTransformation(mPool, 35, 0))
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
        }
    }

    public static void loadRoundCorners(final Context mContext, String url, final ImageView imageView, int roundingRadius) {
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new RoundedCornersTransformation(mPool, roundingRadius, 0))
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
        }
    }

    public static void loadBanners(Context mContext, String url, final ImageView imageView) {
        try {
            // The thumbnail is a scaled request for the same URL, so no second address is needed;
            // centerCrop then fills the banner view edge to edge.
            Glide.with(mContext)
                    .load(url)
                    .thumbnail(0.1f)                    //先显示十分之一大小的缩略图
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 加载大图，加载完成前先显示缩略图
     */
    public static void loadBigImageWithThumbnail(final Context mContext, String url, String thumbUrl,
                                                 final ImageView imageView, final ImageView thumbPhotoView) {
        // Two independent requests run: thumbUrl fills thumbPhotoView as a square, while url loads
        // into imageView through a custom target. When the large image arrives, that target lets
        // Glide set the drawable and then hides thumbPhotoView, so the thumbnail stays visible
        // only until the full picture is ready.
        try {
            BitmapPool mPool = Glide.get(mContext).getBitmapPool();
            Glide.with(mContext)
                    .load(thumbUrl)
                    .bitmapTransform(new CenterCrop(mPool), new CropSquareTransformation(mPool))
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .into(thumbPhotoView);

            Glide.with(mContext)
                    .load(url)
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            // super must run first so the drawable is actually placed into
                            // imageView before the thumbnail view disappears.
                            super.onResourceReady(resource, animation);
                            if (thumbPhotoView != null) {
                                thumbPhotoView.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (IllegalArgumentException e) {
        }
    }
}
