// Stand-in of an outside ad network's banner and interstitial ads (an ad service that can't be
// had here): it always fills, with a plain placeholder, while the activity can show it.
package com.standin.adnet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInAdNetwork {
    public interface Listener {
        void onShow();

        void onClick();

        void onClose();

        void onNoAd(int code, String message);
    }

    private StandInAdNetwork() {
    }

    private static TextView placeholder(Activity activity, String text) {
        TextView ad = new TextView(activity);
        ad.setText(text);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF6A1B9A);
        return ad;
    }

    /** Fills the container with a banner placeholder. */
    public static void showBanner(Activity activity, ViewGroup container, Listener listener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            listener.onNoAd(1, "activity gone");
            return;
        }
        container.removeAllViews();
        TextView ad = placeholder(activity, "AD banner");
        ad.setOnClickListener(v -> listener.onClick());
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onShow();
    }

    /** Shows an interstitial placeholder with a close button; a click on the ad also closes it. */
    public static void showInterstitial(Activity activity, int placement, Listener listener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            listener.onNoAd(1, "activity gone");
            return;
        }
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView ad = placeholder(activity, "AD " + placement);
        ad.setMinHeight(400);
        ad.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick();
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose();
        });
        layout.addView(ad);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        listener.onShow();
    }
}
