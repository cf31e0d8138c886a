/*
 * Keeps a copy-on-write list of listeners and invokes a Caller on each one, in registration order,
 * on the broadcasting thread.
 */
package com.tencent.grobot.presenter.business.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An engine's listeners, held strongly; registering one twice keeps it once.
 */
public class CallbackHelper<T> {
    /**
     * Copy-on-write lets a listener unregister during broadcast; the loop carries on over the old
     * snapshot.
     */
    private final List<T> callbacks = new CopyOnWriteArrayList<>();

    public interface Caller<T> {
        void call(T cb);
    }

    public void register(T cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public void unregister(T cb) {
        callbacks.remove(cb);
    }

    public void broadcast(Caller<T> caller) {
        for (T cb : callbacks) {
            caller.call(cb);
        }
    }
}
