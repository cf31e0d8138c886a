/*
 * Owns at most one WebView, added directly to the WindowManager. showUrl creates it on the first
 * call and after that only moves and resizes it; close removes and destroys it. The show, hide,
 * back and message calls do nothing while no view exists. Sizes and places are given in the
 * caller's screen units and converted to device pixels in layoutParams, so both showUrl and
 * setScreenDimension rebuild the window's layout.
 */
package com.tencent.pandora.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Shows a page in a WebView that has a window of its own, at the size and place the caller gives.
 * The page reaches the caller through the JavaScript object "NativeBridge": postMessage(text)
 * sends a message, getInfo() reads the info the caller set. writeMessage calls the page's
 * window.onNativeMessage(text).
 */
public class WebViewHelper {
    /**
     * The bridge object is available to the page's scripts under this name.
     */
    static final String JS_BRIDGE = "NativeBridge";

    /**
     * Its methods are called on a WebView background thread, not the main thread, which is why
     * info is volatile: a value set on the caller's thread is visible here.
     */
    class JsBridge {
        @JavascriptInterface
        public void postMessage(String message) {
            if (listener != null) {
                listener.onWebViewMessage(message);
            }
        }

        @JavascriptInterface
        public String getInfo() {
            return info;
        }
    }

    private final Context context;
    private final WindowManager windowManager;
    /**
     * true: the window floats over other apps (a service has no activity window to join);
     * false: the context is an activity and the window is one of its own.
     */
    private final boolean floating;
    /**
     * Null while no window is open; close sets it back to null.
     */
    WebView webView;
    private WebViewEventListener listener;
    private volatile String info;
    /**
     * Last size and place from showUrl, in the caller's units, kept so setScreenDimension can
     * place the window again.
     */
    private int width, height, left, top;
    /** The caller's screen size that the size and place are given in; 0 means pixels. */
    private int screenWidth, screenHeight;

    public WebViewHelper(Context context, boolean floating) {
        this.context = context;
        this.floating = floating;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setListener(WebViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the url, in a new window or the one already open. With delayShow the window stays
     * hidden until show().
     */
    public void showUrl(int windowWidth, int windowHeight, int left, int top, String url, String bgColor, boolean delayShow) {
        width = windowWidth;
        height = windowHeight;
        this.left = left;
        this.top = top;
        // addView runs once per WebView, because adding the same view a second time throws; later
        // calls update its layout instead.
        if (webView == null) {
            webView = createWebView();
            windowManager.addView(webView, layoutParams());
        } else {
            windowManager.updateViewLayout(webView, layoutParams());
        }
        // A null or empty string gives a transparent background; any other value goes to
        // Color.parseColor, which throws on a format it does not accept.
        webView.setBackgroundColor(bgColor == null || bgColor.isEmpty() ? Color.TRANSPARENT : Color.parseColor(bgColor));
        // The page loads either way; when it is hidden, show() makes it visible later.
        webView.setVisibility(delayShow ? View.GONE : View.VISIBLE);
        webView.loadUrl(url);
    }

    private WebView createWebView() {
        WebView view = new WebView(context) {
            // The back key goes back in the page's history; the listener hears of both edges.
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    return super.dispatchKeyEvent(event);
                }
                boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
                // Only the down edge goes back, so one press goes back one page; returning true
                // consumes both edges.
                if (isDown) {
                    goBack();
                }
                if (listener != null) {
                    listener.onBackPress(isDown);
                }
                return true;
            }
        };
        // The bridge and writeMessage's evaluateJavascript both need JavaScript turned on.
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.addJavascriptInterface(new JsBridge(), JS_BRIDGE);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onWebViewLoaded();
                }
            }
        });
        return view;
    }

    @SuppressWarnings("deprecation")
    private WindowManager.LayoutParams layoutParams() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales the caller's units to pixels: with a screenWidth of 1280 on a display 1920 pixels
        // wide, scaleX is 1.5, so a width of 400 becomes 600 pixels and a left of 100 becomes 150.
        // A value of 0 keeps the scale at 1.
        float scaleX = screenWidth > 0 ? (float) metrics.widthPixels / screenWidth : 1;
        float scaleY = screenHeight > 0 ? (float) metrics.heightPixels / screenHeight : 1;
        // A window owned by an activity uses the application type; a floating window needs an
        // overlay type, which from Android O must be TYPE_APPLICATION_OVERLAY.
        int type = !floating ? WindowManager.LayoutParams.TYPE_APPLICATION
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(Math.round(width * scaleX),
                Math.round(height * scaleY), type, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // With left and top gravity, x and y are offsets from the top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = Math.round(left * scaleX);
        params.y = Math.round(top * scaleY);
        return params;
    }

    public void close() {
        if (webView != null) {
            // The view is removed from the window manager before it is destroyed, and the field is
            // cleared so the next showUrl builds a fresh view.
            windowManager.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public boolean isShow() {
        return webView != null && webView.getVisibility() == View.VISIBLE;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void writeMessage(String message) {
        if (webView != null) {
            // JSONObject.quote makes the message a quoted, escaped JavaScript string, so any text
            // arrives intact; the guard skips the call when the page has no onNativeMessage.
            webView.evaluateJavascript("window.onNativeMessage && window.onNativeMessage("
                    + JSONObject.quote(message) + ")", null);
        }
    }

    /** Closes the page and forgets the info. */
    public void uninitiated() {
        close();
        info = null;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void show() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    /** Sets the caller's screen size and places an open window again in it. */
    public void setScreenDimension(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        if (webView != null) {
            windowManager.updateViewLayout(webView, layoutParams());
        }
    }
}
