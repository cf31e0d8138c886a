/*
 * Pairs the reply head with the list of reply bodies as one JCE struct.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The reply package after decompression: the head and one RspBody per request.
 */
public final class PkgRspBody extends JceStruct {
    /**
     * Prototypes that tell the stream in readFrom which types to build at tags 1 and 2; the single
     * RspBody fixes the element type.
     */
    static RspHead cache_head = new RspHead();
    static ArrayList<RspBody> cache_body = new ArrayList<RspBody>();

    static {
        cache_body.add(new RspBody());
    }

    public RspHead head = null;
    public ArrayList<RspBody> body = null;

    public void writeTo(JceOutputStream stream) {
        stream.write(head, 1);
        if (body != null) {
            stream.write(body, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        // A reply without a head fails to decode, while the body list may be absent.
        head = (RspHead) stream.read(cache_head, 1, true);
        body = (ArrayList) stream.read(cache_body, 2, false);
    }
}
