/*
 * Transport abstraction that NetworkService relies on, with a blocking send and an asynchronous
 * send of one request.
 */
package com.tencent.grobot.network.access;

/**
 * Sends an AccessRequest to a URL, blocking (execute) or in the background (enqueue).
 */
public interface IAccessClient {
    byte[] execute(String url, AccessRequest request);

    void enqueue(String url, AccessRequest request, IAccessCallback callback);
}
