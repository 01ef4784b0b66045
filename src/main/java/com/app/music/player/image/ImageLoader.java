package com.app.music.player.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.g.b.g;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.smart.tools.music.player.R;

/**
 * Static helpers; each call starts its own request for the given string into the view or target.
 */
public final class ImageLoader {

    public static final void loadImage(Context context, ImageView imageView, String uriStr) {
        g_2.b(context).a(uriStr).a().a(b_2.RESULT).a(R.mipmap.default_cover).a(imageView);
    }

    public static final void loadBitmap(Context context, String url, g<Bitmap> target) {
        g_2.b(context).a(url).h().a().a(b_2.RESULT).a(target);
    }

    public static final void loadBlurredImage(Context context, ImageView imageView, String uriStr) {
        // Same chain as loadImage plus a transformation built with the context and the values 25
        // and 4.
        g_2.b(context).a(uriStr).a().a(b_2.RESULT).a(new com.bumptech.glide.load.g[]{new c.a.a.a.a_2(context, 25, 4)})
                .a(imageView);
    }

}
