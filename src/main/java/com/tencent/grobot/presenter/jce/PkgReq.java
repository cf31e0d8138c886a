/*
 * Wraps a request as a PkgReqHead at tag 1 followed by a raw byte payload at tag 2, encoded and
 * decoded through JCE streams.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PkgReq extends JceStruct {

    public PkgReqHead pkgReqHead = null;
    public byte reqEncData[] = null;

    public PkgReq() {
    }

    public PkgReq(PkgReqHead pkgReqHead, byte reqEncData[]) {
        this.pkgReqHead = pkgReqHead;
        this.reqEncData = reqEncData;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(pkgReqHead, 1);
        if (reqEncData != null) {
            stream.write(reqEncData, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        // The head is read with the required flag set, while the payload is optional.
        pkgReqHead = (PkgReqHead) stream.read(cache_pkgReqHead, 1, true);
        reqEncData = (byte[]) stream.read(cache_reqEncData, 2, false);
    }

    /**
     * These static prototypes only tell the stream which type to decode at tags 1 and 2; the
     * one-byte array marks tag 2 as a byte array.
     */
    static PkgReqHead cache_pkgReqHead = new PkgReqHead();
    static byte cache_reqEncData[];

    static {
        cache_reqEncData = (new byte[1]);
        cache_reqEncData[0] = 0;
    }
}
