package com.dalsalia.protostar.util;

import android.util.Log;

/**
 * The app's log shortcuts: the message parts are joined in order, a Throwable with its stack trace.
 */
public class L {
    public static void d(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
