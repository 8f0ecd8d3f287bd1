/*
 * Wraps a Tencent unified native ad data object as a splash-style feed ad. render only installs an
 * SDK event listener that turns exposure, click and error events into splash listener calls.
 * showSplashAD inflates the splash layout, binds the ad data to its ad container with the picture
 * as the only clickable view, and can start a one-second countdown on the main thread. Both paths
 * share tickDuration and mHandler, and a click clears every pending callback on the handler, which
 * stops the countdown. Exposure and clicks reach the splash listener only through the listener set
 * in render.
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

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.tencent.R;
import com.dalsalia.huyusdk.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class TencentNativeUnifiedADImpl extends BaseAD implements IFeedAD {
    /**
     * Milliseconds left in the countdown; showSplashAD writes it and each tick lowers it by 1000.
     */
    long tickDuration = 0;
    /**
     * Main-looper handler that runs the countdown; removeCallbacksAndMessages(null) on click
     * cancels every callback posted here.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private NativeUnifiedADData mNativeUnifiedADData;
    /**
     * Creation time, used to report load latency when the exposure arrives.
     */
    private long mStartTime;

    public TencentNativeUnifiedADImpl(NativeUnifiedADData nativeUnifiedADData) {

        mNativeUnifiedADData = nativeUnifiedADData;
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public String getTitle() {
        return "tencentNative2";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public Object getAdData() {
        // Returns the wrapped data itself; showSplashAD casts it back in order to bind the views.
        return mNativeUnifiedADData;
    }

    @Override
    public String getImageUrl() {
        return mNativeUnifiedADData.getImgUrl();
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return 0;
    }


    @Override
    public void setActivityForDownloadApp(Activity activity) {

    }

    @Override
    public View getAdView(boolean quiet, boolean sound) {

        return null;
    }

    @Override
    public void render(ViewGroup container, final SplashADListenerWithAD listener) {

        // Exposure is reported as onADLoaded, with the milliseconds since construction as a
        // string, followed by onADPresent; both happen only when the SDK reports the exposure, not
        // when render returns.
        mNativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {

                if (listener != null) {
                    listener.onADLoaded(TencentNativeUnifiedADImpl.this, "" + (System.currentTimeMillis() - mStartTime));
                    listener.onADPresent(TencentNativeUnifiedADImpl.this);
                }
            }

            @Override
            public void onADClicked() {

                if (listener != null) {
                    listener.onADClicked(TencentNativeUnifiedADImpl.this);
                    // A click also ends the splash, so listeners receive onADDismissed right after
                    // onADClicked, and the countdown stops so that it does not dismiss again.
                    mHandler.removeCallbacksAndMessages(null);
                    listener.onADDismissed();
                }
            }

            @Override
            public void onADError(AdError adError) {

                if (listener != null) {
                    // SDK errors are reported as a missing ad and carry only the error message
                    // text.
                    listener.onNoAD(new ADError(adError.getErrorMsg()));
                }
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    @Override
    public boolean isValid() {
        // Reports the ad as invalid whatever its data.
        return false;
    }

    @Override
    public void showSplashAD(final Activity activity, ViewGroup container, final SplashADListenerWithAD listener, boolean showCountDownTime, long millisInFuture) {

        tickDuration = millisInFuture;
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.hys_tencent_native_splash2, null);
        ImageView iv_splash = frameLayout.findViewById(R.id.hys_iv_splash_img);


        // The picture starts loading before the other views are looked up and before the layout is
        // added to the container.
        PicassoUtils.load(getImageUrl()).into(iv_splash);
        NativeAdContainer iv_splash_layout = frameLayout.findViewById(R.id.hys_iv_splash);
        final TextView tv_tick = frameLayout.findViewById(R.id.hys_tv_tick);
        ImageView im_close = frameLayout.findViewById(R.id.hys_iv_close);
        LinearLayout ll_jump = frameLayout.findViewById(R.id.hys_jump_layout);
        // Runs once per second while tickDuration is positive: it shows tickDuration/1000 seconds,
        // reports the remaining milliseconds and subtracts 1000. For example, 5000 gives the
        // labels 5s down to 0s over six runs, and onADDismissed comes on the sixth run.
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

        if (showCountDownTime) {

            ll_jump.setVisibility(View.VISIBLE);
            im_close.setVisibility(View.GONE);

        } else {
            im_close.setVisibility(View.VISIBLE);
            ll_jump.setVisibility(View.GONE);

        }

        // Only the picture is registered with the SDK as clickable; the skip row and the close
        // icon have their own dismiss handlers.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(iv_splash);


        ll_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping cancels the countdown runnable before dismissing, so the runnable
                // cannot fire onADDismissed again.
                Log.d("jiangbin_run", "remove");
                mHandler.removeCallbacks(runnable);

                if (listener != null) {
                    listener.onADDismissed();
                }
            }
        });
        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) getAdData();
        // The data is bound to the NativeAdContainer from the inflated layout, not to the caller's
        // container.
        nativeUnifiedADData.bindAdToView(activity, iv_splash_layout, null, clickableViews);

        LogUtil.e("nativeUnifiedADData" + nativeUnifiedADData.toString());
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADDismissed();
                }
            }
        });

        // The splash is added to the caller's container only after every view is bound, and the
        // first tick is posted without delay so the starting value shows at once.
        container.addView(frameLayout);
        if (showCountDownTime) {
            mHandler.post(runnable);
        }
    }
}
