/*
 * Opens a dialogue session. initRequest builds an InitReq from the game parameters and an optional
 * first question, sends it, and returns the sequence number. On a decoded reply, handleSuccess
 * stores the server's certificate, exposed by getCertificate, and notifies DmEngineCallback
 * listeners with the answers, options and whether history should be shown. getCertificate returns
 * null until a reply has been handled. Empty or undecodable replies go to handleFail with -301.
 */
package com.tencent.grobot.presenter.business.engine;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.DmEngineCallback;
import com.tencent.grobot.presenter.jce.InitReq;
import com.tencent.grobot.presenter.jce.InitRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;

/**
 * 初始化会话接口引擎
 * 
 */
public class InitEngine extends BaseEngine<DmEngineCallback> {

	//init回包中下发的凭证
	private String certificate = null;

	public int initRequest(String question) {
		GameParameters gameParams = GRobotApplication.getInstance().getGameParam();
		InitReq initReq = new InitReq();
		// Without game parameters, string fields default to empty, numeric ids to 0 and regionId
		// to 1.
		initReq.gameId = null != gameParams ? gameParams.gameId : "";
		initReq.source = null != gameParams ? gameParams.source : "";
		initReq.systemId = null != gameParams ? gameParams.systemId : 0;
		initReq.platId = null != gameParams ? gameParams.platId : 0;
		initReq.areaId = null != gameParams ? gameParams.areaId : 0;
		initReq.partitionId = null != gameParams ? gameParams.partitionId : "";
		initReq.roleId = null != gameParams ? gameParams.roleId : "";
		initReq.regionId = null != gameParams ? gameParams.regionId : 1;
		initReq.ext = GRobotApplication.getInstance().getExt();
		// The flag is chosen from the question: non-empty text gives 2; otherwise npc id "60"
		// gives 0 and any other id gives 1.
		initReq.question = question;
		//传入了问题
		if(!TextUtils.isEmpty(question)){
			initReq.flag = 2;
		}else{
			// getNpcId is dereferenced here, so it must not return null when no question is given.
			if(GRobotApplication.getInstance().getNpcId().equals("60")){
				initReq.flag = 0;
			}else{
				initReq.flag = 1;
			}
		}
		final int seq = send(initReq);
		TLog.d(TAG, "initRequest seq:" + seq + ", gameId:" + initReq.gameId + ",source:" + initReq.source
				+ ",systemId:" + initReq.systemId + ",platId:" + initReq.platId + ",areaId:" + initReq.areaId
				+ ",partitionId:" + initReq.partitionId + ",roleId:" + initReq.roleId + ",regionId:"
				+ initReq.regionId + ",flag:" + initReq.flag + ",flag:" + initReq.flag + ",question:"
				+ initReq.question);
		return seq;
	}

	public String getCertificate(){
		return certificate;
	}
	
	@Override
	protected void handleSuccess(final int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
		if (null != rsps && rsps.size() > 0) {
			byte[] rspData = (byte[]) rsps.get(0);
			final InitRes initRes = JceUtils.bytes2JceObj(rspData, InitRes.class);
			if(null == initRes){
				handleFail(seq, -301, "", reqs);
				return;
			}
			final JceStruct req = null != reqs && reqs.size() > 0 ? reqs.get(0) : null;
			// isHisDisplay equal to 1 is the only value that makes loadCache true.
			final boolean loadCache = initRes.isHisDisplay == 1;
			TLog.d(TAG, "handleSuccess seq:" + seq + ",loadCache:" + loadCache);
			// The certificate is overwritten on every decoded reply before listeners run, so a
			// callback reading getCertificate already sees the new value.
			certificate = initRes.certificate;
			notifyDataChanged(new CallbackHelper.Caller<DmEngineCallback>() {

				@Override
				public void call(DmEngineCallback cb) {
					cb.onLoadSucceed(seq, initRes.answerId, initRes.questionId, initRes.answer, initRes.option, loadCache,
							initRes.timestamp, initRes.sceneFlag, initRes.rootId, req);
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
		// Listeners get the first request, or null when none is available.
		final JceStruct req = null != reqs && reqs.size() > 0 ? reqs.get(0) : null;
		notifyDataChanged(new CallbackHelper.Caller<DmEngineCallback>() {
			@Override
			public void call(DmEngineCallback cb) {
				cb.onLoadFail(seq, reason, msg, req);
			}
		});
	}
}
