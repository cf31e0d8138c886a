/*
 * Builds a LikesReq from the arguments, sends it through BaseEngine and returns the seq. The reply
 * is decoded as an AskRes and passed to every EngineCallback listener as a finished answer. A
 * missing reply or a transport failure reaches the listeners as onLoadFail.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.EngineCallback;
import com.tencent.grobot.presenter.jce.AskRes;
import com.tencent.grobot.presenter.jce.LikesReq;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;

/**
 * 点赞接口引擎: sends a like of an answer; the reply is the robot's answer to it.
 */
public class LikesEngine extends BaseEngine<EngineCallback> {

	public int sendLikeReq(String questionId, String answerId, byte likeStatus, String certificate) {
		LikesReq req = new LikesReq();
		// Null arguments become "" so these string fields of the request are never null.
		req.questionId = questionId == null ? "" : questionId;
		req.answerId = answerId == null ? "" : answerId;
		req.likeStatus = likeStatus;
		req.certificate = certificate == null ? "" : certificate;
		final int seq = send(req);
		TLog.d(TAG, "sendLikeReq seq:" + seq + ",questionId:" + req.questionId + ",likeStatus:" + likeStatus);
		return seq;
	}

	@Override
	protected void handleSuccess(final int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
		// Only the first response entry is decoded, as an AskRes; a null or empty list gives null.
		final AskRes res = null != rsps && rsps.size() > 0 ? JceUtils.bytes2JceObj((byte[]) rsps.get(0), AskRes.class) : null;
		if (null == res) {
			// A null result is reported as failure code -302 through the same path as a transport
			// error.
			handleFail(seq, -302, "likes response invalid!", reqs);
			return;
		}
		notifyDataChanged(new CallbackHelper.Caller<EngineCallback>() {
			@Override
			public void call(EngineCallback cb) {
				// bAskEnd is always true for likes, and the decoded AskRes itself is passed on as
				// rsp.
				cb.onLoadSucceed(seq, res.questionId, res.answerId, res.answer, res.option, true, res.timestamp, res);
			}
		});
	}

	@Override
	protected void handleFail(final int seq, final int resultCode, final String msg, List<? extends JceStruct> reqs) {
		TLog.d(TAG, "LikesEngine handleFail seq:" + seq + ",resultCode:" + resultCode);
		notifyDataChanged(new CallbackHelper.Caller<EngineCallback>() {
			@Override
			public void call(EngineCallback cb) {
				// The failure passes no response struct, even when a reply arrived but was
				// invalid.
				cb.onLoadFail(seq, resultCode, msg, null);
			}
		});
	}
}
