/*
 * Scales dp by the display density and rounds, e.g. 10 dp at density 2.75 gives 28 px.
 */
package com.dalsalia.protostar.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
