package com.dalsalia.huyusdk.utils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads the ads' images with Picasso.
 */
public class PicassoUtils {
    public static RequestCreator load(String url) {
        return Picasso.with(AndroidUtils.getApplicationContext()).load(url);
    }
}
