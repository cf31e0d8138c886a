/*
 * Stand-in for X5's JavaScript dialog result: the page waits on it until the app confirms or
 * cancels; the X5 WebView stand-in hands the system web view's result through it.
 */
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
