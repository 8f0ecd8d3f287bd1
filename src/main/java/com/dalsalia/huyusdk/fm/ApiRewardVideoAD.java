/*
 * Loads one rewarded video ad from two API networks in turn, can download its video, and hands the
 * ad to FmMediaPlayerActivity to play. loadAD asks source 1 first; no ad or a failed call there
 * retries once with source 2, and only a source 2 failure reaches onError. The loaded ad, its
 * source and the cached flag are instance state that showAD later reads, so showAD needs an
 * earlier onRewardVideoAdLoad. Playback callbacks reach the app through the static
 * rewardAdListener, which showAD sets before starting the activity.
 */
package com.dalsalia.huyusdk.fm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalsalia.huyusdk.activity.FmMediaPlayerActivity;
import com.dalsalia.huyusdk.bean.ApiOutResult;
import com.dalsalia.huyusdk.bean.ApiResult;
import com.dalsalia.huyusdk.core.HttpRetrofit;
import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.huyusdk.utils.AppDirHelper;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A rewarded video from the API ad networks: asks network 1 (source 1) and, when it has none,
 * network 4 (source 2) for an ad at the position; can store the video where FmMediaPlayerActivity
 * looks for it before playing; shows the ad in FmMediaPlayerActivity.
 */
public class ApiRewardVideoAD {
    /**
     * Static, so one flag covers every instance; while it is true, showAD returns without doing
     * anything.
     */
    public static volatile boolean isVideoShowing = false;
    /** The listener of the ad that FmMediaPlayerActivity plays. */
    public static RewardAdListener rewardAdListener;

    private final Activity activity;
    private final int posId;
    private final RewardAdListener listener;
    /**
     * Null until a load succeeds; a later successful load replaces it.
     */
    private ApiResult apiResult;
    /**
     * Either 1 or 2, matching the network that answered. It picks which video field cacheVideo
     * reads, and showAD copies it to FmMediaPlayerActivity.
     */
    private int adSource;
    private boolean videoCached = false;

    public ApiRewardVideoAD(Activity activity, int posId, RewardAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Always starts with source 1. cacheVideo is carried to the fallback request too, so the video
     * is stored whichever network answers.
     */
    public void loadAD(boolean cacheVideo) {
        load(1, HttpUrlManager.getYoudaoUrl(), cacheVideo);
    }

    /**
     * Posts posId, as a string, and the host package as a JSON body. On Android, Retrofit runs the
     * callback on the main thread, and the listener is called from there.
     */
    private void load(int source, String url, boolean cacheVideo) {
        JsonObject body = new JsonObject();
        body.addProperty("posId", String.valueOf(posId));
        body.addProperty("pkg", activity.getPackageName());
        HttpRetrofit.RetrofitHolder.getApiManager().getApi(url, RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .enqueue(new Callback<ApiOutResult>() {
                    @Override
                    public void onResponse(Call<ApiOutResult> call, Response<ApiOutResult> response) {
                        // An answer with no body or no data counts as no ad and goes to the
                        // fallback, the same as a network failure.
                        if (response.body() != null && response.body().data != null) {
                            apiResult = response.body().data;
                            adSource = source;
                            // Load is reported before the video download starts, so
                            // onRewardVideoCached, when it was asked for, comes after it.
                            listener.onRewardVideoAdLoad();
                            if (cacheVideo) {
                                cacheVideo();
                            }
                        } else {
                            next("no ad");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiOutResult> call, Throwable t) {
                        next(String.valueOf(t));
                    }

                    // If source 1 fails, the request moves on to source 2 with the same cacheVideo
                    // choice. If source 2 fails, the chain ends with that call's message, so the
                    // request chain reports at most one onError.
                    private void next(String message) {
                        if (source == 1) {
                            load(2, HttpUrlManager.getOnewayUrl(), cacheVideo);
                        } else {
                            listener.onError(message);
                        }
                    }
                });
    }

    /** Downloads the video to the video folder under FmMediaPlayerActivity's name for it. */
    private void cacheVideo() {
        // Source 1 ads carry the URL in videoUrl, source 2 ads in video.url.
        String url = adSource == 1 ? apiResult.videoUrl : apiResult.video.url;
        // The file is named FmMediaPlayerActivity.key(url) plus ".0" in the video folder, so the
        // player can find it from the same URL.
        File file = new File(AppDirHelper.getVideoDirectory(), FmMediaPlayerActivity.key(url) + ".0");
        // OkHttp calls back on its own thread, so listener calls and the cached flag are posted to
        // the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                main.post(() -> listener.onError(String.valueOf(e)));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx answer is reported like a network error, through onFailure's
                    // main-thread post.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The body is written to a .part file and renamed only after the whole body is
                // written. A half-finished download therefore never sits under the name the player
                // looks for.
                File part = new File(file.getPath() + ".part");
                try (okio.BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                    sink.writeAll(response.body().source());
                }
                part.renameTo(file);
                main.post(() -> {
                    videoCached = true;
                    listener.onRewardVideoCached();
                });
            }
        });
    }

    public boolean isVideoCached() {
        return videoCached;
    }

    public void showAD() {
        if (isVideoShowing) {
            return;
        }
        // FmMediaPlayerActivity reads the listener from this static field; a later showAD on any
        // instance replaces it.
        rewardAdListener = listener;
        // Set before the activity starts, so it knows whether to read apiResult's source 1 or
        // source 2 fields.
        FmMediaPlayerActivity.adSource = adSource;
        FmMediaPlayerActivity.showActivity(activity, apiResult);
    }
}
