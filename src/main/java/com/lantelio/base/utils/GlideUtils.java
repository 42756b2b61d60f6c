package com.lantelio.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images with Glide through the application context given to init.
 */
public class GlideUtils {

    private static GlideUtils sInstance;

    private final Context mContext;

    private GlideUtils(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        sInstance = new GlideUtils(context.getApplicationContext());
    }

    /**
     * init must have run first (MyApplication.onCreate).
     */
    public static GlideUtils with() {
        return sInstance;
    }

    public void displayImage(String url, ImageView imageView) {
        Glide.with(mContext).load(url).into(imageView);
    }
}
