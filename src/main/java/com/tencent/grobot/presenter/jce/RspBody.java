/*
 * Response body holding a command id, an error code, an error message and an optional body of raw
 * bytes under JCE tags 1 to 4.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspBody extends JceStruct {

    public int cmdId = 0;
    public int errCode = 0;
    public String errMsg = "";
    public byte businessRspBody[] = null;

    public RspBody() {
    }

    public RspBody(int cmdId, int errCode, String errMsg, byte businessRspBody[]) {
        this.cmdId = cmdId;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.businessRspBody = businessRspBody;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(cmdId, 1);
        stream.write(errCode, 2);
        // errMsg has no null guard and is required on read, so it must be non-null when writing;
        // the empty-string default meets this.
        stream.write(errMsg, 3);
        if (businessRspBody != null) {
            stream.write(businessRspBody, 4);
        }
    }

    public void readFrom(JceInputStream stream) {
        cmdId = stream.read(cmdId, 1, true);
        errCode = stream.read(errCode, 2, true);
        errMsg = stream.readString(3, true);
        // The body at tag 4 is optional and is decoded against the one-byte array prototype, so a
        // reply can carry only the error fields.
        businessRspBody = (byte[]) stream.read(cache_businessRspBody, 4, false);
    }

    static byte cache_businessRspBody[];

    static {
        cache_businessRspBody = (new byte[1]);
        cache_businessRspBody[0] = 0;
    }
}
