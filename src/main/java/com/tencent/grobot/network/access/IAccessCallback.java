/*
 * Single method through which an access client reports a finished request, passing back the
 * request object and its seq.
 */
package com.tencent.grobot.network.access;

/**
 * Outcome of an enqueued request: errorCode 0 with the reply body, or a failure code.
 */
public interface IAccessCallback {
    void onAccessResponse(int seq, int errorCode, AccessRequest request, byte[] rspData);
}
