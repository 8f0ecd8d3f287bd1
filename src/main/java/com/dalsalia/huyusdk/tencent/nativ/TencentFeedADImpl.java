/*
 * Wraps one Tencent native ad data object both as a feed ad and as a full-screen splash ad. The
 * constructor records the creation time, and render later reports the time since then to the
 * listener as the load latency in milliseconds. render marks a container the caller has already
 * filled as exposed and forwards its clicks. showSplashAD inflates its own splash layout and loads
 * the picture into it. When a countdown is requested, showSplashAD also drives a one-second tick
 * on the main thread that ends in onADDismissed.
 */
package com.dalsalia.huyusdk.tencent.nativ;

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

import com.qq.e.ads.nativ.NativeADDataRef;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.tencent.R;
import com.dalsalia.huyusdk.utils.PicassoUtils;

public class TencentFeedADImpl extends BaseAD implements IFeedAD {
    private NativeADDataRef mNativeADDataRef;
    /**
     * Milliseconds left in the splash countdown; showSplashAD sets it, and each run of its
     * runnable lowers it by 1000.
     */
    private long tickDuration;
    /**
     * Bound to the main looper, so each posted countdown tick runs on the UI thread, where it may
     * change the tick label.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartTime;

    public TencentFeedADImpl(NativeADDataRef nativeADDataRef) {

        mNativeADDataRef = nativeADDataRef;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Accepts only ad pattern types 1 and 4; the instance isValid applies the same test through
     * getImageMode, which returns the pattern type unchanged.
     */
    public static boolean isValid(NativeADDataRef nativeADDataRef) {

        return nativeADDataRef.getAdPatternType() == 1
                || nativeADDataRef.getAdPatternType() == 4;
    }

    @Override
    public String getTitle() {
        return mNativeADDataRef.getTitle();
    }

    @Override
    public String getDescription() {
        return mNativeADDataRef.getDesc();
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public Object getAdData() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return mNativeADDataRef.getImgUrl();
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageMode() {

        return mNativeADDataRef.getAdPatternType();
    }


    @Override
    public void setActivityForDownloadApp(Activity activity) {

    }

    @Override
    public View getAdView(boolean quiet, boolean sound) {

        return null;
    }

    @Override
    public void render(ViewGroup container, SplashADListenerWithAD listener) {

        // The exposure is reported to the SDK before any listener callback, so it happens even
        // when listener is null; onADLoaded then receives the time since construction as a decimal
        // string, e.g. "850" for an ad built 850 ms earlier.
        mNativeADDataRef.onExposured(container);

        if (listener != null) {
            listener.onADPresent(this);
            listener.onADLoaded(this, "" + (System.currentTimeMillis() - mStartTime));
            LogUtil.d(null, "展示腾讯开屏广告 " + this.toString());
        }

        // The whole container is the click target; each click is reported to the SDK first and
        // then to the listener, if there is one.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeADDataRef.onClicked(container);
                if (listener != null) {
                    listener.onADClicked(TencentFeedADImpl.this);
                }
            }
        });
    }

    @Override
    public boolean isValid() {

        return getImageMode() == 1 || getImageMode() == 4;
    }

    @Override
    public void showSplashAD(Activity activity, final ViewGroup container, final SplashADListenerWithAD listener, boolean showCountDownTime, long millisInFuture) {

        tickDuration = millisInFuture;
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.hys_tencent_layout_splash, null);
        ImageView imageView = frameLayout.findViewById(R.id.hys_tentcent_iv_splash);
        final TextView tv_tick = frameLayout.findViewById(R.id.hys_tentcent_tv_tick);
        ImageView iv_close = frameLayout.findViewById(R.id.hys_tentcent_iv_close);
        LinearLayout ll_jump = frameLayout.findViewById(R.id.hys_tentcent_jump_layout);


        // The skip row and the close icon exclude each other: the skip row appears only with a
        // countdown, the close icon only without one.
        if (showCountDownTime) {

            ll_jump.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);

        } else {
            iv_close.setVisibility(View.VISIBLE);
            ll_jump.setVisibility(View.GONE);

        }

        // Each run shows the whole seconds left, reports the remaining milliseconds and
        // reschedules itself a second later while the value is still positive. With millisInFuture
        // 3000 the label reads 3s, 2s, 1s, 0s, and onADDismissed follows the fourth run. With 2500
        // it reads 2s, 1s, 0s, 0s, and the last tick reports -500, because integer division rounds
        // toward zero.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Log.d("jiangbin_run", "update");
                tv_tick.setText(tickDuration / 1000 + "s");
                if (listener != null) {
                    listener.onADTick(tickDuration);
                }
                if (tickDuration > 0) {
                    tickDuration -= 1000;
                    mHandler.postDelayed(this, 1000);
                } else {
                    if (listener != null) {
                        listener.onADDismissed();
                    }
                }
            }
        };

        // Skipping removes the pending tick before dismissing, so the runnable cannot dismiss a
        // second time.
        ll_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mHandler.removeCallbacks(runnable);
                Log.d("jiangbin_run", "remove");
                if (listener != null) {
                    listener.onADDismissed();
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADDismissed();
                }
            }
        });


        // Picasso loads the picture asynchronously, so the layout can be shown before the image
        // appears.
        PicassoUtils.load(getImageUrl()).into(imageView);

        container.addView(frameLayout);
        // The first tick is posted without delay, so the starting value shows at once; without a
        // countdown nothing is posted, and only the close icon dismisses the ad.
        if (showCountDownTime) {
            mHandler.post(runnable);
        }
    }

    @Override
    public String toString() {
        return "TencentFeedAD " +
                " priority " + getPriority() +
                " title " + getTitle() +
                " image " + getImageUrl();
    }
}
