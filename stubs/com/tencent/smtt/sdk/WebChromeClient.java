/*
 * Stand-in for the X5 chrome client: the browser-UI events the X5 WebView stand-in passes on from
 * the system web view. Each does nothing until a subclass overrides it.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
