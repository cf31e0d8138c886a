/*
 * Carries the text for a sensitive-word check as a JCE struct with a single optional string field.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Text to check for sensitive words (tag 1).
 */
public final class FilterReq extends JceStruct {
    public String text = "";

    /**
     * A null text writes nothing, which gives an empty struct.
     */
    public void writeTo(JceOutputStream stream) {
        if (text != null) {
            stream.write(text, 1);
        }
    }

    public void readFrom(JceInputStream stream) {
        text = stream.readString(1, false);
    }
}
