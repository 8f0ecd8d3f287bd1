// Stand-in of the one-tap operator login SDK (com.chuanglan.shanyan_sdk, not served by any
// registry): its auth page, a plain page built from the ShanYanUIConfig set before it opens
// (nav bar with the back button, the masked number, the login button, the agreements, the app's
// custom views and loading view; a dialog-sized window in dialog theme). The login button and
// the back key report to OneKeyLoginManager's listener.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class AuthActivity extends Activity {
    public static final String EXTRA_NUMBER = "number";

    private final OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
    private ShanYanUIConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        config = manager.getAuthThemeConfig();
        if (config == null) config = new ShanYanUIConfig.Builder().build();
        manager.attach(this);

        FrameLayout root = new FrameLayout(this);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        root.addView(page, new FrameLayout.LayoutParams(-1, -1));
        if (config.authBG != null) {
            page.setBackground(config.authBG);
        } else {
            page.setBackgroundColor(Color.WHITE);
        }

        RelativeLayout nav = new RelativeLayout(this);
        if (config.navColor != null) nav.setBackgroundColor(config.navColor);
        page.addView(nav, new LinearLayout.LayoutParams(-1, dp(50)));
        ImageButton back = new ImageButton(this);
        back.setId(View.generateViewId());
        back.setContentDescription("back");
        back.setBackground(null);
        back.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        if (config.navReturnImg != null) back.setImageDrawable(config.navReturnImg);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(dp(config.navReturnBtnWidth), dp(config.navReturnBtnHeight));
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        if (config.navReturnBtnOffsetRightX >= 0) {
            backLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backLp.rightMargin = dp(config.navReturnBtnOffsetRightX);
        } else {
            backLp.leftMargin = dp(10);
        }
        nav.addView(back, backLp);
        back.setOnClickListener(v -> onBackPressed());
        TextView navText = new TextView(this);
        navText.setText(config.navText);
        navText.setTextColor(config.navTextColor);
        RelativeLayout.LayoutParams navTextLp = new RelativeLayout.LayoutParams(-2, -2);
        navTextLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        nav.addView(navText, navTextLp);

        RelativeLayout body = new RelativeLayout(this);
        page.addView(body, new LinearLayout.LayoutParams(-1, 0, 1f));

        TextView number = new TextView(this);
        number.setText(getIntent().getStringExtra(EXTRA_NUMBER));
        number.setTextColor(config.numberColor);
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.numberSize);
        body.addView(number, below(-2, -2, config.numFieldOffsetY));

        Button login = new Button(this);
        login.setText(config.logBtnText);
        login.setTextColor(config.logBtnTextColor);
        login.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.logBtnTextSize);
        if (config.logBtnImg != null) login.setBackground(config.logBtnImg);
        body.addView(login, below(config.logBtnWidth > 0 ? dp(config.logBtnWidth) : -1, dp(config.logBtnHeight), config.logBtnOffsetY));
        login.setOnClickListener(v -> manager.onLoginClicked(this));

        TextView privacy = new TextView(this);
        String[] t = config.privacyText;
        // Only the first, second and fifth texts are joined around the two agreement names, in one
        // colour. The SDK's page places all five texts around its agreements and colours the names
        // with privacyColor.
        privacy.setText(t[0] + nz(config.privacyOneName) + t[1] + nz(config.privacyTwoName) + t[4]);
        privacy.setTextColor(config.privacyBaseColor);
        privacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.privacyTextSize);
        body.addView(privacy, below(-2, -2, config.privacyOffsetY));
        // The whole line reports agreement one, with type 0, wherever it is tapped, so
        // privacyTwoUrl is never reported. In the SDK's page each agreement name is a link of its
        // own.
        privacy.setOnClickListener(v -> manager.onPrivacyClicked(0, config.privacyOneName, config.privacyOneUrl));

        for (ShanYanUIConfig.CustomView custom : config.customViews) {
            View v = custom.view;
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            (custom.inNavBar ? nav : body).addView(v);
            if (custom.listener != null) {
                v.setOnClickListener(view -> {
                    custom.listener.onClick(this, view);
                    if (custom.finishOnClick) finish();
                });
            }
        }
        if (config.loadingView != null) {
            View loading = config.loadingView;
            if (loading.getParent() instanceof ViewGroup) ((ViewGroup) loading.getParent()).removeView(loading);
            root.addView(loading, new FrameLayout.LayoutParams(-1, -1));
        }
        setContentView(root);

        if (config.dialog) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = dp(config.dialogWidth);
            lp.height = dp(config.dialogHeight);
            lp.x = dp(config.dialogOffsetX);
            lp.y = dp(config.dialogOffsetY);
            lp.gravity = config.dialogBottom ? Gravity.BOTTOM : Gravity.CENTER;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onBackPressed() {
        // Reported only: the app closes the page through finishAuthActivity.
        manager.onBackClicked();
    }

    @Override
    protected void onDestroy() {
        manager.detach(this);
        super.onDestroy();
    }

    private RelativeLayout.LayoutParams below(int width, int height, int topDp) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = dp(topDp);
        return lp;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
