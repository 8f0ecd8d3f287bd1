/*
 * Opens the system installer for an apk through a FileProvider content URI.
 */
package com.dalsalia.huyusdk.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer.
 */
public class InstallUtils {
    public static void installAPK(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws if no provider with this authority is set up to serve the apk's
        // folder.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".hys.fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer; the read grant lets it open
        // the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
