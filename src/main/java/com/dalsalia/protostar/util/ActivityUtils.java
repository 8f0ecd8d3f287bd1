/*
 * Switches an activity's window into a full-screen layout. The Activity overload only forwards to
 * the Window overload when both the activity and its window are non-null. The Window overload
 * picks flags by API level: very old devices get the plain fullscreen window flag, and newer ones
 * get system UI visibility flags, a transparent status bar and, when asked, drawing into the
 * display cutout.
 */
package com.dalsalia.protostar.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtils {

    private static final String TAG = ActivityUtils.class.getSimpleName();

    /**
     * 全屏模式，一般用于全屏启动页，视频播放等。
     *
     * @param activity
     * @param isShowStatusBar 是否有状态栏，即看到的上边的状态图标的是否显示。
     */
    public static void setFullscreen(Activity activity, boolean isShowStatusBar, boolean isGray,
                                     boolean isShowNavigationBar, boolean isInsertProfiled) {
        // A null activity, or one not yet attached to a window, is ignored silently rather than
        // throwing.
        if (activity != null && activity.getWindow() != null) {
            setFullscreen(activity.getWindow(), isShowStatusBar, isGray, isShowNavigationBar, isInsertProfiled);
        }
    }

    /**
     * 设置全屏状态
     *
     * @param window          window
     * @param isShowStatusBar 是否显示状态栏
     * @param isGray          是否是暗色字体
     * @param isInsertProfiled 内容延伸到刘海区域
     */
    public static void setFullscreen(Window window, boolean isShowStatusBar, boolean isGray,
                                     boolean isShowNavigationBar, boolean isInsertProfiled) {
        L.i(TAG, "set full screen,",
                " status:", isShowStatusBar,
                " gray:", isGray,
                " navigation:", isShowNavigationBar,
                " profiled:", isInsertProfiled);
        // API 16 and below only hide the status bar with the window flag; the status, gray,
        // navigation and cutout arguments have no effect there.
        if (Build.VERSION.SDK_INT <= 16) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Clears a fullscreen flag that an earlier call may have set, so that visibility is
            // driven only by the UI flags below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Content is always laid out under the status bar on this path, even when the bar
            // stays visible.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // 灰度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isGray) {
                // Dark status bar icons exist only from API 23 (M), so isGray is ignored below
                // that.
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // 状态栏
            if (!isShowStatusBar) {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            // 导航栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isShowNavigationBar) {
                // Sticky immersive mode lets a swipe bring the bars back briefly and then hides
                // them again.
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            window.getDecorView().setSystemUiVisibility(uiOptions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set,
                // so the flag must come first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isInsertProfiled) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // 将全屏显示内容覆盖刘海区域
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // The edited attributes take effect only once they are written back with
                // setAttributes.
                window.setAttributes(lp);
            }
        }
    }


}
