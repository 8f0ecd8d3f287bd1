/*
 * Requests one interstitial ad from the HTTP ad service and hands the result to the caller's
 * IADLoaderCallback. loadInterstitialAD builds a ZhiKeRequest from the slot, the activity's
 * package name and the game ids held in AndroidUtils, then posts it as JSON through the shared
 * Retrofit API. The anonymous Callback turns the reply into either loadFailed or loadFinish, and
 * each outcome is logged through ZhikeUtils.zhikeStatRequest. The request itself is also logged as
 * soon as it is queued. The call returns at once; results arrive later through the callback.
 */
package com.dalsalia.huyusdk.zhike;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialADLoader;
import com.dalsalia.huyusdk.bean.ZhiKeOutResult;
import com.dalsalia.huyusdk.bean.ZhiKeRequest;
import com.dalsalia.huyusdk.bean.ZhiKeResult;
import com.dalsalia.huyusdk.bean.ZhikeStatRequest;
import com.dalsalia.huyusdk.core.HttpRetrofit;
import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.huyusdk.utils.AndroidUtils;
import com.dalsalia.huyusdk.utils.PicassoUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewZhikeInterstitialAdLoader implements IInterstitialADLoader {
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    boolean success = false;

    ZhikeStatRequest zhikeStatRequest;

    @Override
    public void loadInterstitialAD(final Activity activity, final ADSlot adSlot,
                                   final IADLoaderCallback callback) {
        String appId = adSlot.getAppId();
        // The placement id is the app id and the code id joined by "|||", so app "a" and code "b"
        // become "a|||b".
        String placementId = adSlot.getAppId() + "|||" + adSlot.getCodeId();
        String gameAppId = AndroidUtils.gameAppId;
        String currentPkgName = activity.getPackageName();
        String mId = adSlot.getmId();
        String gameUserId = AndroidUtils.gameUserId;
        // The two numeric arguments are fixed for this loader; the news-feed loader builds the
        // same request with 4 and 125 instead.
        final ZhiKeRequest zhiKeRequest = new ZhiKeRequest(appId, placementId,
                gameAppId, currentPkgName, mId, 5, 127, gameUserId);
        String jsonBodyStr = zhiKeRequest.generateRequestBody().toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBodyStr);
        Callback<ZhiKeOutResult> responseCallback = new Callback<ZhiKeOutResult>() {
            @Override
            public void onResponse(Call<ZhiKeOutResult> call, Response<ZhiKeOutResult> response) {
                // A missing response or body gets a fixed failure message, while a body whose data
                // is null passes on the server's own message. Either case returns before any ad
                // object is built.
                if (response == null || (response.body() == null) || (response.body().data == null)) {
                    if (response == null || (response.body() == null)) {
                        callback.loadFailed("接口请求失败，没有广告");
                        ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, null, 0, "接口请求失败，没有广告数据");
                    } else {
                        callback.loadFailed(response.body().message);
                        ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, null, 0, response.body().message);
                    }
                    return;
                }
                String msg = "请求成功";

                ZhiKeResult result = response.body().data;

                // On success two stat events go out with success flag 1 and the same result: first
                // code 8, then code 4, which is also the code every failure path logs with flag 0.
                ZhikeUtils.zhikeStatRequest(8, zhiKeRequest, result, 1, msg);

                ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, result, 1, msg);

                final String url = result.getImageUrl();
                // The return value of the picture check is ignored and any exception is only
                // printed, so a problem with the image never stops loadFinish from being called.
                try {
                    PicassoUtils.isPictureDownloaded(activity, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // The ad wraps both the request and the result, and the slot's
                    // interstitial-preload flag is passed through unchanged.
                    callback.loadFinish(new NewZhiKeInterstitialADImpl(zhiKeRequest, result), adSlot.isInterstitialPreload());
                }

            }

            @Override
            public void onFailure(Call<ZhiKeOutResult> call, Throwable t) {
                // A transport failure reports the throwable's message, which may be null, to both
                // the callback and the stat log.
                callback.loadFailed(t.getMessage());
                ZhikeUtils.zhikeStatRequest(4, zhiKeRequest, null, 0, t.getMessage());
            }
        };

        // enqueue returns at once, so the code-12 stat event below is sent without waiting for the
        // reply and only one of the paths above will run later.
        HttpRetrofit.RetrofitHolder.getApiManager().getZhiKe(HttpUrlManager.getZhiKeUrl(), body)
                .enqueue(responseCallback);
        ZhikeUtils.zhikeStatRequest(12, zhiKeRequest, null, 0, "");
    }


}
