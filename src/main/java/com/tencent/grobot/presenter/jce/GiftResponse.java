/*
 * Decodes the result of a gift claim from an int at tag 1 and an optional message at tag 2.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Result of a gift claim: errCode 0 when claimed, with the server's message.
 */
public final class GiftResponse extends JceStruct {
    public int errCode = 0;
    public String errMsg = "";

    public void writeTo(JceOutputStream stream) {
        stream.write(errCode, 1);
        if (errMsg != null) {
            stream.write(errMsg, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        // errCode is read as required, so a reply without tag 1 fails to decode instead of reading
        // as a successful 0.
        errCode = stream.read(errCode, 1, true);
        errMsg = stream.readString(2, false);
    }
}
