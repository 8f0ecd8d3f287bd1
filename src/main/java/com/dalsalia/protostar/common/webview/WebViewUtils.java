package com.dalsalia.protostar.common.webview;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The H5 pages' bridge ("android" in their JavaScript) and the calls back into a page. A page that
 * asks for a rewarded video or a dialog becomes videoADWebView, which AdvManager tells how the video
 * went and DialogUtils.closeDialogToH5Status whether the dialog shows.
 */
public class WebViewUtils {
    @SuppressLint("StaticFieldLeak")
    public static WebView videoADWebView;

    /** Gives an H5 page the bridge. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void addBridge(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(webView), "android");
    }

    /** A call of the page's function fn with the JSON as its argument. */
    public static String assembleJSResultTwo(String fn, String json) {
        return fn + "(" + json + ")";
    }

    /** Runs the script in the page on its own thread; nothing when no page is there. */
    public static void evaluateJS(WebView webView, String js) {
        if (webView != null) {
            webView.post(() -> webView.evaluateJavascript(js, null));
        }
    }

    public static class Bridge {
        private final WebView webView;

        Bridge(WebView webView) {
            this.webView = webView;
        }

        /** The page's rewarded-video positions (H5VideoADPositionID as JSON), kept for AdvManager. */
        @JavascriptInterface
        public void setH5VideoADPosition(String json) {
            new SharedPreferencesHelper(MyApp.mContext, "h5VideoADPosition").put("h5PositionID", json);
        }

        /** Plays a rewarded video ("advId-showId") for the page. */
        @JavascriptInterface
        public void playVideoAD(String advId) {
            webView.post(() -> {
                videoADWebView = webView;
                AdvManager.getInstance().playVideoAd(advId);
            });
        }

        /** Asks the home for the earnings dialog. */
        @JavascriptInterface
        public void getEarningsSituation() {
            askHome("getEarningsSituation");
        }

        /** Asks the home for the recommended prentices' dialog. */
        @JavascriptInterface
        public void getRecommendPrentice() {
            askHome("getRecommendPrentice");
        }

        private void askHome(String action) {
            webView.post(() -> {
                videoADWebView = webView;
                EventBus.getDefault().post(new EventHomeBean(action));
            });
        }
    }
}
