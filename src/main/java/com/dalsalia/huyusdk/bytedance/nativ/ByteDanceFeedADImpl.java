/*
 * Adapts a native feed ad from the third-party SDK to the IFeedAD contract and shows it as a
 * full-screen splash. Text fields and the interaction type are read straight from the wrapped
 * TTFeedOb, and the first image in its list becomes the splash picture. showSplashAD inflates the
 * splash layout and loads that image into it. When tick-to-close is on, it also runs a
 * once-a-second countdown on the main thread that ends in onADDismissed. render registers the
 * container for clicks and reports show and click events to the same SplashADListenerWithAD.
 */
package com.dalsalia.huyusdk.bytedance.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belratia.sdk.api.TTFeedOb;
import com.belratia.sdk.api.TTNativeOb;
import com.belratia.sdk.api.model.TTObImage;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.R;
import com.dalsalia.huyusdk.utils.PicassoUtils;

import java.util.List;

/**
 * byteDance 开屏 广告
 */
public class ByteDanceFeedADImpl extends BaseAD implements IFeedAD {

    private TTFeedOb mTTFeedOb;
    /**
     * Bound to the main looper, so the countdown runnable posted through it runs on the UI thread
     * and may update tvTick directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken at construction; onObShow reports the milliseconds between this and the show event as
     * the load time.
     */
    private long mStartTime;

    public ByteDanceFeedADImpl(TTFeedOb ttFeedOb) {
        mTTFeedOb = ttFeedOb;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Screens a raw TTFeedOb before wrapping; only image mode 3 passes, the same test the instance
     * isValid applies.
     */
    public static boolean isValid(TTFeedOb ttFeedOb) {
        return ttFeedOb.getImageMode() == 3;
    }

    @Override
    public String getTitle() {
        return mTTFeedOb.getTitle();
    }


    @Override
    public String getDescription() {
        return mTTFeedOb.getDescription();
    }

    @Override
    public String getSource() {
        return mTTFeedOb.getSource();
    }

    /**
     * Uses only the first image; a null or empty list yields null, which showSplashAD then hands
     * to the image loader.
     */
    @Override
    public String getImageUrl() {
        List<TTObImage> images = mTTFeedOb.getImageList();
        if (images == null || images.size() == 0) {
            return null;
        }
        return images.get(0).getImageUrl();
    }

    @Override
    public int getInteractionType() {
        return mTTFeedOb.getInteractionType();
    }


    @Override
    public int getImageMode() {
        return mTTFeedOb.getImageMode();
    }

    @Override
    public void setActivityForDownloadApp(Activity aActivity) {
        mTTFeedOb.setActivityForDownloadApp(aActivity);
    }

    @Override
    public View getAdView(boolean autoPlay, boolean quiet) {
        return null;
    }

    @Override
    public void render(ViewGroup container, SplashADListenerWithAD splashADListener) {
        mTTFeedOb.registerViewForInteraction(container, container, new TTNativeOb.ObInteractionListener() {
            // Shared by both click callbacks, so each render call reports at most one onADClicked,
            // whichever callback fires first; later clicks are only logged nowhere and dropped.
            boolean clicked = false;

            @Override
            public void onObClicked(View view, TTNativeOb ad) {
                if (!clicked) {
                    clicked = true;
                    if (LogUtil.isLogOn()) {
                        LogUtil.d(this, "byteDanceFeedAD onObClicked " + ad.getTitle());
                    }
                    if (splashADListener != null) {
                        splashADListener.onADClicked(ByteDanceFeedADImpl.this);
                    }
                }
            }

            @Override
            public void onObCreativeClick(View view, TTNativeOb ad) {
                if (!clicked) {
                    clicked = true;
                    if (LogUtil.isLogOn()) {
                        LogUtil.d(this, "byteDanceFeedAD onObCreativeClick " + ad.getTitle());
                    }
                    if (splashADListener != null) {
                        splashADListener.onADClicked(ByteDanceFeedADImpl.this);
                    }
                }

            }

            @Override
            public void onObShow(TTNativeOb ad) {
                if (LogUtil.isLogOn()) {
                    LogUtil.d(this, "展示头条开屏广告 " + ByteDanceFeedADImpl.this);
                }
                // Load and present are reported together in that order; the load time is elapsed
                // milliseconds as a string, e.g. construction at 1000 and show at 1450 gives
                // "450".
                if (splashADListener != null) {
                    splashADListener.onADLoaded(ByteDanceFeedADImpl.this, "" + (System.currentTimeMillis() - mStartTime));
                    splashADListener.onADPresent(ByteDanceFeedADImpl.this);
                }
            }
        });
    }

    @Override
    public boolean isValid() {
        return getImageMode() == 3;
    }

    /**
     * Remaining countdown in milliseconds; a field because the runnable decrements it, and each
     * showSplashAD call resets it to tickTime.
     */
    private long tickDuration;

    @Override
    public void showSplashAD(final Activity activity, ViewGroup container, final SplashADListenerWithAD splashADListener, boolean enableTickToClose, long tickTime) {
        tickDuration = tickTime;
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout illustrationLayout = (FrameLayout) inflater.inflate(R.layout.hys_bd_layout_splash, null);
        ImageView ivSplash = illustrationLayout.findViewById(R.id.hys_bd_iv_splash);
        final TextView tvTick = illustrationLayout.findViewById(R.id.hys_bd_tv_tick);
        ImageView ivClose = illustrationLayout.findViewById(R.id.hys_bd_iv_close);
        LinearLayout jumpLayout = illustrationLayout.findViewById(R.id.hys_bd_jump_layout);
        // Only one control is visible: the skip area with its countdown when ticking is enabled,
        // otherwise the close icon.
        if (enableTickToClose) {
            jumpLayout.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
            jumpLayout.setVisibility(View.GONE);
        }
        // Each run shows whole seconds left and reports the remaining ms, then reschedules itself
        // one second later or dismisses. With tickTime 2500 it shows 2s, 1s, 0s, then 0s again for
        // -500 (integer division truncates toward zero), reports -500 to onADTick, and since -500
        // is not above zero calls onADDismissed about three seconds after start.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("jiangbin_run", "update");
                tvTick.setText((tickDuration / 1000) + "s");
                if (splashADListener != null) {
                    splashADListener.onADTick(tickDuration);
                }
                if (tickDuration > 0) {
                    tickDuration = tickDuration - 1000;
                    mHandler.postDelayed(this, 1000);
                } else {
                    if (splashADListener != null)
                        splashADListener.onADDismissed();
                }
            }
        };
        jumpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending tick before dismissing, so the countdown cannot later call
                // onADDismissed a second time.
                mHandler.removeCallbacks(runnable);
                Log.d("jiangbin_run", "remove");
                if (splashADListener != null)
                    splashADListener.onADDismissed();
            }
        });
        // No cancel is needed here, because the close icon is visible only when ticking is off,
        // and then the runnable is never posted.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashADListener != null)
                    splashADListener.onADDismissed();
            }
        });
        PicassoUtils.load(getImageUrl()).into(ivSplash);
        container.addView(illustrationLayout);
        // The layout is already in the container; post queues the first tick for the next
        // main-loop pass rather than running it inline.
        if (enableTickToClose) {
            mHandler.post(runnable);
        }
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
