/*
 * Pairs the request head with the list of request bodies as one JCE struct.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The request package before compression: the head and one ReqBody per request.
 */
public final class PkgReqBody extends JceStruct {
    /**
     * Prototypes handed to the stream in readFrom so it knows what to build for tags 1 and 2; the
     * list holds one ReqBody for that reason.
     */
    static ReqHead cache_head = new ReqHead();
    static ArrayList<ReqBody> cache_body = new ArrayList<ReqBody>();

    static {
        cache_body.add(new ReqBody());
    }

    public ReqHead head = null;
    public ArrayList<ReqBody> body = null;

    public void writeTo(JceOutputStream stream) {
        stream.write(head, 1);
        if (body != null) {
            stream.write(body, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        // The head is required when reading, while the body list at tag 2 is optional.
        head = (ReqHead) stream.read(cache_head, 1, true);
        body = (ArrayList) stream.read(cache_body, 2, false);
    }
}
