/*
 * The one callback shape the services share, with any results passed as varargs data.
 */
package com.tencent.grobot.core;

/**
 * Result of a service call: a code, a message and any data.
 */
public interface IServiceCallback {
    void onResult(int ret, String msg, Object... datas);
}
