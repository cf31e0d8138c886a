/*
 * Stand-in for X5's chrome client interface: only its callback for leaving a full-screen (video)
 * view, which the X5 WebView stand-in bridges to the system one.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
