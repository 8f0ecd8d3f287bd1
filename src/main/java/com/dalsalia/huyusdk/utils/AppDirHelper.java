package com.dalsalia.huyusdk.utils;

import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * The SDK's folders in the app's files (cached ad videos, downloaded apks) and whether the app is
 * a debug build.
 */
public class AppDirHelper {

    public static boolean isDebugOpen() {
        return (AndroidUtils.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVideoDirectory() {
        return directory("hys_video");
    }

    public static String getDownloadDirectory() {
        return directory("hys_download");
    }

    private static String directory(String name) {
        File dir = new File(AndroidUtils.getApplicationContext().getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
