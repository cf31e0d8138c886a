/*
 * Process-wide singleton that fans out UI-range messages to listeners keyed by the message's what.
 * Listeners register and unregister per what. handleEvent looks up the list for the message's what
 * and calls each listener in registration order on the calling thread. Messages outside the UI
 * range are ignored.
 */
package com.tencent.grobot.common.evnet;

import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes the messages EventDispatcher delivers to the UI listeners registered for their what.
 */
public class EventController implements EventListener {
    private static volatile EventController instance;
    /**
     * The per-what lists are copy-on-write, so a listener can remove itself during handleEvent
     * without disturbing the running loop.
     */
    private final Map<Integer, List<UIEventListener>> uiListeners = new ConcurrentHashMap<>();

    public static EventController getInstance() {
        if (instance == null) {
            synchronized (EventController.class) {
                if (instance == null) {
                    instance = new EventController();
                }
            }
        }
        return instance;
    }

    /** A listener registered twice for the same event is kept once. */
    public void addUIEventListener(int what, UIEventListener listener) {
        if (listener == null) {
            return;
        }
        List<UIEventListener> list = uiListeners.get(what);
        if (list == null) {
            // A list is created on the first registration for a what and is kept even after its
            // last listener is removed.
            list = new CopyOnWriteArrayList<>();
            uiListeners.put(what, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeUIEventListener(int what, UIEventListener listener) {
        List<UIEventListener> list = uiListeners.get(what);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public void handleEvent(Message eventMessage) {
        if (eventMessage == null) {
            return;
        }
        int what = eventMessage.what;
        // Both bounds are exclusive, so messages whose what equals UI_EVENT_BEGIN or UI_EVENT_END
        // are never delivered.
        if (what > EventDispatcherEnum.UI_EVENT_BEGIN && what < EventDispatcherEnum.UI_EVENT_END) {
            List<UIEventListener> list = uiListeners.get(what);
            if (list != null) {
                for (UIEventListener listener : list) {
                    listener.handleUIEvent(eventMessage);
                }
            }
        }
    }
}
