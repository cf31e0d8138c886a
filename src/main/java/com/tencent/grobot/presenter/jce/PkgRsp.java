/*
 * Mirrors PkgReq for responses, with a PkgRspHead at tag 1 and an optional byte payload at tag 2,
 * written and read with matching tags.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PkgRsp extends JceStruct {

    public PkgRspHead pkgRspHead = null;
    public byte rspEncData[] = null;

    public PkgRsp() {
    }

    public PkgRsp(PkgRspHead pkgRspHead, byte rspEncData[]) {
        this.pkgRspHead = pkgRspHead;
        this.rspEncData = rspEncData;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(pkgRspHead, 1);
        if (rspEncData != null)
            stream.write(rspEncData, 2);
    }

    public void readFrom(JceInputStream stream) {
        // The head is read with the required flag and the payload without it, so a response may
        // carry no payload.
        pkgRspHead = (PkgRspHead) stream.read(cache_pkgRspHead, 1, true);
        rspEncData = (byte[]) stream.read(cache_rspEncData, 2, false);
    }

    /**
     * Static prototypes that tell the stream which types to decode; the one-byte array marks tag 2
     * as a byte array.
     */
    static PkgRspHead cache_pkgRspHead = new PkgRspHead();

    static byte cache_rspEncData[];

    static {
        cache_rspEncData = (new byte[1]);
        cache_rspEncData[0] = 0;
    }
}
