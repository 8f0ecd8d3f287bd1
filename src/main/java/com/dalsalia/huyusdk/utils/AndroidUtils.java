package com.dalsalia.huyusdk.utils;

import android.content.Context;

/**
 * The SDK's access to the host app's Application.
 */
public class AndroidUtils {

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
