/*
 * Stand-in for the X5 engine's extra web view settings. The X5 WebView stand-in runs on the system
 * web view, which has no such engine, so getX5WebViewExtension gives none.
 */
package com.tencent.smtt.sdk;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);

    void setScrollBarFadingEnabled(boolean enabled);
}
