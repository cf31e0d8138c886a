/*
 * Builds one LogReq from a list of JSON report strings and the certificate, hands it to the
 * engine's send, and returns what send gives back. Either outcome of the request becomes an
 * onReportFinish call through notifyDataChanged, with error code 0 on success or the failure's
 * result code otherwise.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.ReportCallback;
import com.tencent.grobot.presenter.jce.LogParams;
import com.tencent.grobot.presenter.jce.LogReq;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报接口引擎: sends action reports, each a {"moduleId","clickId","extension"} JSON string.
 */
public class ReportEngine extends BaseEngine<ReportCallback> {

	/**
	 * A null certificate goes out as an empty string and a null list as an empty batch. An
	 * unparsable entry is logged and skipped, so the request is still sent. Example:
	 * {"moduleId":3} becomes LogParams(3, 0, "", ""), because optInt falls back to 0 and the
	 * extension to an empty string.
	 */
	public int reportActionInfo(List<String> jsonInfos, String certificate) {
		LogReq req = new LogReq();
		req.certificate = certificate == null ? "" : certificate;
		req.logs = new ArrayList<LogParams>();
		if (null != jsonInfos) {
			for (String info : jsonInfos) {
				try {
					JSONObject json = new JSONObject(info);
					req.logs.add(new LogParams(json.optInt("moduleId"), json.optInt("clickId"), "", json.optString("extension", "")));
				} catch (Exception e) {
					TLog.e(TAG, "reportActionInfo bad info:" + info);
				}
			}
		}
		return send(req);
	}

	/**
	 * The reply bodies are not read, so a success is reported only as error code 0.
	 */
	@Override
	protected void handleSuccess(int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
		notifyFinish(seq, 0);
	}

	@Override
	protected void handleFail(int seq, int resultCode, String msg, List<? extends JceStruct> reqs) {
		notifyFinish(seq, resultCode);
	}

	private void notifyFinish(final int seq, final int errorCode) {
		notifyDataChanged(new CallbackHelper.Caller<ReportCallback>() {
			@Override
			public void call(ReportCallback cb) {
				cb.onReportFinish(seq, errorCode);
			}
		});
	}
}
