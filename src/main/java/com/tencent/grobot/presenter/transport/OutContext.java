/*
 * Result holder passed between codec stages: a code and message, plus either a decoded object
 * (outContext) or raw bytes (outData), depending on which constructor is used.
 */
package com.tencent.grobot.presenter.transport;

public class OutContext {
    public int result;
    public String resultMsg;
    public Object outContext;
    public byte[] outData;

    public OutContext(int result, Object oc, String msg) {
        this.result = result;
        this.outContext = oc;
        this.resultMsg = msg;
    }

    public OutContext(int result, byte[] oc, String msg) {
        this.result = result;
        this.outData = oc;
        this.resultMsg = msg;
    }
}
