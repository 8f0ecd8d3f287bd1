package com.dalsalia.protostar.util;

/**
 * Drops clicks that come too soon after the last accepted one.
 */
public class NoFastClickUtils {
    private static long lastClickTime = 0;

    /** True when at least intervalMillis passed since the last accepted click; the click is then accepted. */
    public static synchronized boolean validClick(int intervalMillis) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
