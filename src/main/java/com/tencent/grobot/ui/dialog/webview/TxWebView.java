/*
 * Subclasses the com.tencent.smtt.sdk WebView, adding only the constructor that layout inflation
 * calls.
 */
package com.tencent.grobot.ui.dialog.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of the web panel (XYWebView), inflated from its layout.
 */
public class TxWebView extends WebView {

    public TxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
