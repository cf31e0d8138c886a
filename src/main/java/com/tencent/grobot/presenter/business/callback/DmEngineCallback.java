/*
 * Callback contract for dialogue engines: onLoadSucceed receives the parsed answers, options and
 * session data for a request sequence, onLoadFail an error code; both carry the original request.
 */
package com.tencent.grobot.presenter.business.callback;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.OptionItem;

import java.util.ArrayList;

public interface DmEngineCallback extends ActionCallback {
	/**
	 * 填充数据
	 */
	void onLoadSucceed(int seq, String answerId, String questionId, ArrayList<AnswerItem> answerList, ArrayList<OptionItem> optionList,
			boolean loadCache, long serverTime, int sceneFlag, String rootId, JceStruct req);

	/**
	 * 填充数据失败
	 */
	void onLoadFail(int seq, int errCode, String errMsg, JceStruct req);
}
