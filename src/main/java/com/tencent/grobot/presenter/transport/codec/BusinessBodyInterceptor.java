/*
 * Business payload stage. On encode it serialises each request JceStruct into its own ReqBody. On
 * decode it turns a list of RspBody into a list of business payload bytes, stopping at the first
 * entry that reports an error.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.presenter.jce.ReqBody;
import com.tencent.grobot.presenter.jce.RspBody;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.OutContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务包填充
 */
public class BusinessBodyInterceptor implements IInterceptor {
    @Override
    public OutContext encoderProcess(int seq, Object data) {
        if (data == null) {
            return null;
        }
        int result = 0;
        List<JceStruct> reqs = (List<JceStruct>) data;
        List<ReqBody> body = new ArrayList<>();
        // Stops at the first request that fails to serialise and returns -101 with the bodies
        // built so far, so the list can be shorter than the input.
        for (JceStruct req : reqs) {
            ReqBody ret = new ReqBody();
            ret.businessReqBody = JceUtils.jceObj2Bytes(req);
            if (ret.businessReqBody == null) {
                result = -101;
                break;
            } else {
                body.add(ret);
            }
        }
        return new OutContext(result, body, "");
    }

    @Override
    public OutContext decoderProcess(Object data) {
        if (data == null) {
            return null;
        }
        int result = 0;
        ArrayList<RspBody> rsps = (ArrayList<RspBody>)data;
        String msg = "";
        List<byte[]> bodies = new ArrayList<>();
        for(RspBody rsp: rsps){
            // The first non-zero errCode wins, and its code and message are returned while all
            // bodies are dropped. Example: codes [0, 5, 7] give result 5.
            if(rsp.errCode != 0) {
                result = rsp.errCode;
                msg = rsp.errMsg;
                break;
            } else {
                bodies.add(rsp.businessRspBody);
            }
        }
        if (result == 0) {
            return new OutContext(result, bodies, "");
        } else {
            // A bare null selects the byte[] constructor, so both outContext and outData stay
            // null.
            return new OutContext(result, null, msg);
        }
    }
}
