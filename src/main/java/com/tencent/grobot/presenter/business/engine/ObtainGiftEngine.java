/*
 * Requests a gift claim and hands the outcome to an IServiceCallback on the main thread.
 * initEngine stores the transport and the service callback and registers the internal
 * giftActionCallback. obtainGift registers it again with the stored transport before each send, so
 * initEngine must run first; otherwise the transport is null and send returns -100. Each handler
 * path broadcasts onLoadFinish, which giftActionCallback turns into a posted mCallback.onResult
 * carrying the code and message. A decoded reply passes the server's errCode and errMsg. An empty
 * or undecodable reply gives -304, and a transport failure gives -304 with a fixed message.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.presenter.business.callback.ActionCallback;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.jce.GiftRequest;
import com.tencent.grobot.presenter.jce.GiftResponse;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.ReqTransport;

import java.util.List;

/**
 * 领取礼包接口的引擎
 * 
 * 
 */
public class ObtainGiftEngine extends BaseEngine<ObtainGiftEngine.GiftActionCallback> {

	/**
	 * Receives the final result; it is checked for null at delivery time, so with no callback set
	 * the result is dropped.
	 */
	private IServiceCallback mCallback;
	private ReqTransport mTransport;

	public void initEngine(ReqTransport transport, IServiceCallback callback) {
		mCallback = callback;
		mTransport = transport;
		register(giftActionCallback, mTransport);
	}

	public interface GiftActionCallback extends ActionCallback {
		void onLoadFinish(int seq, int errorCode, String message);
	}

	/**
	 * 请求领取礼包
	 * 
	 */
	public int obtainGift(String amsId, String groupId, String certificate) {
		// Registers again before each send, so the internal callback and transport are in place
		// even after unregister was called.
		register(giftActionCallback, mTransport);
		GameParameters gameParams = GRobotApplication.getInstance().getGameParam();
		GiftRequest request = new GiftRequest();
		request.amsId = amsId == null ? "" : amsId;
		request.groupId = groupId == null ? "" : groupId;
		request.certificate = certificate == null ? "" : certificate;
		request.openId = null != gameParams ? gameParams.openid : "";
		request.source = null != gameParams ? gameParams.source : "";
		// platId is filled from the systemId parameter and areaId from areaId, both converted to
		// strings, e.g. 1 becomes "1".
		request.platId = String.valueOf(null != gameParams ? gameParams.systemId : 0);
		request.areaId = String.valueOf(null != gameParams ? gameParams.areaId : 0);
		request.partitionId = null != gameParams ? gameParams.partitionId : "";
		request.roleId = null != gameParams ? gameParams.roleId : "";
		request.gameCode = null != gameParams ? gameParams.gameCode : "";
		int accessType = null != gameParams ? gameParams.loginType : 0;
		// loginType 1 selects "wx"; any other value, including 0 when parameters are missing,
		// selects "qq".
		if (accessType == 1) {
			request.accType = "wx";
		} else {
			request.accType = "qq";
		}
		final int seq = send(request);
		TLog.d(TAG, "obtainGift seq:" + seq + ",amsId:" + request.amsId + "groupId:" + request.groupId
				+ ",source:" + request.source + ",openId:" + request.openId + ",platId:" + request.platId
				+ ",areaId:" + request.areaId + ",partitionId:" + request.partitionId + ",roleId:"
				+ request.roleId + ",gameCode:" + request.gameCode + ",accType:" + request.accType);
		return seq;
	}

	/**
	 * 回调接口
	 * 
	 */
	private GiftActionCallback giftActionCallback = new GiftActionCallback() {

		@Override
		public void onLoadFinish(final int seq, final int errorCode, final String message) {

			// The result is posted to the main thread whichever thread delivered the reply.
			HandlerUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null) {
						mCallback.onResult(errorCode, message, "");
					}
				}
			});
		}
	};

	@Override
	protected void handleSuccess(final int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
		if (null != rsps && rsps.size() > 0) {
			byte[] rspData = (byte[]) rsps.get(0);
			final GiftResponse response = JceUtils.bytes2JceObj(rspData, GiftResponse.class);
			// Logs 0 as errCode when decoding failed.
			TLog.d(TAG, "handleSuccess seq:" + seq + ",errCode:" + (null != response ? response.errCode : 0));
			if (response != null) {
				notifyDataChanged(new CallbackHelper.Caller<ObtainGiftEngine.GiftActionCallback>() {
					@Override
					public void call(GiftActionCallback cb) {
						cb.onLoadFinish(seq, response.errCode, response.errMsg);
					}
				});
			} else {
				notifyDataChanged(new CallbackHelper.Caller<ObtainGiftEngine.GiftActionCallback>() {
					@Override
					public void call(GiftActionCallback cb) {
						cb.onLoadFinish(seq, -304,
								"obtain gift response is empty");
					}
				});
			}
		} else {
			notifyDataChanged(new CallbackHelper.Caller<ObtainGiftEngine.GiftActionCallback>() {
				@Override
				public void call(GiftActionCallback cb) {
					cb.onLoadFinish(seq, -304, "obtain gift response is empty");
				}
			});
		}
	}

	@Override
	protected void handleFail(final int seq, int resultCode, String msg, List<? extends JceStruct> reqs) {
		TLog.d(TAG, "handleFail seq:" + seq);
		// The transport's code and message are replaced by -304 and a fixed user-facing message.
		notifyDataChanged(new CallbackHelper.Caller<ObtainGiftEngine.GiftActionCallback>() {
			@Override
			public void call(GiftActionCallback cb) {
				TLog.d(TAG, "handleFail cb:" + cb);
				cb.onLoadFinish(seq, -304, "礼包领取失败，请稍后再试");
			}
		});
	}
}
