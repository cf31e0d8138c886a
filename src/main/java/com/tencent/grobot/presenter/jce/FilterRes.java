/*
 * Carries the check result as one int at tag 1.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Result of the sensitive-word check: dirtyFlag 2 means the text holds one.
 */
public final class FilterRes extends JceStruct {
    public int dirtyFlag = 0;

    public void writeTo(JceOutputStream stream) {
        stream.write(dirtyFlag, 1);
    }

    /**
     * The tag is optional, so a reply without it keeps the current value, which starts at 0.
     */
    public void readFrom(JceInputStream stream) {
        dirtyFlag = stream.read(dirtyFlag, 1, false);
    }
}
