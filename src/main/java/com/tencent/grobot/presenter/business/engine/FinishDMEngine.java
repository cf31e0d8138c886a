/*
 * Asks the server to close the current dialogue session and relays the result to
 * FinishDmEngineCallback listeners. finishDM fills the request from the application's game
 * parameters and the root id held by DMManager, sends it, and returns the sequence number that
 * reappears in the callbacks. handleSuccess decodes the first response. An empty list and
 * undecodable bytes both go to handleFail with -301, so listeners only see a scene flag taken from
 * a decoded reply.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.dm.DMManager;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.FinishDmEngineCallback;
import com.tencent.grobot.presenter.jce.FinishDmReq;
import com.tencent.grobot.presenter.jce.FinishDmRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;

/**
 * 关闭会话接口引擎
 * 
 */
public class FinishDMEngine extends BaseEngine<FinishDmEngineCallback> {

	public int finishDM() {
		FinishDmReq finishDmReq = new FinishDmReq();
		GameParameters gameParams = GRobotApplication.getInstance().getGameParam();
		// Missing game parameters leave gameId and openId as empty strings instead of failing.
		finishDmReq.gameId = null != gameParams ? gameParams.gameId : "";
		finishDmReq.openId = null != gameParams ? gameParams.openid : "";
		finishDmReq.rootId = DMManager.getInstance().getDmRootId();
		// If no transport was registered, send returns -100 and no reply will arrive for that
		// sequence.
		final int seq = send(finishDmReq);
		TLog.d(TAG, "FinishDMEngine,send, seq:" + seq + ",gameId:" + finishDmReq.gameId + ",openId:"
				+ finishDmReq.openId + ",rootId:" + finishDmReq.rootId);
		return seq;
	}

	@SuppressWarnings("unused")
	@Override
	protected void handleSuccess(final int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
		if (null != rsps && rsps.size() > 0) {
			byte[] rspData = (byte[]) rsps.get(0);
			final FinishDmRes finishDmRes= JceUtils.bytes2JceObj(rspData, FinishDmRes.class);
			if(null == finishDmRes){
				handleFail(seq, -301, "", reqs);
				return;
			}
			// Listeners get only the first request, or null when reqs is null or empty.
			final JceStruct req = null != reqs && reqs.size() > 0 ? reqs.get(0) : null;
			TLog.d(TAG, "handleSuccess seq:" + seq);
			notifyDataChanged(new CallbackHelper.Caller<FinishDmEngineCallback>() {

				@Override
				public void call(FinishDmEngineCallback cb) {
					cb.onLoadSucceed(seq, finishDmRes.sceneFlag, req);
				}
			});
		} else {
			handleFail(seq, -301, "response is empty", reqs);
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void handleFail(final int seq, final int reason, final String msg, List<? extends JceStruct> reqs) {
		TLog.d(TAG, "handleFail seq:" + seq + ",resultCode:" + reason + ",msg:" + msg);
		final JceStruct req = null != reqs && reqs.size() > 0 ? reqs.get(0) : null;
		notifyDataChanged(new CallbackHelper.Caller<FinishDmEngineCallback>() {
			@Override
			public void call(FinishDmEngineCallback cb) {
				cb.onLoadFail(seq, reason, msg, req);
			}
		});
	}
}
