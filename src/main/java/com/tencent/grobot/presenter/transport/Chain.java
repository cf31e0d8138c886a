/*
 * Holds one fixed array of interceptors that is walked from first to last to encode and from last
 * to first to decode, so the array order defines both directions at once.
 */
package com.tencent.grobot.presenter.transport;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.presenter.transport.codec.BusinessBodyInterceptor;
import com.tencent.grobot.presenter.transport.codec.EncryptBodyInterceptor;
import com.tencent.grobot.presenter.transport.codec.HttpBodyInterceptor;
import com.tencent.grobot.presenter.transport.codec.IInterceptor;
import com.tencent.grobot.presenter.transport.codec.PkgInterceptor;

import java.util.List;

/**
 * The request codec: requests pass business body, head, package and HTTP frame in turn; a reply
 * passes them in reverse. Each step takes the one before's outContext; the first step giving null
 * or a non-zero result ends the run with its OutContext.
 */
public class Chain {
    /**
     * Order matters: moving or inserting a step changes the wire format both ways, since
     * decodeProceed walks this same array backwards.
     */
    private final IInterceptor[] interceptors = {
            new BusinessBodyInterceptor(), new EncryptBodyInterceptor(), new PkgInterceptor(), new HttpBodyInterceptor()};

    /**
     * Starts with the request list as data. After a fully successful run it returns the OutContext
     * of HttpBodyInterceptor, the last step.
     */
    public OutContext encodeProceed(int seq, List<JceStruct> requests) {
        Object data = requests;
        OutContext out = null;
        for (IInterceptor interceptor : interceptors) {
            out = interceptor.encoderProcess(seq, data);
            if (out == null || out.result != 0) {
                return out;
            }
            data = out.outContext;
        }
        return out;
    }

    /**
     * The raw reply bytes reach HttpBodyInterceptor first, and the OutContext returned after a
     * full run comes from BusinessBodyInterceptor.
     */
    public OutContext decodeProceed(byte[] data) {
        Object in = data;
        OutContext out = null;
        for (int i = interceptors.length - 1; i >= 0; i--) {
            out = interceptors[i].decoderProcess(in);
            if (out == null || out.result != 0) {
                return out;
            }
            in = out.outContext;
        }
        return out;
    }
}
