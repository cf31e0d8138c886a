/*
 * Serializes a batch of action reports: the certificate at tag 1 and the list of LogParams at tag
 * 2.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A batch of action reports with the session certificate.
 */
public final class LogReq extends JceStruct {
    /**
     * A one-element prototype list. readFrom passes it to the stream so the stream knows which
     * element type the list at tag 2 holds.
     */
    static ArrayList<LogParams> cache_logs = new ArrayList<LogParams>();

    static {
        cache_logs.add(new LogParams());
    }

    public String certificate = "";
    /**
     * Starts as null, and writeTo leaves tag 2 out until a list is set; reportActionInfo always
     * sets one.
     */
    public ArrayList<LogParams> logs = null;

    public void writeTo(JceOutputStream stream) {
        if (certificate != null) {
            stream.write(certificate, 1);
        }
        if (logs != null) {
            stream.write(logs, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        certificate = stream.readString(1, false);
        logs = (ArrayList) stream.read(cache_logs, 2, false);
    }
}
