/*
 * Reads the url and an optional background colour from the launching intent, and finishes at once
 * if the url is empty. Otherwise it makes a SlugWebView the whole content, switches to full screen
 * and loads the url. Context-menu calls and permission results are passed on to the web view, and
 * the view is destroyed together with the activity.
 */
package com.tencent.slugsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;

import com.tencent.slugsdk.stable.webview.SlugWebView;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows a web page (a URL whose host has a dot) in a SlugWebView, with the background the game
 * asked for; its links load in the same view.
 */
public class SlugWebActivity extends Activity {
    private static final String TAG = "SlugWebActivity";
    private SlugWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (SlugUtil.strIsEmpty(url)) {
            SlugLog.e(TAG, "url is empty");
            finish();
            return;
        }
        // The view is built only after the url check, so an empty url never creates one.
        webView = new SlugWebView(this);
        String background = getIntent().getStringExtra("webviewBackground");
        // Without the extra, the view keeps its own default background.
        if (SlugUtil.strNotEmpty(background)) {
            webView.setBackgroundColor(SlugUtil.HextoColor(background));
        }
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Full screen is set after setContentView, once the view is in the window.
        SlugUtil.setSystemUiFullScreen(this);
        webView.loadUrl(url);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        webView.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The view is null when onCreate finished early because of an empty url.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
