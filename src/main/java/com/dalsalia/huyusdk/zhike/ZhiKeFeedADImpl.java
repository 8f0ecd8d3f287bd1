/*
 * Wraps one ZhiKe record as an IFeedAD that is shown as a full-screen splash. showSplashAD
 * inflates the splash layout into the container, loads the ad image, and, when asked, runs a
 * once-a-second countdown on the main-thread Handler that ends in onADDismissed. render records
 * the exposure on the ZhiKe record, reports onADPresent and installs the click handler. The
 * countdown and the skip button share the same Runnable through mHandler, which lets a skip cancel
 * the remaining ticks. Text and extras come straight from the record's fields.
 */
package com.dalsalia.huyusdk.zhike;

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

import com.dalsalia.huyusdk.R;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bean.ZhiKe;
import com.dalsalia.huyusdk.utils.PicassoUtils;

import java.util.Map;

public class ZhiKeFeedADImpl extends BaseAD implements IFeedAD {
    private ZhiKe zhiKe;

    /**
     * Milliseconds left on the splash countdown. It is set from the duration passed in and lowered
     * by 1000 on each tick.
     */
    long tickDuration;

    Handler mHandler = new Handler(Looper.getMainLooper());

    public ZhiKeFeedADImpl(ZhiKe zhiKe) {
        this.zhiKe = zhiKe;
    }

    @Override
    public String getTitle() {
        return zhiKe.title;
    }

    @Override
    public String getDescription() {
        return zhiKe.desc;
    }

    @Override
    public String getSource() {
        return "zhike";
    }

    @Override
    public String getImageUrl() {
        // The picture URL comes from the record with both arguments fixed at 1; showSplashAD loads
        // this same URL.
        return zhiKe.getPicUrl(1, 1);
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

    /**
     * After the base class stores the map, the ad's id, agent id, c1 and c2 are written into
     * getExtra(), replacing any entries under those keys.
     */
    @Override
    public void setExtra(Map<String, Object> extra) {
        super.setExtra(extra);
        getExtra().put("adid", zhiKe.id);
        getExtra().put("agent_id", zhiKe.agentId);
        getExtra().put("c1", zhiKe.c1);
        getExtra().put("c2", zhiKe.c2);
    }

    @Override
    public void showSplashAD(final Activity activity, final ViewGroup adContainer, final SplashADListenerWithAD splashADListener, boolean showCountDownTime, long duration) {
        tickDuration = duration;
        final FrameLayout fl = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.hys_layout_splash, null);

        final ImageView ivSplash = fl.findViewById(R.id.hys_iv_splash);
        final TextView tvTick = fl.findViewById(R.id.hys_tv_tick);
        ImageView iv_close = fl.findViewById(R.id.hys_iv_close);
        LinearLayout jump = fl.findViewById(R.id.hys_jump_layout);
        // When showCountDownTime is true, the skip area and countdown are used. Otherwise only the
        // close button appears and no countdown runs.
        if (showCountDownTime) {
            jump.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
        } else {
            iv_close.setVisibility(View.VISIBLE);
            jump.setVisibility(View.GONE);
        }

        // Each tick shows the whole seconds left, reports the remaining time, then either reposts
        // itself in one second or dismisses. With 3000 ms the ticks show 3s, 2s, 1s and 0s, and
        // dismissal follows the 0 tick. With 2500 ms they show 2s, 1s and 0s (for 500 ms), then
        // dismissal happens once the value reaches -500.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("jiangbin_run", "update");
                tvTick.setText(tickDuration / 1000 + "s");
                if (splashADListener != null) {
                    splashADListener.onADTick(tickDuration);
                }
                if (tickDuration > 0) {
                    tickDuration -= 1000;
                    mHandler.postDelayed(this, 1000);
                } else {
                    if (splashADListener != null) {
                        splashADListener.onADDismissed();
                    }
                }
            }
        };
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending tick stops further onADTick calls and keeps the countdown
                // from sending a second onADDismissed.
                mHandler.removeCallbacks(runnable);
                Log.d("jiangbin_run", "remove");
                if (splashADListener != null) {
                    splashADListener.onADDismissed();
                }
            }
        });
        // Close is visible only when showCountDownTime is false, and then no countdown was posted,
        // so nothing needs cancelling.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashADListener != null) {
                    splashADListener.onADDismissed();
                }
            }
        });
        // The image load starts before the layout is attached to the container.
        PicassoUtils.load(getImageUrl()).into(ivSplash);
        adContainer.addView(fl);
        // The countdown's first tick is posted only after the layout has been added, so tvTick is
        // already on screen when it first updates.
        if (showCountDownTime) {
            mHandler.post(runnable);
        }
    }

    @Override
    public View getAdView(boolean canShow, boolean needRender) {
        return null;
    }

    @Override
    public void render(final ViewGroup view, final SplashADListenerWithAD splashADListener) {
        // The exposure is recorded on the record before the listener hears onADPresent, even when
        // there is no listener.
        zhiKe.onExposured(view);
        if (splashADListener != null) {
            splashADListener.onADPresent(this);
            LogUtil.d(null, "展示腾讯开屏广告 " + this);
        }
        // Replaces any click listener already on the container; each click records the click on
        // the record and then notifies the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhiKe.onClicked(view);
                if (splashADListener != null) {
                    splashADListener.onADClicked(ZhiKeFeedADImpl.this);
                }
            }
        });
    }

    @Override
    public boolean isValid() {
        // Always reports the ad as valid; no expiry or state is checked.
        return true;
    }

    @Override
    public Object getAdData() {
        return null;
    }
}
