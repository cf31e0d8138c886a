/*
 * Sends a request body to a URL through one NetworkClient and passes the outcome to an
 * IServiceCallback. sendRequest builds a form-urlencoded POST tagged with the caller's seq,
 * enqueues it and returns at once. The callback runs later, on whatever thread the client reports
 * on.
 */
package com.tencent.grobot.network;

import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.network.access.AccessRequest;
import com.tencent.grobot.network.access.IAccessCallback;
import com.tencent.grobot.network.access.IAccessClient;
import com.tencent.grobot.network.access.http.NetworkClient;

public class NetworkService implements IService {

    private static final String TAG = "Network.RequestDelivery";
    /**
     * NetworkClient's constructor does not use its context, so null is accepted.
     */
    private IAccessClient accessClient = new NetworkClient(null);

    public int sendRequest(final int seq, String url, byte[] body, final IServiceCallback callback) {
        TLog.d(TAG, "sendRequest, seq:" + seq + ", url:" + url);
        // The method argument is passed empty; buldRequest ignores it and always builds a
        // form-urlencoded POST.
        AccessRequest request = buldRequest(seq, "", body);
        // enqueue returns at once, so the return of sendRequest does not mean the request has been
        // sent; onAccessResponse arrives later.
        accessClient.enqueue(url, request, new IAccessCallback() {

            @Override
            public void onAccessResponse(int seq, int errorCode, AccessRequest request, byte[] rspData) {
                TLog.d(TAG, "sendRequest.callback, seq:" + seq + ", errorCode:" + errorCode);
                if (null != callback) {
                    // The error code is passed on as the result with an empty message; rspData may
                    // be null on failure.
                    callback.onResult(errorCode, "", rspData);
                }
            }
        });
        // Returns the caller's seq, which also becomes the request id.
        return seq;
    }

    /**
     * Builds a POST with request id seq and a single Content-Type header; the body is stored as
     * given, including null.
     */
    public AccessRequest buldRequest(int seq, String method, byte[] body) {
        return new AccessRequest.Builder()
                .requestId(seq)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(body)
                .build();
    }
}
