/*
 * Adapts an HttpConnectionStack to IAccessClient: enqueue passes the URL and request to the stack
 * and hands its finish result to the caller's IAccessCallback. The stack is created in the
 * constructor.
 */
package com.tencent.grobot.network.access.http;

import android.content.Context;

import com.tencent.grobot.common.TLog;
import com.tencent.grobot.network.access.AccessRequest;
import com.tencent.grobot.network.access.IAccessCallback;
import com.tencent.grobot.network.access.IAccessClient;

public class NetworkClient implements IAccessClient {
    private static final String TAG = "Network.NetworkClient";

    HttpConnectionStack httpConnection = null;

    public NetworkClient(Context context) {
        httpConnection = new HttpConnectionStack();
    }

    @Override
    public byte[] execute(String url, AccessRequest request) {
        return null;
    }

    @Override
    public void enqueue(final String url, final AccessRequest request, final IAccessCallback callback) {
        // A null request is logged, and reported, with id 0.
        TLog.d(TAG, "enqueue, seq:" + ((null != request) ? request.getRequestId() : 0) + ", url:" + url);
        // When no stack exists and a callback is set, -801 is reported with the request id;
        // without a callback, IllegalArgumentException is thrown.
        if (null == httpConnection) {
            if (null != callback) {
                callback.onAccessResponse((null != request) ? request.getRequestId() : 0, -801, request, null);
            } else {
                throw new IllegalArgumentException("not find callback, enqueue must set callback");
            }
        }
        // The wrapping NetCallback keeps the caller's request object, so the IAccessCallback gets
        // it back along with the stack's request id, error code and data.
        httpConnection.enqueue(url, request, new NetCallback() {
            @Override
            public void onFinish(int requestId, int errorCode, byte[] data) {
                TLog.d(TAG, "enqueue.callback, seq:" + requestId + ", errorCode:" + errorCode);
                if (null != callback) {
                    callback.onAccessResponse(requestId, errorCode, request, data);
                } else {
                    throw new IllegalArgumentException("not find callback, enqueue must set callback");
                }
            }
        });
    }
}
