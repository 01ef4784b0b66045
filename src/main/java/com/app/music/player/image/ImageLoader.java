/*
 * Static helpers wrap Glide requests that center-crop an image loaded from a URI string and keep
 * the transformed result in the disk cache. Two helpers draw straight into an ImageView: one shows
 * a placeholder cover while loading, and the other blurs the image. The third hands the decoded
 * Bitmap to a caller's target.
 */
package com.app.music.player.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.smart.tools.music.player.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public final class ImageLoader {

    public static final void loadImage(Context context, ImageView imageView, String uriStr) {
        Glide.with(context).load(uriStr).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.default_cover).into(imageView);
    }

    public static final void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        // No placeholder is set here because the result goes to the caller's target, not to a
        // view.
        Glide.with(context).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(target);
    }

    public static final void loadBlurredImage(Context context, ImageView imageView, String uriStr) {
        // In this library, BlurTransformation takes the blur radius (25) and then the downsampling
        // factor (4).
        Glide.with(context).load(uriStr).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).bitmapTransform(new BlurTransformation(context, 25, 4))
                .into(imageView);
    }

}
