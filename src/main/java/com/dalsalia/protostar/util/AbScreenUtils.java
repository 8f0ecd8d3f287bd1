package com.dalsalia.protostar.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size.
 */
public class AbScreenUtils {
    /** The screen width, in dp when isDp is true, else in pixels. */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? Math.round(dm.widthPixels / dm.density) : dm.widthPixels;
    }
}
