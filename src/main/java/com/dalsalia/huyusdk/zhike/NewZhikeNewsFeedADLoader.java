/*
 * Requests one news-feed ad over HTTP and reports it to both an IADLoaderCallback and a
 * NewsFeedListenerWithAD. loadNewsFeedAD builds a ZhiKeRequest, arms a main-thread timeout from
 * the slot's preload timeout, logs the request, and queues the call through the shared Retrofit
 * API. Whichever comes first, the timeout runnable or the Retrofit callback, reports the outcome.
 * The isTimeOut flag keeps a late reply from being reported after the timeout. A successful reply
 * is wrapped in a NewZhikeNewsFeedADImpl and handed to the callback and then the listener.
 */
package com.dalsalia.huyusdk.zhike;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.INewsFeedADLoaderCallback;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedADLoader;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.bean.ZhiKeOutResult;
import com.dalsalia.huyusdk.bean.ZhiKeRequest;
import com.dalsalia.huyusdk.bean.ZhiKeResult;
import com.dalsalia.huyusdk.core.HttpRetrofit;
import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.huyusdk.utils.AndroidUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewZhikeNewsFeedADLoader implements INewsFeedADLoader {

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the timeout runnable and checked by both Retrofit callbacks; nothing in this class
     * sets it back to false, so it stays true for this loader instance.
     */
    private boolean isTimeOut = false;
    private long waitTime;


    @Override
    public void loadNewsFeedAD(final Activity activity, final ViewGroup adContainer, final ADSlot adSlot,
                               final IADLoaderCallback callback, final NewsFeedListenerWithAD newsFeedListener) {


        String appId = adSlot.getAppId();
        String placementId = adSlot.getAppId() + "|||" + adSlot.getCodeId();
        String gameAppId = AndroidUtils.gameAppId;
        String currentPkgName = activity.getPackageName();
        String mId = adSlot.getmId();
        String gameUserId = AndroidUtils.gameUserId;

        // The numeric arguments are fixed for this loader and differ from the interstitial
        // loader's 5 and 127.
        final ZhiKeRequest zhiKeRequest = new ZhiKeRequest(appId, placementId,
                gameAppId, currentPkgName, mId, 4, 125, gameUserId);


        String jsonBodyStr = zhiKeRequest.generateRequestBody().toString();

        // Reports "超时" (timeout) to the listener and the callback and logs stat code 4 with
        // success flag 0. After this runs, both Retrofit callbacks do nothing.
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                isTimeOut = true;
                newsFeedListener.onNoAD(new ADError("超时"));
                callback.loadFailed("超时");
                ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, null, 0, "超时");
            }
        };
        // The slot's preload-video timeout is used as the wait in milliseconds; with 3000 the
        // failure fires three seconds after loading starts unless a reply removes it first.
        waitTime = adSlot.getPreloadVideoTimeout();
        mHandler.postDelayed(timeoutRunnable, waitTime);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBodyStr);

        // Logged before the request is even queued, so the code-12 event always comes before any
        // result event.
        ZhikeUtils.zhikeStatRequest(12, zhiKeRequest, null, 0, "");

        Callback<ZhiKeOutResult> responseCallback = new Callback<ZhiKeOutResult>() {
            @Override
            public void onResponse(Call<ZhiKeOutResult> call, Response<ZhiKeOutResult> response) {
                // When the timeout has already fired the reply is dropped, so the caller hears of
                // this load only once.
                if (!isTimeOut) {
                    if (response == null || (response.body() == null) || (response.body().data == null)) {
                        if (!isTimeOut) {
                            // The timer is cancelled before any failure is reported so the timeout
                            // runnable cannot report a second failure.
                            mHandler.removeCallbacks(timeoutRunnable);
                            if (response == null || (response.body() == null)) {
                                callback.loadFailed("接口请求失败，没有广告");
                                newsFeedListener.onNoAD(new ADError("请求接口失败"));
                                ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, null, 0, "接口请求失败，没有广告数据");
                            } else {
                                callback.loadFailed(response.body().message);
                                newsFeedListener.onNoAD(new ADError(response.body().message));
                                ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, null, 0, response.body().message);
                            }
                        }
                        return;
                    }
                    String msg = "请求成功";

                    ZhiKeResult result = response.body().data;
                    // Cancelling here, before any reporting, keeps the timeout from firing while
                    // the success callbacks run.
                    mHandler.removeCallbacks(timeoutRunnable);
                    ZhikeUtils.zhikeStatRequest(8, zhiKeRequest, result, 1, msg);
                    ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, result, 1, msg);

                    // Callbacks of the richer INewsFeedADLoaderCallback type are told the ad
                    // loaded before loadFinish is called.
                    if (callback instanceof INewsFeedADLoaderCallback) {
                        ((INewsFeedADLoaderCallback) callback).onADLoaded();
                    }
                    NewZhikeNewsFeedADImpl newsFeedAD = new NewZhikeNewsFeedADImpl(result);
                    // News-feed ads are always reported with the preload flag false, unlike the
                    // interstitial loader, which passes the slot's flag.
                    callback.loadFinish(newsFeedAD, false);
                    newsFeedListener.onFeedADLoaded(newsFeedAD);
                }
            }

            @Override
            public void onFailure(Call<ZhiKeOutResult> call, Throwable t) {
                if (!isTimeOut) {
                    mHandler.removeCallbacks(timeoutRunnable);
                    // Appending "" turns a null throwable message into the text "null", so the
                    // callback, the listener and the stat log never receive null.
                    callback.loadFailed(t.getMessage() + "");
                    newsFeedListener.onNoAD(new ADError(t.getMessage() + ""));
                    ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, null, 0, t.getMessage() + "");
                }
            }
        };

        HttpRetrofit.RetrofitHolder.getApiManager().getZhiKe(HttpUrlManager.getZhiKeUrl(), body)
                .enqueue(responseCallback);
    }
}
