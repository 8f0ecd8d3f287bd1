package com.dalsalia.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.activity.WebViewActivity;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.core.HttpRetrofit;
import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.huyusdk.fm.ApiRewardVideoAD;
import com.dalsalia.huyusdk.fm.RewardAdListener;
import com.standin.adnet.StandInAdNetwork;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's ads. Rewarded videos come from the ad SDK's API ads: one is kept loaded with its
 * video stored ("cached"), or one is loaded and shown at once ("online"); what they report is
 * posted as EventBus strings. Banners and interstitials come from the ad network.
 */
public class AdverSDK {
    private final Activity activity;
    private ApiRewardVideoAD cachedAD;

    public AdverSDK(Activity activity) {
        this.activity = activity;
    }

    public boolean isHasVideo() {
        return cachedAD != null && cachedAD.isVideoCached();
    }

    /** Loads an ad for the position and stores its video; "hasAdVideo" or "noAdVideo". */
    public void preLoadVideoADCached(int pos) {
        cachedAD = new ApiRewardVideoAD(activity, pos, new VideoListener(false, null));
        cachedAD.loadAD(true);
    }

    /** Loads an ad for the position and plays it at once; "videoADOnlineSuccess" or "noAdVideoOnline". */
    public void preLoadVideoADOnline(int pos) {
        ApiRewardVideoAD[] ad = new ApiRewardVideoAD[1];
        ad[0] = new ApiRewardVideoAD(activity, pos, new VideoListener(true, () -> ad[0].showAD()));
        ad[0].loadAD(false);
    }

    /** Plays the stored ad, which is used up. */
    public void playVideoAd(int pos) {
        if (isHasVideo()) {
            ApiRewardVideoAD ad = cachedAD;
            cachedAD = null;
            ad.showAD();
        }
    }

    /** Reports a tap on the game's ad position to the SDK statistics. */
    public static void clickGameAdByPos(int pos) {
        HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(HttpUrlManager.getStatisticsUrl() + "?event=click&pos=" + pos)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /** Shows the ad network's interstitial; with eventCallback, its outcome as EventBus strings. */
    public void showTuiAdvertisement(boolean eventCallback) {
        showInterstitial(0, eventCallback);
    }

    /** The offer wall. */
    public void showJiFenQiangAD() {
        WebViewActivity.openWebviewActivity(activity, HttpUrlManager.getXiangWanUrl());
    }

    public void getBannerAd(ViewGroup container, BannerListener listener) {
        StandInAdNetwork.showBanner(activity, container, new StandInAdNetwork.Listener() {
            @Override
            public void onShow() {
                listener.onADPresent();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onClose() {
                listener.onADDismissed();
            }

            @Override
            public void onNoAd(int code, String message) {
                listener.onNoAD(new ADError(code, message));
            }
        });
    }

    /** The interstitial of a home tab: "insertAdvertisementDismiss", "insertAdvertisementClicked" or "noInsertAdvertisement". */
    public void getInsertAd(int position) {
        showInterstitial(position, true);
    }

    private void showInterstitial(int placement, boolean eventCallback) {
        StandInAdNetwork.showInterstitial(activity, placement, new StandInAdNetwork.Listener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
                post("insertAdvertisementClicked");
            }

            @Override
            public void onClose() {
                post("insertAdvertisementDismiss");
            }

            @Override
            public void onNoAd(int code, String message) {
                post("noInsertAdvertisement");
            }

            private void post(String event) {
                if (eventCallback) {
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /** Posts what a rewarded video reports, in the cached or the online strings. */
    private static class VideoListener implements RewardAdListener {
        private final boolean online;
        private final Runnable onLoad;

        VideoListener(boolean online, Runnable onLoad) {
            this.online = online;
            this.onLoad = onLoad;
        }

        @Override
        public void onError(String message) {
            EventBus.getDefault().post(online ? "noAdVideoOnline" : "noAdVideo");
        }

        @Override
        public void onRewardVideoAdLoad() {
            if (onLoad != null) {
                onLoad.run();
            }
        }

        @Override
        public void onRewardVideoCached() {
            EventBus.getDefault().post("hasAdVideo");
        }

        @Override
        public void onAdShow() {
            if (online) {
                EventBus.getDefault().post("videoADOnlineSuccess");
            }
        }

        @Override
        public void onAdVideoBarClick() {
            EventBus.getDefault().post(online ? "onlineVideoBarClick" : "videoBarClick");
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            EventBus.getDefault().post(online ? "videoADOnlineReWard" : "videoADCacheReWard");
        }
    }
}
