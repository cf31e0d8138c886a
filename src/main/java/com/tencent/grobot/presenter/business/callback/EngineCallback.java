/*
 * The two outcomes an answer-style engine reports: success, with ids, answer items, options, an
 * end flag, an end time and the decoded response; or failure, with a code and a message.
 */
package com.tencent.grobot.presenter.business.callback;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.OptionItem;

import java.util.ArrayList;

/**
 * Listener for engines whose reply is an answer with options.
 */
public interface EngineCallback extends ActionCallback {
    void onLoadSucceed(int seq, String quesId, String ansId, ArrayList<AnswerItem> answerItems,
                       ArrayList<OptionItem> options, boolean bAskEnd, long endTime, JceStruct rsp);

    void onLoadFail(int seq, int retCode, String msg, JceStruct rsp);
}
