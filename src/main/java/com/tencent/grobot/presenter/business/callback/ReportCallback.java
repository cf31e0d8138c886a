/*
 * One method that reports whether a batch of action reports was accepted, keyed by seq.
 */
package com.tencent.grobot.presenter.business.callback;

/**
 * Listener for action reports: errorCode 0 when the server took them.
 */
public interface ReportCallback extends ActionCallback {
    void onReportFinish(int seq, int errorCode);
}
