/*
 * Hosts the chat screen: it inflates the layout, wires up the chat list and the input box, and
 * shows the results the presenter service sends back through one PresenterCallback. Construction
 * shows a loading dialog and asks the presenter to init messages; the callback then dismisses the
 * dialog, adds or inserts nodes and scrolls the list. User actions, typed input and item clicks,
 * arrive as Messages on one Handler, which turns them into sendQuestion calls, web views or photo
 * dialogs. Web-layout show and hide events swap the chat layout for a web container. onClosedView
 * reports the time on screen, tears down the managers and listeners, and removes the view from its
 * parent.
 */
package com.tencent.grobot.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.grobot.AndroidUnityManager;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.evnet.EventController;
import com.tencent.grobot.common.evnet.EventDispatcherEnum;
import com.tencent.grobot.common.evnet.UIEventListener;
import com.tencent.grobot.common.model.AnsFlowNode;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.PresenterCallback;
import com.tencent.grobot.dm.DMManager;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.jce.QuestionElement;
import com.tencent.grobot.support.widget.LinearLayoutManager;
import com.tencent.grobot.ui.adapter.ChatAdapter;
import com.tencent.grobot.ui.adapter.ViewHolder.BaseViewHolder;
import com.tencent.grobot.ui.dialog.ConfirmTwoBtnDialog;
import com.tencent.grobot.ui.dialog.LoadingDialog;
import com.tencent.grobot.ui.dialog.PhotoBrowsingDialog;
import com.tencent.grobot.ui.view.ChatRecyclerView;
import com.tencent.grobot.ui.view.InputView;
import com.tencent.grobot.ui.view.XYWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MainView extends RelativeLayout  implements UIEventListener{

	private Context context;
	private ChatRecyclerView chatView;
	private InputView inputView;
	private ChatAdapter chatViewAdapter;
	private LoadingDialog loadingDialog;
	private RelativeLayout mainLayout,webLayout;
	private ConfirmTwoBtnDialog confirmDialog;
	/**
	 * Seconds since the epoch at construction; onClosedView subtracts it from the close time, so a
	 * view built at 1000 s and closed at 1090 s reports "90".
	 */
	private long initTime;
	
	public MainView(Context context) {
		this(context, null);
		
	}
	public MainView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The handler and callback fields are set up by their initializers before this body runs, so
	 * buildSubview and initMessage can already use them.
	 */
	public MainView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		//主界面显示时间
		initTime = System.currentTimeMillis()/1000;
		
		buildSubview(context);
		initMessage(false);
	}
	public void init() {
		initMessage(false);
	}
	/**
	 * The loading dialog stays up until one of the callback methods dismisses it. The retry flag
	 * comes from the reconnect dialog and is passed on to the presenter.
	 */
	private void initMessage(boolean isRetry) {
		//add loading
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.setFullScreen(false);
		loadingDialog.showCustomDialog();
		
		TLog.d("MainView", "initMessage: isRetry:" + isRetry + ",thread:" + Thread.currentThread().getName());
		PresenterService presentService = (PresenterService)GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
		if (presentService != null) {
			presentService.initMessage(isRetry,callback);
		}
		// Registered on every init and removed in onClosedView, so that web-layout events reach
		// only a view that is still on screen.
		EventController.getInstance().addUIEventListener(EventDispatcherEnum.UI_EVENT_WEBLAYOUT_SHOW, this);
		EventController.getInstance().addUIEventListener(EventDispatcherEnum.UI_EVENT_WEBLAYOUT_HIDE, this);
	}
	
	private void buildSubview(Context context) {
		//init layout
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.main_view_layout, this);
		
		chatView = (ChatRecyclerView) findViewById(R.id.chatView);
		buildChatView();
		
		inputView = (InputView) findViewById(R.id.inputView);
		// The input view gets this handler so that its messages are handled by the switch in the
		// handler below.
		inputView.setMainHandler(handler);
		
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		webLayout = (RelativeLayout) findViewById(R.id.webLayout);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case MSG_TEXT_EVENT:
				if (msg.obj instanceof InputView.QueryParam) {
					sendQuestion(((InputView.QueryParam) msg.obj).questionId, ((InputView.QueryParam) msg.obj).question, false, false, ((InputView.QueryParam) msg.obj).robotType);
				}
				break;
			case MSG_FLOW_EVENT:
				if (msg.obj instanceof String) {
					sendQuestion("", (String)msg.obj, false, true, 3);
				}
				break;
			case MSG_CALLBACK_EVENT:
				handleAction(msg.arg1, msg.arg2, msg.obj);
				break;

			default:
				break;
			}
		}
	};

	private void buildChatView() {
		chatViewAdapter = new ChatAdapter(context);
		chatViewAdapter.setClickListener(new BaseViewHolder.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position, int type, Object data) {
				TLog.d("MainView", "onItemClick: position:" + position + ",type:" + type);
				if (data != null) {
					// Clicks are posted rather than handled inline, so handleAction runs on a
					// later loop pass. The adapter position is in arg1 and the item type in arg2.
					Message msg = handler.obtainMessage(MSG_CALLBACK_EVENT);
					msg.arg1 = position;
					msg.arg2 = type;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}
		});
		chatView.setAdapter(chatViewAdapter);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
		chatView.setLayoutManager(layoutManager);
		chatView.setHasFixedSize(true);
		
		//set refresh listener
		chatView.setOnRefreshListener(new ChatRecyclerView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// hasCacheNext is true after a successful init and is then set by each cache page.
				// lastIndex tells the presenter how many stored rows are already shown.
				if (hasCacheNext) {
					
					//下拉刷新，加载更多
					PresenterService presentService = (PresenterService)GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
					if (presentService != null) {
						presentService.loadNextDataFromCache(lastIndex);
					}
				}else {
					//refresh fial
					chatView.stopRefresh(hasCacheNext);
				}
			}
		});
	}
	
	/**
	 * The two reports always fire. The teardown runs only while the view is attached to a
	 * ViewGroup, so a second call after removal reports again but does not tear down again.
	 */
	public void onClosedView(boolean isKeepWs) {
		LogBridge.report(LogBridge.StConst.MODULE_ID_ACCESS_TIME, LogBridge.StConst.CLICK_ID_EXPOSURE, String.valueOf(System.currentTimeMillis()/1000-initTime));
		LogBridge.report(LogBridge.StConst.MODULE_ID_INTRO, LogBridge.StConst.CLICK_ID_CLOSE, null);
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			DMManager.getInstance().onGRobotClose();
			GRobotManager.onDestroy();
			// init registers them again when the view is shown again.
			EventController.getInstance().removeUIEventListener(EventDispatcherEnum.UI_EVENT_WEBLAYOUT_SHOW, this);
			EventController.getInstance().removeUIEventListener(EventDispatcherEnum.UI_EVENT_WEBLAYOUT_HIDE, this);
			if (chatViewAdapter != null) {
				chatViewAdapter.setDatas(null);
			}
			// With isKeepWs the application is marked as in the background, not fully closed.
			if (isKeepWs) {
				GRobotApplication.getInstance().setBackground(true);
			}
			((ViewGroup) parent).removeView(this);
		}
	}
	
	/**
	 * The number of stored history rows shown so far, not counting the time rows that
	 * addedTimeRows adds; it is the offset used for the next cache page.
	 */
	private int lastIndex = 0;
	private boolean hasCacheNext = false;
	private PresenterCallback callback = new PresenterCallback() {
		
		@Override
		public int onInitLoadedFinished(int err, ArrayList<BaseNode> nodes, int reIndex, int reqType,int inputType) {
			if (loadingDialog != null) {
				loadingDialog.dismissCustomDialog();
			}
			
			if (err == 0) {
				LogBridge.report(LogBridge.StConst.MODULE_ID_MAIN, LogBridge.StConst.CLICK_ID_EXPOSURE, null);
				if (reIndex >= 0) {
					//refresh last item
					chatViewAdapter.refreshItem(reIndex, reqType, 1);
				}
				hasCacheNext = true;
				// The count taken before appending is the index of the first new node, and
				// scrollToEnd scrolls to it; with an empty list it is 0, which scrolls to the last
				// row instead.
				int postion = chatViewAdapter.getItemCount();
				chatViewAdapter.addItems(nodes);
				scrollToEnd(postion);
				// Input type 1 selects one input mode; any other value selects the other.
				inputView.setInputMode(inputType == 1 ? true : false);
			}else {
				if (confirmDialog == null) {
					initConnectNetDialog();
				}
				confirmDialog.showCustomDialog();
			}
			return chatViewAdapter != null ? chatViewAdapter.getItemCount() : 0;
		}
		
		@Override
		public int onLoadedFinished(int err, ArrayList<BaseNode> nodes, int reIndex, int reqType,String errMsg,int inputType) {
			Log.e("voken", "positin = " + reIndex);
			if (loadingDialog != null) {
				loadingDialog.dismissCustomDialog();
			}
			if (err == 0) {
				if (reIndex >= 0) {
					//refresh last item
					chatViewAdapter.refreshItem(reIndex, reqType, 1);
				}
				
				int postion = chatViewAdapter.getItemCount();
				chatViewAdapter.addItems(nodes);
				scrollToEnd(postion);
				inputView.setInputMode(inputType == 1 ? true : false);
			}else {
				if (reIndex >= 0) {
					//refresh last item
					chatViewAdapter.refreshItem(reIndex, reqType, 2);
				}
				if (err == 200001) {
					if (confirmDialog == null) {
						initConnectNetDialog();
					}
					confirmDialog.showCustomDialog();
				}else {
					if (err == -310) {
						errMsg = context.getString(R.string.exist_sensitive_words);
					}else if (err == -303) {
						errMsg = context.getString(R.string.filter_fail);
					}
					if (!TextUtils.isEmpty(errMsg)) {
						ToastUtils.getInstance().showTextToast(context, errMsg, Toast.LENGTH_SHORT);
					}
				}
			}
			return chatViewAdapter != null ? chatViewAdapter.getItemCount() : 0;
		}
		
		@Override
		public void onQueryHotFinished(ArrayList<? extends Object> nodes) {
			if (inputView != null) {
				inputView.setHintSource(nodes);
			}
		}
		@Override
		public void onResult(int coderequest, String sysMessageTime,
				Object... result) {
			
		}
		@Override
		public int onLoadedCacheFinished(ArrayList<BaseNode> nodes, int reIndex,
				int reqType, boolean isInit, boolean hasNextPage) {
			if (loadingDialog != null) {
				loadingDialog.dismissCustomDialog();
			}
			hasCacheNext = hasNextPage;
			chatView.stopRefresh(hasCacheNext);
			int headerPostion = 0;
			if (isInit) {
				LogBridge.report(LogBridge.StConst.MODULE_ID_HISTROY, LogBridge.StConst.CLICK_ID_EXPOSURE, "1");
				headerPostion = nodes != null ? nodes.size() : 0;
				lastIndex = headerPostion - addedTimeRows(nodes);
				// A negative reIndex means the history is appended; otherwise it is inserted above
				// the rows already shown.
				if (reIndex < 0) {
					//offset
					chatViewAdapter.addItems(nodes);
				}else {
					//insert headerPostion items 
					chatViewAdapter.insertItems(nodes);
				}
				scrollToEnd(-1);
			}else {
				headerPostion = nodes != null ? nodes.size() : 0;
				lastIndex = lastIndex + headerPostion - addedTimeRows(nodes);
				//insert headerPostion items 
				chatViewAdapter.insertItems(nodes);
				LinearLayoutManager layoutManager = (LinearLayoutManager)chatView.getLayoutManager();
				// Older rows go in at the top, so this scroll keeps the rows that were on screen
				// in view instead of jumping to the top of the list.
				layoutManager.scrollToPositionWithOffset(headerPostion+1, 0);
			}
			
			return chatViewAdapter != null ? chatViewAdapter.getItemCount() : 0;
		}
	};
	
	/**
	 * The time rows that history loading puts above each question that showed its time. They are
	 * not rows of the database, so they don't count in lastIndex, its row offset.
	 */
	private static int addedTimeRows(ArrayList<BaseNode> nodes) {
		int count = 0;
		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			if (nodes.get(i) instanceof QuTextNode && ((QuTextNode) nodes.get(i)).showTimestamp > 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A positive position scrolls so that row position+1 is at the top. A position of 0 or -1
	 * scrolls to the last row, or to the row before it when the last row is an option row, shifted
	 * by the header count. For example, 5 items ending in an option row with 1 header scroll to
	 * position 3 + 1 = 4.
	 */
	private void scrollToEnd(int postion) {
		if (chatViewAdapter == null || chatViewAdapter.getItemCount() <= 0) {
			return;
		}
		if (postion > 0) {
			LinearLayoutManager layoutManager = (LinearLayoutManager)chatView.getLayoutManager();
			layoutManager.scrollToPositionWithOffset(postion+1, 0);
		}else {
			int lastPosition = chatViewAdapter.getItemCount() - 1;
			List lastItems = chatViewAdapter.getDatas();
			if (lastItems != null) {
				BaseNode lastItem = (BaseNode) lastItems.get(lastPosition);
				if (lastItem.getType() == BaseNode.CHAT_ITEM_OPTION) {
					lastPosition-=1;
				}
		
				int headerCount = chatView.getHeaderCount();
				chatView.scrollToPosition(lastPosition + headerCount);
			}
		}
	}
	
	/**
	 * Built once, lazily, and reused. Confirm retries init with isRetry true; cancel closes the
	 * view, keeps the connection in the background and tells AndroidUnityManager that the robot
	 * closed.
	 */
	private void initConnectNetDialog() {
		TLog.d("MainView", "initConnectNetDialog: isRetry:true");
		confirmDialog = new ConfirmTwoBtnDialog(context);
		confirmDialog.setContentText(context.getString(R.string.dialog_loading_fail));
		confirmDialog.setConfirmBg(R.drawable.dialog_btn_reconnect);
		confirmDialog.setConfirm("", new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				initMessage(true);
			}
		});
		
		confirmDialog.setCancelBg(R.drawable.dialog_btn_cancel);
		confirmDialog.setCancel("", new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				onClosedView(true);
				AndroidUnityManager.onGRobotClose();
			}
		});
	}
	
	//==============handleHotAction============================
	private void handleAction(int position, int type, Object data) {
		if (data == null) {
			return;
		}
		int dataPos = position - chatView.getHeaderCount();
		if (data instanceof OptionItem) {
			//option
			OptionItem item = (OptionItem) data;
			sendQuestion(item.option_id, item.option_text, false, true, PresenterService.RobotType.OPTION);
			LogBridge.report(LogBridge.StConst.MODULE_ID_WIN, LogBridge.StConst.CLICK_ID_ACTION, item.option_id);
			
		}else if (data instanceof QuestionElement) {
			//guess question
			QuestionElement element = (QuestionElement) data;
			sendQuestion(element.question_id, element.question_display_text, false, true, 3);
			//report
			LogBridge.report(LogBridge.StConst.MODULE_ID_HOT, LogBridge.StConst.CLICK_ID_ACTION, element.question_id);
			
		}else if (data instanceof QuTextNode) {
			//reSend
			final ConfirmTwoBtnDialog reSendDialog = new ConfirmTwoBtnDialog(context);
			reSendDialog.setContentText(context.getString(R.string.dialog_resend_titel));
			reSendDialog.setConfirmBg(R.drawable.dialog_btn_resend);
			reSendDialog.setConfirm("", new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					//delete question node
					chatViewAdapter.deleteItem(dataPos);
					
					sendQuestion(((QuTextNode) data).questionId, ((QuTextNode) data).text, true, true, ((QuTextNode) data).robotType);
				}
			});
			
			reSendDialog.setCancelBg(R.drawable.dialog_btn_cancel);
			reSendDialog.setCancel("", new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					reSendDialog.dismiss();
				}
			});
			reSendDialog.showCustomDialog();
			
		}else if (type == BaseNode.CHAT_ITEM_CONTAINER || type == BaseNode.CHAT_ITEM_TOOL || type == BaseNode.CHAT_DM_CONTAINER) {
			if (data instanceof BaseNode.PicStyleElement) {
				onAnsComponentAction((BaseNode.PicStyleElement)data);
			}else {
				PhotoBrowsingDialog dialog = new PhotoBrowsingDialog(context);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setImagesAndShow((List)data, position);
			}
		}else if (type == BaseNode.CHAT_ITEM_TEXT) {
			// The two checks are independent: an AnsTextNode opens its action URL, while a
			// QuestionLinkInfo sends its word as a question.
			if (data instanceof AnsTextNode) {
				//打开webView
				LogBridge.report(LogBridge.StConst.MODULE_ID_SIMULATOR, LogBridge.StConst.CLICK_ID_ACTION, String.valueOf(type));
				onWebviewAction(((AnsTextNode)data).actionUrl,LogBridge.StConst.INTERVAL_TYPE_SIMULATOR);
			}
			if (data instanceof AnsTextNode.QuestionLinkInfo) {
				//发送模拟器内容
				AnsTextNode.QuestionLinkInfo quesLinkInfo = (AnsTextNode.QuestionLinkInfo)data;
				sendQuestion(quesLinkInfo.questionId, quesLinkInfo.word, false, true, PresenterService.RobotType.TEXT_CLICK);
			}
		}else if (type == BaseNode.CHAT_ITEM_FLOW) {
			if (data instanceof AnsFlowNode) {
				LogBridge.report(LogBridge.StConst.MODULE_ID_TOOL, LogBridge.StConst.CLICK_ID_ACTION, null);
				//打开webView
				String url = buildUrl(type,((AnsFlowNode)data).flowListAction, "", "");
				onWebviewAction(url,LogBridge.StConst.INTERVAL_TYPE_FLOW);
			}
		}
	}
	
	/**
	 * Empty or null URLs are ignored. contentType is handed to the web view and is -1 when no
	 * interval type applies.
	 */
	private void onWebviewAction(String url, int contentType) {
		if (!TextUtils.isEmpty(url)) {
			Uri hrefUri = Uri.parse(url);
			hrefUri.getQueryParameter("isSimulator");
			XYWebView webView = new XYWebView(context);
			webView.setContetType(contentType);
			webView.loadUrl(url);
		}
	}
	
	/**
	 * 进入图文回答 
	 */
	private void onAnsComponentAction(BaseNode.PicStyleElement ele) {
		// The code's own comments mark type 2 as the large image and type 5 as sending a question.
		// Types 3 and 4 also report under video and tips; any other type opens its URL with
		// contentType -1.
		if (ele.type == 2) {
			//进入大图
			if (!TextUtils.isEmpty(ele.actionUrl)) {
				onWebviewAction(ele.actionUrl,5);
			}else {
				List<BaseNode.PicStyleElement> eles = new ArrayList<BaseNode.PicStyleElement> ();
				eles.add(ele);
				PhotoBrowsingDialog dialog = new PhotoBrowsingDialog(context);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setImagesAndShow(eles, 0);
			}
		}else if (ele.type == 5) {
			//发生对应问句
			sendQuestion(ele.resourceId, ele.coverText, false, true, 3);
			
		}else {
			//打开webView
			int contentType = -1;
			if (ele.type == 3) {
				LogBridge.report(LogBridge.StConst.MODULE_ID_VIDEO, LogBridge.StConst.CLICK_ID_ACTION, ele.resourceId);
				contentType = LogBridge.StConst.INTERVAL_TYPE_VIDEO;
			}else if (ele.type == 4) {
				LogBridge.report(LogBridge.StConst.MODULE_ID_TIPS, LogBridge.StConst.CLICK_ID_ACTION, ele.resourceId);
				contentType = LogBridge.StConst.INTERVAL_TYPE_TIPS;
			}
			String url = buildUrl(ele.type,ele.actionUrl, ele.resourceId, ele.coverText);
			onWebviewAction(url, contentType);
		}
	}
	/**
	 * Types 4 and 5 get the tip suffix, the resource id and the presenter certificate, joined with
	 * "?" or "&". Types 3 and 4 add a title encoded twice: "a b" becomes "a+b" and then "a%2Bb". A
	 * null or empty URL is returned unchanged.
	 */
	private String buildUrl(int type,String url, String resId, String title) {
		if (!TextUtils.isEmpty(url)) {
			if (type == 4 || type == 5) {
				if (!url.contains("?")) {
					url+="?";
				}else {
					url+="&";
				}
				
				String certificate = "";
				PresenterService presentService = (PresenterService)GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
				if (presentService != null) {
					certificate = presentService.getCertificate();
				}
				url+=GRobotApplication.getInstance().getTipSuffix()+"&resourceId=" + resId + "&certificate=" + certificate;
			}
			
			if ((type == 3 || type == 4) && !TextUtils.isEmpty(title)) {
				//需要encode 2 次
				url+="&title=" + URLEncoder.encode(URLEncoder.encode(title));
				
			}
			return url;
		}
		return url;
	}
	
	//发送问句
	private void sendQuestion(String questionid, String question, boolean isReSend, boolean isValid, int robotType) {
		int postion = -1;
		if (isReSend && chatViewAdapter != null) {
			postion = chatViewAdapter.getItemCount();
		}
		
		PresenterService presentService = (PresenterService)GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
		if (presentService != null) {
			if (isValid) {
				presentService.sendValidMessage(questionid, question, postion, robotType);
			}else {
				presentService.sendUnfilteredMessage(question, robotType);
			}
		}
	}
	

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case EventDispatcherEnum.UI_EVENT_WEBLAYOUT_SHOW:
			if (msg.obj instanceof View) {
				showWebLayout((View) msg.obj);
			}
			break;
		case EventDispatcherEnum.UI_EVENT_WEBLAYOUT_HIDE:
			if (msg.obj instanceof View) {
				removeWebLayout((View) msg.obj);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The view is detached from any earlier parent first, because Android's addView throws if the
	 * child already has a parent.
	 */
	private void showWebLayout(View view) {
		if (view != null) {
			mainLayout.setVisibility(View.GONE);
			webLayout.setVisibility(View.VISIBLE);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			webLayout.addView(view, params);
		}
	}
	
	/**
	 * Undoes showWebLayout: it drops the web view and shows the chat layout again.
	 */
	private void removeWebLayout(View view) {
		webLayout.removeView(view);
		webLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * These are the message codes the handler switches on; MSG_CALLBACK_EVENT carries the position
	 * in arg1, the item type in arg2 and the clicked data in obj.
	 */
	public static final int MSG_TEXT_EVENT = 1001;
	public static final int MSG_VOICE_EVENT = 1002;
	public static final int MSG_FLOW_EVENT = 1003;
	public static final int MSG_CALLBACK_EVENT = 1004;
}
