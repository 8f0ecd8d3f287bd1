/*
 * Checks ActivityUtils.setFullscreen on a launched activity. The first call, with false, true,
 * false, true, sets the decor view's visibility to layout-fullscreen, light status bar,
 * fullscreen, hidden navigation and immersive sticky. It also clears FLAG_FULLSCREEN, sets system
 * bar backgrounds, a transparent status bar and the short-edges cutout mode. The second call, with
 * the opposite values, leaves only layout-fullscreen, so earlier visibility bits are replaced, not
 * kept. A null activity must return without throwing.
 */
package com.dalsalia.protostar.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alririo.gouji.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {
    @Test
    public void setFullscreenHidesOrShowsTheStatusAndNavigationBarsAndReplacesEarlierFlags() throws Exception {
        Activity activity = AppRun.launch();
        Window window = activity.getWindow();
        // Set beforehand so the check below shows setFullscreen clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActivityUtils.setFullscreen(activity, false, true, false, true);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                window.getDecorView().getSystemUiVisibility());
        int flags = window.getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Masking keeps only this bit, so other window flags do not affect the check.
        assertEquals(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.getAttributes().layoutInDisplayCutoutMode);

        ActivityUtils.setFullscreen(activity, true, false, true, false);
        // The result has just one flag, not the old flags plus new ones, so the visibility is
        // replaced.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, window.getDecorView().getSystemUiVisibility());

        // The cast picks the Activity overload; the test fails if this throws.
        ActivityUtils.setFullscreen((Activity) null, false, false, false, false);
    }
}
