/*
 * Android Handler singleton that passes each handled message to one replaceable EventListener
 * first, then to the base Handler processing.
 */
package com.tencent.grobot.common.evnet;

import android.os.Handler;
import android.os.Message;

public class EventDispatcher extends Handler {
    private EventListener mListener = null;

    private static EventDispatcher sInstance;

    private EventDispatcher(EventListener listener) {
        mListener = listener;
    }

    /**
     * Only the first call's listener is kept; later calls return the existing instance and ignore
     * their argument, so setListener is the way to swap listeners.
     */
    public static EventDispatcher getInstance(EventListener listener) {
        if (sInstance == null) {
            sInstance = new EventDispatcher(listener);
        }
        return sInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (null != mListener) {
            mListener.handleEvent(msg);
        }

        super.handleMessage(msg);
    }

    /**
     * 设置监听者。
     */
    public void setListener(EventListener mEventListener) {
        mListener = mEventListener;
    }
}
