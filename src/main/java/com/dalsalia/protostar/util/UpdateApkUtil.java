/*
 * Downloads an apk over HTTP into the app cache, then, on the main thread, starts installing it
 * and tells the listener. OkHttp runs the request and its callbacks on a background thread. Every
 * outcome, whether a network failure, an HTTP error or success, is posted through a main-looper
 * Handler to finish, so the listener hears exactly once.
 */
package com.dalsalia.protostar.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalsalia.huyusdk.utils.InstallUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new version's apk and hands it to the system installer.
 */
public class UpdateApkUtil {
    private static final String TAG = "UpdateApkUtil";

    /** Told on the main thread when the download ends: the apk, or null when it failed. */
    public interface DownloadListener {
        void onFinish(File apk);
    }

    public static void updateApk(String url, String version, Activity activity, DownloadListener listener) {
        // Each version gets one file, e.g. version 2.1.0 goes to <cache>/update/2.1.0.apk;
        // downloading the same version again overwrites it.
        File apk = new File(activity.getCacheDir(), "update/" + version + ".apk");
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(TAG, "download failed: ", e);
                main.post(() -> finish(activity, null, listener));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File result = null;
                // Closing the response here releases its connection whether or not the copy
                // succeeds.
                try (Response r = response; InputStream in = r.body().byteStream()) {
                    if (r.isSuccessful()) {
                        apk.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(apk)) {
                            byte[] buf = new byte[8192];
                            // read returns -1 at the end of the body, which ends the loop.
                            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        }
                        // Set only after the whole body is written, so a copy that throws reports
                        // null.
                        result = apk;
                    } else {
                        L.e(TAG, "download failed: HTTP ", r.code());
                    }
                } catch (IOException e) {
                    L.e(TAG, "download failed: ", e);
                }
                // The posted lambda needs an effectively final copy of result.
                File done = result;
                main.post(() -> finish(activity, done, listener));
            }
        });
    }

    /**
     * Runs on the main thread; the install starts before the listener is told.
     */
    private static void finish(Activity activity, File apk, DownloadListener listener) {
        if (apk != null) {
            InstallUtils.installAPK(activity, apk);
        }
        if (listener != null) {
            listener.onFinish(apk);
        }
    }
}
