/*
 * Pairs a command id at JCE tag 1 with a body of raw bytes at tag 2, so one envelope can carry
 * business data of any kind as bytes.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqBody extends JceStruct {

    public int cmdId = 0;
    public byte businessReqBody[] = null;

    public ReqBody() {
    }

    public ReqBody(int cmdId, byte businessReqBody[]) {
        this.cmdId = cmdId;
        this.businessReqBody = businessReqBody;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(cmdId, 1);
        if (businessReqBody != null) {
            stream.write(businessReqBody, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        // cmdId is required on read; the body is optional and is decoded against the one-byte
        // array prototype below.
        cmdId = stream.read(cmdId, 1, true);
        businessReqBody = (byte[]) stream.read(cache_businessReqBody, 2, false);
    }

    static byte cache_businessReqBody[];

    static {
        cache_businessReqBody = (new byte[1]);
        cache_businessReqBody[0] = 0;
    }
}
