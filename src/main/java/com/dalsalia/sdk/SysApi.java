package com.dalsalia.sdk;

import android.content.pm.PackageInfo;

import com.dalsalia.protostar.app.MyApp;

/**
 * Facts about the installed app.
 */
public class SysApi {

    /**
     * The app's version name from its manifest; empty before the app has started.
     */
    public static String getAppVersion() {
        try {
            PackageInfo info = MyApp.mContext.getPackageManager().getPackageInfo(MyApp.mContext.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
