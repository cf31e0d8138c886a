/*
 * Sends text for a keyword check and reports results through FilterActionCallback.onLoadFinish.
 * sendRequest records the caller's robot type in a static map keyed by the text. The handlers
 * recover the text from the FilterReq in reqs, look the type up again and then remove the entry,
 * so the type travels from send to reply without the server echoing it. A dirtyFlag of 2 or an
 * undecodable reply yields -310 with empty text and type 0. A transport failure yields -303. A
 * clean reply or an empty response list passes the raw text through with code 0.
 */
package com.tencent.grobot.presenter.business.engine;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.business.callback.ActionCallback;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.jce.FilterReq;
import com.tencent.grobot.presenter.jce.FilterRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 关键字过滤引擎
 * 
 */
@SuppressWarnings("unused")
public class FilterEngine extends BaseEngine<FilterEngine.FilterActionCallback> {

	//敏感词
	private static final int HAS_SENSITIVE_WORDS = 2;
	//存放文本对应的机器人类型
	private static ConcurrentHashMap<String, Integer> robotTypeMap = new ConcurrentHashMap<String, Integer>();
			
	public void sendRequest(String text, int robotType) {
		// Null or empty text is dropped with neither a request nor a callback.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		FilterReq filterReq = new FilterReq();
		filterReq.text = text;
		robotTypeMap.put(text, robotType);
		final int seq = send(filterReq);
		TLog.d(TAG, "sendRequest, seq:" + seq + ",text:" + text);
	}

	@Override
	protected void handleSuccess(final int seq, List<Object> rsps, final List<? extends JceStruct> reqs) {
		if (null != rsps && rsps.size() > 0) {
			byte[] rspData = (byte[]) rsps.get(0);
			final FilterRes filterRes = JceUtils.bytes2JceObj(rspData, FilterRes.class);
			TLog.d(TAG, "handleSuccess seq:" + seq + ",flag:" + (null != filterRes ? filterRes.dirtyFlag : 0.0F));
			if (null != filterRes && filterRes.dirtyFlag != HAS_SENSITIVE_WORDS) {
				final String rawText = getRawText(reqs);
				// Falls back to robot type 0 when the text has no entry in the map.
				final int type = robotTypeMap.containsKey(rawText) ? robotTypeMap.get(rawText) : 0;
				notifyDataChanged(new CallbackHelper.Caller<FilterActionCallback>() {
					@Override
					public void call(FilterActionCallback cb) {
						cb.onLoadFinish(seq, 0, rawText, reqs, type);
					}
				});
				// Removing the entry after each reply keeps the static map from growing across
				// requests.
				robotTypeMap.remove(rawText);
			} else {
				robotTypeMap.remove(getRawText(reqs));
				notifyDataChanged(new CallbackHelper.Caller<FilterActionCallback>() {
					@Override
					public void call(FilterActionCallback cb) {
						cb.onLoadFinish(seq, -310, "", reqs, 0);
					}
				});
			}
		} else {
			// With no response body the text is treated as clean rather than as a failure.
			final String rawText = getRawText(reqs);
			final int type = robotTypeMap.containsKey(rawText) ? robotTypeMap.get(rawText) : 0;
			notifyDataChanged(new CallbackHelper.Caller<FilterActionCallback>() {
				@Override
				public void call(FilterActionCallback cb) {
					cb.onLoadFinish(seq, 0, rawText, reqs, type);
				}
			});
			robotTypeMap.remove(rawText);
		}
	}

	@Override
	protected void handleFail(final int seq, int resultCode, String msg, final List<? extends JceStruct> reqs) {
		TLog.d(TAG, "handleFail seq:" + seq);
		robotTypeMap.remove(getRawText(reqs));
		notifyDataChanged(new CallbackHelper.Caller<FilterEngine.FilterActionCallback>() {
			@Override
			public void call(FilterActionCallback cb) {
				cb.onLoadFinish(seq, -303, "", reqs, 0);
			}
		});
	}

	public interface FilterActionCallback extends ActionCallback {

		/**
		 * 过滤后的回调
		 * 
		 * @param seq
		 * @param resultCode
		 * @param rawText
		 * @param reqs
		 * @param robotType
		 */
		void onLoadFinish(int seq, int resultCode, String rawText, List<? extends JceStruct> reqs, int robotType);
	}

	/**
	 * Recovers the submitted text from the first request when it is a FilterReq; in every other
	 * case it returns an empty string.
	 */
	private String getRawText(List<? extends JceStruct> reqs) {
		if (null != reqs && reqs.size() > 0) {
			JceStruct req = reqs.get(0);
			if (null != req && req instanceof FilterReq) {
				return ((FilterReq) req).text;
			}
		}
		return "";
	}
}
