package com.dalsalia.huyusdk.sharedpreference;

import android.content.Context;

/**
 * The SDK's server switches, kept in the "hys_log" preferences: "uat_server" and "debug_server"
 * (both off: the online servers).
 */
public class LogPreferenceHelper {
    private static final String NAME = "hys_log";

    public static boolean isUatServer(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("uat_server", false);
    }

    public static boolean isDebugServer(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("debug_server", false);
    }
}
