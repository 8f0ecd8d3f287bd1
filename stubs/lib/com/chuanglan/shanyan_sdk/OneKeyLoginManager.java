// Stand-in of the one-tap operator login SDK (com.chuanglan.shanyan_sdk, not served by any
// registry), written from the app's callers. It plays the operator: the device's number is the
// SIM's (TelephonyManager line 1), init answers 1022, openLoginAuth opens a plain auth page
// (view.AuthActivity) built from the theme config and answers 1000; the page's login button
// reports 1000 with {"token": ...}, its back key 1011. A token names the number it vouches for
// (Base64 of "number:operator:nonce"); the backend stand-in reads it from there.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OnClickPrivacyListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.AuthActivity;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OneKeyLoginManager {
    public static final int INIT_OK = 1022;
    public static final int OK = 1000;
    public static final int BACK = 1011;
    public static final int FAIL = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private Context appContext;
    private ShanYanUIConfig config;
    private OneKeyLoginListener loginListener;
    private OnClickPrivacyListener privacyListener;
    private boolean autoFinish;
    private WeakReference<Activity> authPage;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.getInitStatus(FAIL, "{\"message\":\"no appId\"}");
            return;
        }
        appContext = context.getApplicationContext();
        listener.getInitStatus(INIT_OK, "{\"message\":\"init ok\"}");
    }

    /**
     * Answers at once, on the caller's thread, from the SIM's line number, whereas the SDK's
     * prefetch asks the operator over the mobile data network and reports later.
     */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String number = appContext == null ? null : simNumber();
        if (number == null) {
            listener.getPhoneInfoStatus(FAIL, appContext == null ? "{\"message\":\"not initialised\"}" : "{\"message\":\"no SIM number\"}");
        } else {
            listener.getPhoneInfoStatus(INIT_OK, "{\"number\":\"" + mask(number) + "\"}");
        }
    }

    /** CMCC, CUCC or CTCC by the SIM's operator code, UNKNOWN for others, null without a SIM. */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(op)) return null;
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "UNKNOWN";
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.config = config;
    }

    public ShanYanUIConfig getAuthThemeConfig() {
        return config;
    }

    /** Opens the auth page; autoFinish closes it after its login button reports. */
    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (appContext == null) {
            openListener.getOpenLoginAuthStatus(FAIL, "{\"message\":\"not initialised\"}");
            return;
        }
        String number = simNumber();
        if (number == null) {
            openListener.getOpenLoginAuthStatus(FAIL, "{\"message\":\"no SIM number\"}");
            return;
        }
        this.autoFinish = autoFinish;
        this.loginListener = loginListener;
        Intent intent = new Intent(appContext, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AuthActivity.EXTRA_NUMBER, mask(number));
        appContext.startActivity(intent);
        openListener.getOpenLoginAuthStatus(OK, "{\"message\":\"auth page opened\"}");
    }

    public void setOnClickPrivacyListener(OnClickPrivacyListener listener) {
        this.privacyListener = listener;
    }

    public void finishAuthActivity() {
        Activity page = authPage == null ? null : authPage.get();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
        authPage = null;
    }

    // ---- called by the auth page ----

    public void attach(Activity page) {
        authPage = new WeakReference<>(page);
    }

    public void detach(Activity page) {
        if (authPage != null && authPage.get() == page) authPage = null;
    }

    public void onLoginClicked(Activity page) {
        String number = simNumber();
        OneKeyLoginListener listener = loginListener;
        if (number == null) {
            if (listener != null) listener.getOneKeyLoginStatus(FAIL, "{\"message\":\"no SIM number\"}");
            return;
        }
        String op = getOperatorType(page);
        String raw = number + ":" + (op == null ? "" : op) + ":" + UUID.randomUUID();
        String token = Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        if (listener != null) listener.getOneKeyLoginStatus(OK, "{\"token\":\"" + token + "\"}");
        if (autoFinish) page.finish();
    }

    public void onBackClicked() {
        if (loginListener != null) loginListener.getOneKeyLoginStatus(BACK, "{\"message\":\"back\"}");
    }

    public void onPrivacyClicked(int type, String name, String url) {
        if (privacyListener != null) privacyListener.onClick(type, name, url);
    }

    private String simNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String mask(String number) {
        if (number.length() < 8) return number;
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
