package com.dalsalia.protostar.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads remote images into views (Glide).
 */
public class ImageManagerUtils {
    /** Loads the image at url; the default image shows while it loads and when it fails. */
    public static void loadHeadImage(Context context, String url, ImageView view, int defaultRes) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(defaultRes).error(defaultRes)).into(view);
    }
}
