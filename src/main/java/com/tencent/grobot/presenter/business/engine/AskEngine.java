/*
 * Sends a question request through the inherited transport and turns the reply into
 * DmEngineCallback notifications. sendAskReq builds an AskReq and returns the transport sequence,
 * which handleSuccess and handleFail later pass back to listeners so they can match replies.
 * register must have supplied a transport first, or send returns -100 without sending anything.
 * handleSuccess decodes only the first response and treats a missing or empty answer list as
 * failure code -302. Unless the npc id is "60", it also strips one fixed option text before
 * broadcasting.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.DmEngineCallback;
import com.tencent.grobot.presenter.jce.AskReq;
import com.tencent.grobot.presenter.jce.AskRes;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;
import java.util.ListIterator;

/**
 * 提问接口引擎
 * 
 */
public class AskEngine extends BaseEngine<DmEngineCallback> {

	@SuppressWarnings("unused")
	public int sendAskReq(String questionId, String question, String certificate, int robotType) {
		AskReq askReq = new AskReq();
		// Null arguments become empty strings so these request fields are never null when
		// serialised.
		askReq.questionId = questionId == null ? "" : questionId;
		askReq.question = question == null ? "" : question;
		askReq.certificate = certificate == null ? "" : certificate;
		askReq.robotType = robotType;
		askReq.ext = GRobotApplication.getInstance().getExt();
		final int seq = send(askReq);
		TLog.d(TAG, "sendAskReq,send, seq:" + seq + ",questionId:" + askReq.questionId + ",question:"
				+ askReq.question);
		return seq;
	}

	@SuppressWarnings("unused")
	@Override
	protected void handleSuccess(final int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
		if (null != rsps && rsps.size() > 0) {
			byte[] rspData = (byte[]) rsps.get(0);
			final AskRes askRes = JceUtils.bytes2JceObj(rspData, AskRes.class);
			TLog.d(TAG, "handleSuccess seq:" + seq);
			if (null == askRes || null == askRes.answer || askRes.answer.size() <= 0) {
				handleFail(seq, -302, "", reqs);
				return;
			}
			final JceStruct req = null != reqs && reqs.size() > 0 ? reqs.get(0) : null;
			// The fixed option text is removed only when the npc id is not "60"; removing through
			// the iterator keeps the loop valid while deleting.
			if (!("60".equals(GRobotApplication.getInstance().getNpcId()))) {
				if (null != askRes.option && askRes.option.size() > 0) {
					ListIterator<OptionItem> it = askRes.option.listIterator();
					while (it.hasNext()) {
						if ("返回首页".equals(it.next().option_text)) {
							it.remove();
						}
					}
				}
			}
			notifyDataChanged(new CallbackHelper.Caller<DmEngineCallback>() {

				@Override
				public void call(DmEngineCallback cb) {
					cb.onLoadSucceed(seq, askRes.answerId, askRes.questionId, askRes.answer, askRes.option, false,
							askRes.timestamp, askRes.sceneFlag, askRes.rootId, req);
				}
			});
		} else {
			// A null or empty response list is also reported through handleFail with -302, so
			// listeners see a single failure path.
			handleFail(seq, -302, "ask response invalid!", reqs);
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void handleFail(final int seq, final int reason, final String msg, List<? extends JceStruct> reqs) {
		TLog.d(TAG, "handleFail seq:" + seq + ",resultCode:" + reason + ",msg:" + msg);
		final JceStruct req = null != reqs && reqs.size() > 0 ? reqs.get(0) : null;
		notifyDataChanged(new CallbackHelper.Caller<DmEngineCallback>() {
			@Override
			public void call(DmEngineCallback cb) {
				cb.onLoadFail(seq, reason, msg, req);
			}
		});
	}
}
