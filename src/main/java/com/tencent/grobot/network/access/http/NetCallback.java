/*
 * Callback the HTTP stack uses to return the request id, an error code and the raw reply bytes.
 */
package com.tencent.grobot.network.access.http;

/**
 * Outcome of an HTTP exchange: errorCode 0 with the body, else the HTTP status or -1 when the
 * server could not be reached.
 */
public interface NetCallback {
    void onFinish(int requestId, int errorCode, byte[] data);
}
