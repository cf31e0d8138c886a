/*
 * Callbacks for page load, page messages, low memory and both edges of the back key.
 */
package com.tencent.pandora.webview;

/**
 * Events of the web view handed back to its caller.
 */
public interface WebViewEventListener {
    void onWebViewLoaded();

    void onWebViewMessage(String message);

    void onLowMemory();

    void onBackPress(boolean isDown);
}
