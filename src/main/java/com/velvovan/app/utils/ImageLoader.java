/*
 * Loads a URL into an ImageView through Glide, and does nothing when the view is null.
 */
package com.velvovan.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void load(Context context, String url, ImageView iv) {
        if (iv == null) return;
        Glide.with(context).load(url).into(iv);
    }
}
