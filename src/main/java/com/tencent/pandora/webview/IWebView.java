/*
 * Declares what a caller can do with the web view: show a url in a window of a given size and
 * place, pass messages and info to the page, go back, show or hide it and set the screen scale.
 * Events come back through a WebViewEventListener.
 */
package com.tencent.pandora.webview;

/**
 * The calls a caller makes on the web view, whether it runs here or behind the service.
 */
public interface IWebView {
    void initialize();

    void showUrl(int windowWidth, int windowHeight, int left, int top, String url, String bgColor, boolean delayShow);

    void close();

    boolean isShow();

    void setListener(WebViewEventListener listener);

    void setInfo(String info);

    void writeMessage(String message);

    void uninitiated();

    void goBack();

    boolean canGoBack();

    void show();

    void hide();

    void setScreenDimension(int width, int height);
}
