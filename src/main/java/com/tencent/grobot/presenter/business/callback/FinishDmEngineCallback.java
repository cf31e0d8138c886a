/*
 * Callback for session-closing requests: success reports the returned scene flag, failure an error
 * code and message.
 */
package com.tencent.grobot.presenter.business.callback;

import com.qq.taf.jce.JceStruct;

public interface FinishDmEngineCallback extends ActionCallback {
	/**
	 * 填充数据
	 */
	void onLoadSucceed(int seq, int sceneFlag, JceStruct req);

	/**
	 * 填充数据失败
	 */
	void onLoadFail(int seq, int errCode, String errMsg, JceStruct req);
}
