/*
 * Sends error messages to the Android log under one shared tag.
 */
package com.dalsalia.huyusdk.base.util;

import android.util.Log;

/**
 * The ad SDK's log.
 */
public class LogUtil {
    private static final String TAG = "huyusdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
