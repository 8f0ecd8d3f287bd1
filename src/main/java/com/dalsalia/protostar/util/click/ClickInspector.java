package com.dalsalia.protostar.util.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Holds back a repeated tap: a click on the same view within HOLD_MS of the one before it.
 */
public class ClickInspector {
    private static final long HOLD_MS = 500;
    private static final ClickInspector INSTANCE = new ClickInspector();
    private View lastView;
    private long lastTime;

    public static ClickInspector getInstance() {
        return INSTANCE;
    }

    /** True when the tap should be dropped. */
    public boolean holdClick(View v) {
        long now = SystemClock.uptimeMillis();
        boolean hold = v == lastView && now - lastTime < HOLD_MS;
        lastView = v;
        lastTime = now;
        return hold;
    }
}
