/*
 * Shows a web page under a title: the launching intent carries the URL and the title under two
 * extra keys, and onCreate reads them, gives the WebView the JavaScript bridge and loads the URL.
 * On destroy it releases the WebView. Before that, it clears the shared
 * WebViewUtils.videoADWebView reference if it points at this page, so later video or dialog
 * results find no page and are skipped.
 */
package com.dalsalia.protostar.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalsalia.protostar.R;

import org.greenrobot.eventbus.EventBus;

/**
 * An H5 page inside the app (AppUtil.openWebWiew): its title over a WebView that has the bridge.
 * Each resume is posted as "webViewOnResume", which AdvManager waits for.
 */
public class WebPageActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private WebView mWebView;

    public static Intent intent(Context context, String url, String title) {
        return new Intent(context, WebPageActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        mWebView = findViewById(R.id.web_view);
        // The bridge is added before the first loadUrl, so the page's script can see "android"
        // from the start.
        WebViewUtils.addBridge(mWebView);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post("webViewOnResume");
    }

    @Override
    protected void onDestroy() {
        // Only this page's own view is cleared; another page that asked for a video keeps its
        // reference.
        if (WebViewUtils.videoADWebView == mWebView) {
            WebViewUtils.videoADWebView = null;
        }
        mWebView.destroy();
        super.onDestroy();
    }
}
