/*
 * Wraps the SDK's own splash ad in the same IFeedAD contract as the feed ad, so callers can treat
 * both alike. The SDK supplies the complete splash view, which showSplashAD adds to the container,
 * while title, text, image and image mode are fixed values. render installs the interaction
 * listener that turns shows, clicks, skips and time-outs into SplashADListenerWithAD calls. Events
 * reach that listener only after render has run.
 */
package com.dalsalia.huyusdk.bytedance.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belratia.sdk.api.TTSplashOb;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.LogUtil;

/**
 * byteDance 开屏 广告
 */
public class ByteDanceSplashADImpl extends BaseAD implements IFeedAD {

    private TTSplashOb mTTSplashOb;

    private long mStartTime;

    public ByteDanceSplashADImpl(TTSplashOb ttSplashOb) {
        mTTSplashOb = ttSplashOb;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Accepts every TTSplashOb; unlike the feed variant there is no image-mode check.
     */
    public static boolean isValid(TTSplashOb ttSplashOb) {
        return true;
    }

    @Override
    public String getTitle() {
        return "realSplash";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public int getInteractionType() {
        return mTTSplashOb.getInteractionType();
    }

    /**
     * Fixed at 3, so the instance isValid below always returns true.
     */
    @Override
    public int getImageMode() {
        return 3;
    }

    @Override
    public void setActivityForDownloadApp(Activity aActivity) { }

    @Override
    public View getAdView(boolean autoPlay, boolean quiet) {
        return mTTSplashOb.getSplashView();
    }

    @Override
    public void render(ViewGroup container, SplashADListenerWithAD splashADListener) {
        mTTSplashOb.setSplashInteractionListener(new TTSplashOb.ObInteractionListener() {
            @Override
            public void onObClicked(View view, int i) {
                if (LogUtil.isLogOn()) {
                    LogUtil.d(this, "byteDanceFeedAD onObClicked realSplash");
                }
                if (splashADListener != null){
                    splashADListener.onADClicked(ByteDanceSplashADImpl.this);
                }
            }

            @Override
            public void onObShow(View view, int i) {
                if (LogUtil.isLogOn()) {
                    LogUtil.d(this, "展示头条开屏广告 真开屏");
                }
                if (splashADListener != null) {
                    splashADListener.onADLoaded(ByteDanceSplashADImpl.this, "" + (System.currentTimeMillis() - mStartTime));
                    splashADListener.onADPresent(ByteDanceSplashADImpl.this);
                }
            }

            // Skip and time-over both end the splash the same way, through onADDismissed.
            @Override
            public void onObSkip() {
                if (splashADListener != null){
                    splashADListener.onADDismissed();
                }
            }

            @Override
            public void onObTimeOver() {
                if (splashADListener != null){
                    splashADListener.onADDismissed();
                }
            }
        });
    }

    @Override
    public boolean isValid() {
        return getImageMode() == 3;
    }

    @Override
    public void showSplashAD(final Activity activity, ViewGroup container, final SplashADListenerWithAD splashADListener, boolean enableTickToClose, long tickTime) {
        // Ignores the tick arguments and the listener passed here; dismissal is reported only
        // through the listener installed by render.
        container.addView(getAdView(false, false));
    }

    @Override
    public String toString() {
        return "ByteDanceFeedAD  priority " + getPriority() + " title " + getTitle() + " image " + getImageUrl();
    }

    @Override
    public Object getAdData() {
        return null;
    }
}
