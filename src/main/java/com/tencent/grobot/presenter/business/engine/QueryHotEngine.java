/*
 * Builds a QueryHotQuestionReq from the game parameters and the given operType, sends it and
 * reports the outcome through onLoadFinish. Success always gives result 0 with a non-null list. A
 * missing response gives -305 with null, and a transport failure passes its own code with null.
 */
package com.tencent.grobot.presenter.business.engine;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.DataConvert;
import com.tencent.grobot.presenter.business.callback.ActionCallback;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.jce.AssocQuestion;
import com.tencent.grobot.presenter.jce.QueryHotQuestionReq;
import com.tencent.grobot.presenter.jce.QueryHotQuestionRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门问题接口引擎: fetches the hot questions the input row offers as hints.
 */
public class QueryHotEngine extends BaseEngine<QueryHotEngine.QueryHotActionCallback> {

	public interface QueryHotActionCallback extends ActionCallback {
		void onLoadFinish(int seq, int result, ArrayList<AssocQuestion> list);
	}

	/**
	 * An empty openId is the player's own.
	 */
	public int sendQueryHotReq(int operType, String openId) {
		GameParameters gameParams = GRobotApplication.getInstance().getGameParam();
		QueryHotQuestionReq req = new QueryHotQuestionReq();
		// Without game parameters the request still goes out, with gameId 0 and an empty openId
		// and source.
		req.gameId = null != gameParams ? DataConvert.stringToInt(gameParams.gameId) : 0;
		// A non-empty openId argument takes the place of the player's openid from the game
		// parameters.
		req.openId = !TextUtils.isEmpty(openId) ? openId : (null != gameParams ? gameParams.openid : "");
		req.source = null != gameParams ? gameParams.source : "";
		req.operType = operType;
		return send(req);
	}

	@Override
	protected void handleSuccess(int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
		QueryHotQuestionRes res = null != rsps && rsps.size() > 0 ? JceUtils.bytes2JceObj((byte[]) rsps.get(0), QueryHotQuestionRes.class) : null;
		if (null == res) {
			notifyFinish(seq, -305, null);
		} else {
			// A response without a list is reported as an empty list, so listeners can tell an
			// empty answer (0, empty) from a failure (non-zero, null).
			notifyFinish(seq, 0, res.questionList != null ? res.questionList : new ArrayList<AssocQuestion>());
		}
	}

	@Override
	protected void handleFail(int seq, int resultCode, String msg, List<? extends JceStruct> reqs) {
		notifyFinish(seq, resultCode, null);
	}

	/**
	 * All three outcomes pass through this one method, so every path reaches the listeners in the
	 * same way.
	 */
	private void notifyFinish(final int seq, final int result, final ArrayList<AssocQuestion> list) {
		notifyDataChanged(new CallbackHelper.Caller<QueryHotActionCallback>() {
			@Override
			public void call(QueryHotActionCallback cb) {
				cb.onLoadFinish(seq, result, list);
			}
		});
	}
}
