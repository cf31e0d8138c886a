/*
 * Serializes a like or dislike as a JCE struct: the question and answer ids at tags 1 and 2, the
 * status byte at tag 3 and the certificate at tag 4.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A like or dislike of an answer, with the session certificate.
 */
public final class LikesReq extends JceStruct {
    public String questionId = "";
    public String answerId = "";
    public byte likeStatus = 0;
    public String certificate = "";

    /**
     * Null strings are skipped, but likeStatus is always written, so tag 3 is present in every
     * encoded request.
     */
    public void writeTo(JceOutputStream stream) {
        if (questionId != null) {
            stream.write(questionId, 1);
        }
        if (answerId != null) {
            stream.write(answerId, 2);
        }
        stream.write(likeStatus, 3);
        if (certificate != null) {
            stream.write(certificate, 4);
        }
    }

    public void readFrom(JceInputStream stream) {
        questionId = stream.readString(1, false);
        answerId = stream.readString(2, false);
        likeStatus = stream.read(likeStatus, 3, false);
        certificate = stream.readString(4, false);
    }
}
