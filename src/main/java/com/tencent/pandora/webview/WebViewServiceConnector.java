/*
 * Client-side proxy that implements IWebView by turning each call into a Messenger message for
 * WebViewService, and binds to that service on demand. Calls made while unbound either return at
 * once or go into messageQueue. Only showUrl and uninitiated reach the queue; the queue is drained
 * in onServiceConnected after the stored user info is replayed. After every sent command,
 * sendMessage adds a MSG_IS_SHOW query. CommandHandler stores the answer in showState and
 * canGoBackState, which isShow and canGoBack return, and hands the other replies to the listener.
 */
package com.tencent.pandora.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class WebViewServiceConnector implements IWebView {
    /**
     * Replies are handled on the Looper of the thread that constructs the connector, so that
     * thread must have one.
     */
    class CommandHandler extends Handler {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();

            switch (msg.what) {
                case MSG_LOAD_FINISH:
                    if (listener != null) {
                        listener.onWebViewLoaded();
                    }
                    Logger.d("Pandora WebView", "Connector Got Page Loaded");
                    break;
                case MSG_ON_MESSAGE:
                    String message = b.getString("message");
                    if (listener != null) {
                        listener.onWebViewMessage(message);
                    }
                    Logger.d("Pandora WebView", "Connector Got Message " + message);
                    break;
                case MSG_IS_SHOW:
                    // These cached flags change only here, and both stay false until the first
                    // reply arrives.
                    showState = b.getBoolean("isShow");
                    canGoBackState = b.getBoolean("canGoBack");
                    break;
                case MSG_LOW_MEMORY:
                    if (listener != null) {
                        listener.onLowMemory();
                    }
                    break;
                case MSG_ON_BACK_PRESS:
                    if (listener != null) {
                        listener.onBackPress(b.getBoolean("isDown"));
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    Context currentContext;

    /**
     * This Messenger is set as replyTo on every outgoing message, so the service's replies and
     * events arrive in CommandHandler.
     */
    final Messenger mClient = new Messenger(new CommandHandler());
    WebViewEventListener listener = null;

    boolean mBound;
    /**
     * True when bindService accepted the request, which lets disconnectService unbind a binding
     * that is still pending.
     */
    boolean mBindRequested;
    Messenger mService;
    /**
     * Holds the last value passed to setInfo, even while unbound, so it can be replayed on each
     * connection.
     */
    String userInfo;
    boolean showState;
    boolean canGoBackState;
    /**
     * Commands waiting for a binding, kept in call order.
     */
    Queue<Message> messageQueue = new LinkedBlockingQueue<Message>();

    /**
     * Negative codes sent by the service. The service sends them by these names.
     */
    static final int MSG_LOAD_FINISH = -1;
    static final int MSG_ON_MESSAGE = -2;
    static final int MSG_IS_SHOW = -3;
    static final int MSG_LOW_MEMORY = -4;
    static final int MSG_ON_BACK_PRESS = -5;

    public WebViewServiceConnector(Context context) {
        currentContext = context;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // mBound is set first so that setInfo and the queued sends go straight to the service.
            // Info is replayed before the queued commands, so it arrives ahead of a queued open.
            mService = new Messenger(service);
            mBound = true;

            if (userInfo != null && !userInfo.isEmpty()) {
                setInfo(userInfo);
            }

            Logger.d("Pandora WebView", "Service Bound");
            sendQueuedMessage();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // After this, sends queue again and call connectService. mBindRequested and the queue
            // are left as they are.
            mService = null;
            mBound = false;
            Logger.d("Pandora WebView", "Service Unbound");
        }
    };

    public boolean isBound() {
        return mBound;
    }

    void connectService() {
        if (mBound) {
            return;
        }
        Intent intent = new Intent(currentContext, WebViewService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. A false result leaves
        // mBindRequested false, but the queued messages stay.
        mBindRequested = currentContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    void disconnectService() {
        Logger.d("Pandora WebView", "Unbound Service");
        // unbindService throws IllegalArgumentException for a connection that was never
        // registered, so the call is guarded.
        if (mBound || mBindRequested) {
            currentContext.unbindService(mConnection);
            mBound = false;
            mBindRequested = false;
            // Any commands still queued are discarded and never sent.
            messageQueue.clear();
        }
    }

    private Message getMessage(int type, Bundle bundle) {
        Message message = Message.obtain(null, type);
        if (bundle != null) {
            message.setData(bundle);
        }
        // Queued messages carry this replyTo as well, so replies to them also arrive here.
        message.replyTo = mClient;

        return message;
    }

    /**
     * Sends one queued message per call and recurses while still bound. For example, with [OPEN]
     * queued, it sends OPEN plus its MSG_IS_SHOW query, then poll returns null and it stops.
     */
    private void sendQueuedMessage() {
        Message msg = messageQueue.poll();
        if (msg == null) {
            Logger.d("Pandora WebView", "No Queued Message");
            return;
        }
        Logger.d("Pandora WebView", "Has Queued Message, Sending Message: " + msg.toString());
        sendMessage(msg);

        if (mBound) {
            sendQueuedMessage();
        }
    }

    private void sendMessage(Message msg) {
        if (msg == null) {
            return;
        }

        // Until the service is bound, messages are queued and sent once the connection is up
        if (!mBound) {
            connectService();
            // A message object that is already queued is not added a second time.
            if (!messageQueue.contains(msg)) {
                messageQueue.add(msg);
            }
        } else {
            try {
                Logger.d("Pandora WebView", "Connector Send Message " + msg.what);
                mService.send(msg);
                // Each command is followed by a state query, so isShow() and canGoBack() report
                // the state after it.
                if (msg.what != WebViewService.MSG_IS_SHOW) {
                    // The query is built with getMessage so its reply comes back to mClient. It is
                    // skipped for MSG_IS_SHOW itself so queries do not chain.
                    mService.send(getMessage(WebViewService.MSG_IS_SHOW, null));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initialize() {
        Logger.d("Pandora WebView", "Initialize");
        connectService();
    }

    @Override
    public void setListener(WebViewEventListener newListener) {
        listener = newListener;
    }

    @Override
    public void showUrl(int windowWidth, int windowHeight, int left, int top, String url, String bgColor, boolean delayShow) {
        // showUrl is the only command that binds and queues while unbound. The commands below
        // return early unless bound.
        if (!mBound) {
            connectService();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("width", windowWidth);
        bundle.putInt("height", windowHeight);
        bundle.putInt("left", left);
        bundle.putInt("top", top);
        bundle.putString("url", url);
        bundle.putString("color", bgColor);
        bundle.putBoolean("delayShow", delayShow);
        sendMessage(getMessage(WebViewService.MSG_OPEN, bundle));
    }

    @Override
    public void close() {
        if (!mBound) {
            return;
        }
        sendMessage(getMessage(WebViewService.MSG_CLOSE, null));
    }

    @Override
    public boolean isShow() {
        // Returns the cached value from the last reply, which can trail the most recent command
        // until that command's query is answered.
        return showState;
    }

    @Override
    public void writeMessage(String message) {
        if (!mBound) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        sendMessage(getMessage(WebViewService.MSG_WRITE_MESSAGE, bundle));
    }

    @Override
    public void setInfo(String info) {
        // Stored before the bound check so the connection callback can send it later.
        userInfo = info;

        if (!mBound) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("info", info);

        sendMessage(getMessage(WebViewService.MSG_SET_INFO, bundle));
    }

    @Override
    public void goBack() {
        if (!mBound) {
            return;
        }
        sendMessage(getMessage(WebViewService.MSG_GO_BACK, null));
    }

    @Override
    public boolean canGoBack() {
        return canGoBackState;
    }

    @Override
    public void show() {
        if (!mBound) {
            return;
        }
        sendMessage(getMessage(WebViewService.MSG_SHOW, null));
    }

    @Override
    public void hide() {
        if (!mBound) {
            return;
        }
        sendMessage(getMessage(WebViewService.MSG_HIDE, null));
    }

    @Override
    public void uninitiated() {
        // If unbound, this message is queued and then cleared at once by disconnectService, so it
        // never reaches the service. If bound, it is sent before unbinding.
        sendMessage(getMessage(WebViewService.MSG_UNINITIATE, null));

        disconnectService();
    }

    @Override
    public void setScreenDimension(int width, int height) {
        if (!mBound) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        sendMessage(getMessage(WebViewService.MSG_SET_DIM, bundle));
    }

}
