/*
 * Keeps the apk downloads started from ads in static maps keyed by download id, and shows one
 * progress notification per download. The notification id is the download id, so updateProgress
 * replaces the previous notification and cancel removes it. Posting progress needs an instance,
 * whose constructor sets up the channel on Android 8.0 and later. cancel and the apk lookup are
 * static.
 */
package com.dalsalia.huyusdk.fm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalsalia.huyusdk.utils.AndroidUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The apk downloads started from ads (by download id) and their progress notifications.
 */
public class NotificationUtil {
    private static final String CHANNEL = "hys_download";
    public static Map<Integer, DownloadInfo> downloadInfoMap = new HashMap<>();
    public static Map<Integer, DownloadInfo> downloadingMap = new HashMap<>();
    /** The download URL of each downloaded apk, by the apk's package name. */
    public static Map<String, String> packagePathMap = new HashMap<>();

    private final Context context;

    public NotificationUtil(Context context) {
        // Holds the application context, so the instance does not keep an Activity alive.
        this.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(this.context).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows the download's name and how much of it has arrived. */
    public void updateProgress(int downloadId) {
        // The id must already be in downloadInfoMap with a task, or this throws a
        // NullPointerException.
        DownloadInfo info = downloadInfoMap.get(downloadId);
        BaseDownloadTask task = info.downloadTask;
        int total = task.getSmallFileTotalBytes();
        int soFar = task.getSmallFileSoFarBytes();
        // A download counts as done only when its size is known. For example, total 0 (unknown)
        // and soFar 500 keep the downloading icon and an indeterminate bar.
        boolean done = total > 0 && soFar >= total;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setContentTitle(info.downloadName)
                .setProgress(total, soFar, total <= 0);
        manager(context).notify(downloadId, builder.build());
    }

    /**
     * Removes the download from downloadingMap only; its entry in downloadInfoMap stays.
     */
    public static void cancel(int downloadId) {
        manager(AndroidUtils.getApplicationContext()).cancel(downloadId);
        downloadingMap.remove(downloadId);
    }

    public static String getPackageNameFromApk(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        // Null when the file at path can't be read as an apk.
        return info == null ? null : info.packageName;
    }
}
