/*
 * Handles one page's web view callbacks on behalf of its fragment. A load reaching 100% is
 * reported to the fragment, but the shared LoadingView is cancelled only when that fragment is the
 * top page. Orientation changes are pushed into the page as JavaScript.
 */
package com.tencent.slugsdk.minprogram;

import android.content.Intent;

import com.tencent.slugsdk.stable.webview.SlugWebView;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Browser events of one page: the spinner and the page's load timeout end when the page has
 * loaded, and the page is told when the device turns (0 landscape, 1 portrait).
 */
public class SlugWebChromeClient extends WebChromeClient {
    private static final String TAG = "SlugWebChromeClient";
    private final SlugMiniProgramActivity activity;
    private final SlugWebView webView;
    private final SlugWebViewFragment fragment;

    public SlugWebChromeClient(SlugMiniProgramActivity activity, SlugWebView webView, SlugWebViewFragment fragment) {
        this.activity = activity;
        this.webView = webView;
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100) {
            fragment.onPageLoaded();
        }
        // A page finishing in the background does not hide the spinner of the page shown in front
        // of it.
        if (newProgress >= 100 && fragment.isTopWebView()) {
            LoadingView.cancel();
        }
    }

    /** No page of the mini program starts an activity for a result, so there is nothing to pass. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SlugLog.i(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " in " + activity.miniProgramAppid);
    }

    public void onOrientationChanged(int orientation) {
        // The script calls the page's handler only if both the object and its method are defined;
        // the value the script returns is ignored.
        webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.onOrientationChanged){customBrowserInterface.onOrientationChanged(" + orientation + ");}", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }
}
