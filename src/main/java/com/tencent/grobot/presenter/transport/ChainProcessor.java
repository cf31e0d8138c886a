/*
 * Runs one request batch on a worker thread. call() looks up the network service, encodes the
 * JceStruct list through the Chain (or as plain jce bytes when there is none), and sends it with a
 * callback tied to the same seq. The callback decodes the reply through the same Chain. Each time
 * it fires, it makes at most one onSuccess or onFail call, passing seq and the original requests
 * so the caller can match the reply. The fields are set once in the constructor and read again
 * when the callback runs.
 */
package com.tencent.grobot.presenter.transport;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.core.NetworkCallback;
import com.tencent.grobot.network.NetworkService;
import com.tencent.grobot.presenter.config.ServerConfig;

import java.util.List;
import java.util.concurrent.Callable;

public class ChainProcessor implements Callable<Integer> {
    private static final String TAG = "Presenter.ChainProcessor";

    private int seq;
    private List<JceStruct> requests;
    private ReqTransport.TransportListener listener;
    private Chain chain;

    public ChainProcessor(int seq, List<JceStruct> reqs, Chain ch, ReqTransport.TransportListener listen) {
        this.seq = seq;
        this.requests = reqs;
        this.chain = ch;
        this.listener = listen;
    }

    @Override
    public Integer call() throws Exception {
        TLog.d(TAG, "send, seq:" + seq);

        // The service is looked up by simple class name on every call. If it is not registered,
        // the listener gets onFail with -100 and the method returns -1 without sending anything.
        NetworkService ns = (NetworkService) GRobotManager.getInstance().getServices(NetworkService.class.getSimpleName());
        if (ns == null) {
            if (listener != null) {
                listener.onFail(seq, -100, "", requests);
            }
            return -1;
        }

        if (chain != null) {
            // The chain's result must carry outData bytes. An OutContext that holds only an
            // outContext object counts as an encode failure and is reported as -100.
            OutContext out = chain.encodeProceed(seq, requests);
            if (out == null || out.outData == null) {
                if (listener != null) {
                    listener.onFail(seq, -100, "", requests);
                }
            } else {
                // With a chain, the target interface is chosen from the request list itself, and
                // call() returns whatever sendRequest returns.
                return ns.sendRequest(seq, ServerConfig.getApiInterface(requests), out.outData, callback);
            }
        } else {// without a chain the requests are sent as raw jce bytes
            // Without a chain, the list is serialised directly and sent to the fixed server
            // domain. If serialisation gives null, nothing is sent, no listener call is made, and
            // the method still returns 0.
            byte[] data = JceUtils.jceListObj2Bytes(requests);
            if (data != null) {
                ns.sendRequest(seq, ServerConfig.getServerDomain(), data, callback);
            }
        }

        return 0;
    }

    //network callback
    private IServiceCallback callback = new NetworkCallback() {
        @Override
        public void onResult(int result, String msg, Object... params) {
            TLog.d(TAG, "send.callback, seq:" + seq + ",result:" + result + ",msg:" + msg);
            if (result == 0) {//network ok and continue
                List outContext;
                if (chain != null) {
                    // params[0] is taken as the raw response bytes. A null from decodeProceed
                    // means the reply could not be decoded at all.
                    OutContext decoded = chain.decodeProceed((byte[]) params[0]);
                    if (decoded == null) {//ret fail
                        if (listener != null) {
                            listener.onFail(seq, -100, "", requests);
                        }
                        return;
                    } else {
                        outContext = (List) decoded.outContext; // decode data
                        // A null list with a non-zero code is reported through onFail with the
                        // decoder's own code and message. A null list with code 0 still reaches
                        // onSuccess as null.
                        if (outContext == null && decoded.result != 0) {
                            if (listener != null) {
                                listener.onFail(seq, decoded.result, decoded.resultMsg, requests);
                            }
                            return;
                        }
                    }
                } else {// without a chain the response is passed through as is
                    // Without a chain, params[0] is cast straight to a List, so the network layer
                    // must already deliver a list in that case.
                    outContext = (List) params[0];
                }
                if (listener != null) {
                    listener.onSuccess(seq, outContext, requests);
                }
            } else if (listener != null) {//network not ok
                // On a network failure, the network result code becomes errno and the message is
                // empty.
                listener.onFail(seq, result, "", requests);
            }
        }
    };
}
