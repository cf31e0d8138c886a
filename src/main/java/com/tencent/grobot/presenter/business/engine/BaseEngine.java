package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.presenter.business.callback.ActionCallback;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.transport.ReqTransport;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎基类
 * 
 */
public abstract class BaseEngine<T extends ActionCallback> implements ReqTransport.TransportListener {

	protected static final String TAG = "Presenter.Engine";
	protected ReqTransport reqTransport;
	protected CallbackHelper<T> mCallbacks = new CallbackHelper<T>();

	/**
	 * 注册回调
	 * 
	 * @param cb
	 * @param transport 请求传输类，不同引擎初始化可以传递不同的transport。
	 */
	public void register(T cb, ReqTransport transport) {
		// Each call replaces the transport for the whole engine, not just for cb, so the last
		// transport passed is the one used.
		reqTransport = transport;
		mCallbacks.register(cb);
	}

	/**
	 * 反注册回调
	 * 
	 * @param cb
	 */
	public void unregister(T cb) {
		mCallbacks.unregister(cb);
	}

	/**
	 * 传递不同请求让transport统一发送
	 * 
	 * @param req
	 * @return
	 */
	public int send(JceStruct req) {
		// Every request goes out as a one-element list, which is why subclasses read reqs.get(0).
		List<JceStruct> reqs = new ArrayList<JceStruct>();
		reqs.add(req);
		if (null != reqTransport) {
			return reqTransport.send(reqs, this);
		}
		// -100 means no transport was registered. No callback fires in that case.
		return -100;
	}

	/**
	 * 取消发送的请求
	 * 
	 * @param packageId
	 * @return 如果能 cancel 成功则返回 true ，否则返回 false
	 */
	protected boolean cancel(int packageId) {
		if (null != reqTransport) {
			// packageId is not passed on; the transport decides what cancel() stops.
			return reqTransport.cancel();
		}
		return false;
	}

	/**
	 * 数据获取成功消息回调
	 * 
	 * @param packageID 当前请求的 packageID
	 * @param rsps 所有回包
	 * @param reqs 所有请求
	 */
	@Override
	public void onSuccess(int packageID, List<Object> rsps, List<? extends JceStruct> reqs) {
		// The transport's packageID becomes the seq that subclasses and callbacks see.
		handleSuccess(packageID, rsps, reqs);
	}

	/**
	 * 数据获取失败消息回调
	 * 
	 * @param packageID 当前请求的 packageID
	 * @param reason 失败原因
	 * @param msg 失败的信息
	 * @param reqs
	 */
	@Override
	public void onFail(int packageID, int reason, String msg, List<? extends JceStruct> reqs) {
		handleFail(packageID, reason, msg, reqs);
	}

	/**
	 * 用来处理获数据成功时的操作
	 * 
	 * @param seq
	 * @param rsps
	 * @param reqs
	 */
	protected abstract void handleSuccess(int seq, List<Object> rsps, List<? extends JceStruct> reqs);

	/**
	 * 用来处理获数据失败时的操作
	 * 
	 * @param seq
	 * @param resultCode
	 * @param msg
	 * @param reqs
	 */
	protected abstract void handleFail(int seq, int resultCode, String msg, List<? extends JceStruct> reqs);

	/**
	 * 切换到主线程通知回调
	 */
	protected void notifyDataChangedInMainThread(CallbackHelper.Caller<T> caller) {
		final CallbackHelper.Caller<T> curCaller = caller;
		// Only this variant posts to the main handler. notifyDataChanged calls broadcast directly
		// on the calling thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataChanged(curCaller);
			}
		});
	}

	/**
	 * 通知到所有的回调接口
	 */
	protected void notifyDataChanged(CallbackHelper.Caller<T> caller) {
		mCallbacks.broadcast(caller);
	}

	protected void runOnUiThread(Runnable runnable) {
		HandlerUtils.getMainHandler().post(runnable);
	}
}
