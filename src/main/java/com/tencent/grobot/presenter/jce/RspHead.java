/*
 * Response header of a sequence number, a return code and a guid under JCE tags 1, 2 and 3; the
 * two ints are always written and are required on read, while guid is skipped when null and read
 * as optional.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RspHead extends JceStruct {

    public int seq = 0;
    public int iRet = 0;
    public String guid = "";

    public RspHead() {
    }

    public RspHead(int seq, int iRet, String guid) {
        this.seq = seq;
        this.iRet = iRet;
        this.guid = guid;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(seq, 1);
        stream.write(iRet, 2);
        if (guid != null) {
            stream.write(guid, 3);
        }
    }

    public void readFrom(JceInputStream stream) {
        seq = stream.read(seq, 1, true);
        iRet = stream.read(iRet, 2, true);
        guid = stream.readString(3, false);
    }
}
