/*
 * Runs a web view inside a bound service and drives it through commands that arrive as Messenger
 * messages. onCreate builds a WebViewHelper and attaches webViewEventListener to it.
 * CommandHandler reads each message's code and Bundle and calls the matching IWebView method here,
 * which forwards to the helper when it exists. Helper events and state answers travel back as
 * negative-coded messages to mClient, the Messenger of the latest client that supplied a replyTo.
 */
package com.tencent.pandora.webview;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class WebViewService extends Service implements IWebView {
    /**
     * This Handler is built without an explicit Looper, so it binds to the thread that constructs
     * the service, and commands run on that thread in arrival order.
     */
    class CommandHandler extends Handler {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Messenger client = msg.replyTo;
            // Only a non-null replyTo replaces the stored client, so the most recent sender
            // receives all later events and replies.
            if (client != null) {
                mClient = client;
            }

            String infoString = null;

            Logger.d("Pandora WebView", "Service Got Message " + msg.what);

            switch (msg.what) {
                case MSG_OPEN:
                    // Absent keys read back as 0, null or false. The key names must match the ones
                    // WebViewServiceConnector.showUrl puts.
                    int windowWidth = b.getInt("width");
                    int windowHeight = b.getInt("height");
                    int left = b.getInt("left");
                    int top = b.getInt("top");
                    String url = b.getString("url");
                    String bgColor = b.getString("color");
                    boolean delayShow = b.getBoolean("delayShow");
                    showUrl(windowWidth, windowHeight, left, top, url, bgColor, delayShow);
                    break;
                case MSG_CLOSE:
                    close();
                    break;
                case MSG_WRITE_MESSAGE:
                    String message = b.getString("message");
                    writeMessage(message);
                    break;
                case MSG_SET_INFO:
                    infoString = b.getString("info");
                    setInfo(infoString);
                    break;
                case MSG_UNINITIATE:
                    uninitiated();
                    break;

                case MSG_GO_BACK:
                    goBack();
                    break;
                case MSG_IS_SHOW:
                    // One query returns both flags. For example, after the connector sends code 7,
                    // the reply carries code -3 with isShow and canGoBack in a single bundle.
                    boolean showState = isShow();
                    // Codes sent back to a client are negative.
                    Message reply = getMessage(WebViewServiceConnector.MSG_IS_SHOW, null);
                    // A fresh Bundle is used so the reply carries only the two state flags, not
                    // the request's data.
                    b = new Bundle();
                    b.putBoolean("isShow", showState);
                    b.putBoolean("canGoBack", canGoBack());
                    reply.setData(b);
                    // If no client is known, sendMessage drops this reply without error.
                    WebViewService.this.sendMessage(reply);
                    break;
                case MSG_SHOW:
                    show();
                    break;
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_SET_DIM:
                    windowWidth = b.getInt("width");
                    windowHeight = b.getInt("height");
                    setScreenDimension(windowWidth, windowHeight);
                    break;

                default:
                    // The base Handler does nothing, so unknown codes are ignored.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Command codes are positive and are shared with WebViewServiceConnector, which sends them.
     * They must stay distinct from the connector's negative reply codes.
     */
    static final int MSG_OPEN = 1;
    static final int MSG_CLOSE = 2;
    static final int MSG_WRITE_MESSAGE = 3;
    static final int MSG_SET_INFO = 4;
    static final int MSG_UNINITIATE = 5;
    static final int MSG_GO_BACK = 6;
    static final int MSG_IS_SHOW = 7;
    static final int MSG_SHOW = 8;
    static final int MSG_HIDE = 9;
    static final int MSG_SET_DIM = 10;

    /**
     * This field is null until onCreate runs, which is why every forwarding method checks it.
     */
    WebViewHelper webViewHelper;
    final Messenger mMessenger = new Messenger(new CommandHandler());

    /**
     * This is where all events and replies go. It stays null until the first command that carries
     * a replyTo.
     */
    Messenger mClient = null;
    /**
     * Holds the last value passed to setInfo, including null, even when no helper exists to
     * receive it.
     */
    public String cachedInfo;

    /**
     * Every callback except onLowMemory is forwarded to the client as a negative-coded message.
     * Events are dropped while no client is known.
     */
    WebViewEventListener webViewEventListener = new WebViewEventListener() {
        @Override
        public void onWebViewLoaded() {
            if (mClient != null) {
                sendMessage(getMessage(WebViewServiceConnector.MSG_LOAD_FINISH, null));
            }
        }

        @Override
        public void onWebViewMessage(String message) {
            Logger.d("Pandora WebView", "On Web View Message " + message);
            if (mClient != null) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                Logger.d("Pandora WebView", "Client Will Send Message " + message);
                sendMessage(getMessage(WebViewServiceConnector.MSG_ON_MESSAGE, bundle));
            }
        }

        @Override
        public void onLowMemory() {
            Logger.d("Pandora WebView", "Low memory notice sent from WebView");
        }

        @Override
        public void onBackPress(boolean isDown) {
            if (mClient != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDown", isDown);
                sendMessage(getMessage(WebViewServiceConnector.MSG_ON_BACK_PRESS, bundle));
            }
        }

    };

    private Message getMessage(int type, Bundle bundle) {
        // No replyTo is set, because the service never expects an answer to what it sends.
        Message message = Message.obtain(null, type);
        if (bundle != null) {
            message.setData(bundle);
        }
        return message;
    }

    private void sendMessage(Message msg) {
        // No client has contacted the service yet, so there is nobody to reply to
        if (msg == null || mClient == null) {
            return;
        }

        try {
            mClient.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is attached at creation so page loads, page messages and back presses reach
        // the client from the first command on.
        webViewHelper = new WebViewHelper(this, true);
        webViewHelper.setListener(webViewEventListener);
        Logger.d("Pandora WebView", "Service Setup...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding receives the same Messenger, so all clients share one CommandHandler and
        // one mClient slot.
        return mMessenger.getBinder();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void showUrl(int windowWidth, int windowHeight, int left, int top, String url, String bgColor, boolean delayShow) {
        if (webViewHelper == null) {
            return;
        }
        webViewHelper.showUrl(windowWidth, windowHeight, left, top, url, bgColor, delayShow);
    }

    @Override
    public void close() {
        if (webViewHelper != null) {
            webViewHelper.close();
        }
    }

    @Override
    public boolean isShow() {
        if (webViewHelper != null) {
            return webViewHelper.isShow();
        }
        return false;
    }

    @Override
    public void setListener(WebViewEventListener listener) {
    }

    @Override
    public void setInfo(String info) {
        Logger.d("Pandora WebView", "Service Set Info " + info);
        cachedInfo = info;
        // A null info is cached but not forwarded to the helper.
        if (cachedInfo != null && webViewHelper != null) {
            webViewHelper.setInfo(cachedInfo);
        }
    }

    @Override
    public void writeMessage(String message) {
        if (message == null || webViewHelper == null) {
            return;
        }
        webViewHelper.writeMessage(message);
    }

    @Override
    public void uninitiated() {
        if (webViewHelper != null) {
            webViewHelper.uninitiated();
        }
    }

    @Override
    public void goBack() {
        if (webViewHelper != null) {
            webViewHelper.goBack();
        }
    }

    @Override
    public boolean canGoBack() {
        if (webViewHelper != null) {
            return webViewHelper.canGoBack();
        }
        return false;
    }

    @Override
    public void show() {
        Logger.d("Pandora WebView", "Should Show");
        if (webViewHelper != null) {
            webViewHelper.show();
        }
    }

    @Override
    public void hide() {
        Logger.d("Pandora WebView", "Should Hide");
        if (webViewHelper != null) {
            webViewHelper.hide();
        }
    }

    @Override
    public void setScreenDimension(int width, int height) {
        if (webViewHelper != null) {
            webViewHelper.setScreenDimension(width, height);
        }
    }

    @Override
    public void onDestroy() {
        // Tears down the helper before the service itself is destroyed.
        uninitiated();
        Logger.d("Pandora WebView", "Destroyed");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.d("Pandora WebView", "On Low Memory...");
        // The client learns of low memory from this service callback as code -4. The helper
        // listener's onLowMemory only logs.
        sendMessage(getMessage(WebViewServiceConnector.MSG_LOW_MEMORY, null));
        super.onLowMemory();
    }

}
