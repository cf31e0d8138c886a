/*
 * Runs a chat session between one PresenterCallback and the init, filter, ask and hot-question
 * engines. Each question becomes a QuTextNode that is shown at once, and quNodeMap links it to the
 * request's sequence number. When the shared qaCallback gets a result, it takes that node back by
 * seq, marks it sent or failed, and passes its position on with the answer. Answers and their
 * questions are saved to a database store keyed by player and npc, and older history is read back
 * in pages of ten. Results reach the callback through main-thread posts, and each post sets
 * lastPosition from the callback's return value; the callback is set only by initMessage.
 */
package com.tencent.grobot.presenter.business;

import android.text.TextUtils;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.common.model.TimestampNode;
import com.tencent.grobot.common.thread.TemporaryThreadPool;
import com.tencent.grobot.core.FinishDmCallback;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.PresenterCallback;
import com.tencent.grobot.db.DBService;
import com.tencent.grobot.dm.DMManager;
import com.tencent.grobot.presenter.business.callback.DmEngineCallback;
import com.tencent.grobot.presenter.business.engine.AskEngine;
import com.tencent.grobot.presenter.business.engine.FilterEngine;
import com.tencent.grobot.presenter.business.engine.FinishDMEngine;
import com.tencent.grobot.presenter.business.engine.InitEngine;
import com.tencent.grobot.presenter.business.engine.QueryHotEngine;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.AssocQuestion;
import com.tencent.grobot.presenter.jce.FilterReq;
import com.tencent.grobot.presenter.jce.InitReq;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.transport.ReqTransport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageCenter {

	protected static final String TAG = "Presenter.MessageCenter";
	/**
	 * Passed as the position when a result is not tied to the place of an earlier question.
	 */
	public static final int INVALID_POSTION = -1;
	/**
	 * Page size for history reads; a delivered page of at least this many nodes is reported as
	 * having a next page.
	 */
	private static final int MAX_COUNT = 10;
	
	/**
	 * Position given to new question nodes; each main-thread delivery overwrites it with the
	 * callback's return value.
	 */
	private int lastPosition = 0;
	private PresenterCallback callback;
	private FinishDMEngine finishDMEngine;
	private FinishDmCallback finishDmCallback;
	/**
	 * initEngine is created where the field is declared, so here it is only registered. Init and
	 * ask share qaCallback, which tells their results apart by the request type. initTime is in
	 * seconds and is passed to every cache read.
	 */
	public MessageCenter(ReqTransport reqTransport){
		initEngine.register(qaCallback, reqTransport);
		filterEngine = new FilterEngine();
		filterEngine.register(filterCallback, reqTransport);
		askEngine = new AskEngine();
		askEngine.register(qaCallback, reqTransport);
		queryHotEngine = new QueryHotEngine();
		queryHotEngine.register(queryHotCallback, reqTransport);
		initTime = System.currentTimeMillis()/1000;
	}
	
	/**
	 * 获取身份凭证信息
	 */
	public String getCertificate(){
		return initEngine != null ? initEngine.getCertificate():"";
	}
	
	/**
	 * On retry the callback is kept, and a pending node with the same text (case-insensitive) is
	 * reused, so no second copy of the question is shown. The node found is then mapped to the new
	 * seq. Returns that seq.
	 */
	public int initMessage(boolean isRetry,PresenterCallback callBack){
		if(!isRetry && callBack != null){
			callback = callBack;
		}
		
		String question = GRobotApplication.getInstance().getInitQuestion();
		QuTextNode textNode = null;
		if(!TextUtils.isEmpty(question)){
			if(isRetry){
				//重试情况，查找之前是否已存在相同的question节点
				for(Map.Entry<Integer, BaseNode> node : quNodeMap.entrySet()){
					BaseNode baseNode = node.getValue();
					if(baseNode != null && baseNode instanceof QuTextNode){
						QuTextNode quNode = (QuTextNode)baseNode;
						String text = quNode.text;
						if(!TextUtils.isEmpty(text) && text.equalsIgnoreCase(question)){
							textNode = quNode;
							break;
						}
					}
				}
			}else{
				// A first attempt builds and shows a new node with an empty id and robot type 0.
				textNode = buildQuestionNode("", question, 0);
			}
		}
		
		// The request is sent even when the question is empty; in that case no node is mapped, and
		// the answer carries INVALID_POSTION.
		int quSeq = initEngine.initRequest(question);
		
		//将请求序号映射到问题节点
		if(textNode != null){
			quNodeMap.put(quSeq, textNode);
		}
		
		TLog.d(TAG, "initMessage seq:"+quSeq+",isRetry:"+isRetry+",question:"+question);
		
		return quSeq;
	}
	
	/**
	 * The text goes through the filter engine first; filterCallback then sends the text it gets
	 * back or reports a rejection.
	 */
	public void sendUnfilteredMessage(String question,int robotType){
		if(TextUtils.isEmpty(question)){
			return;
		}
		
		TLog.d(TAG, "sendUnfilteredMessage message:"+question);
		filterEngine.sendRequest(question,robotType);
	}
	
	public int sendValidMessage(String questionId, String question, int lastPosition,int robotType){
		// A negative value, such as INVALID_POSTION from filterCallback, keeps the current
		// position.
		if(lastPosition >= 0){
			this.lastPosition = lastPosition;
		}
		QuTextNode textNode = buildQuestionNode(questionId, question, robotType);
		int quSeq;
		// The answer takes its question under the same lock, so it finds the question recorded
		// however soon it comes back.
		synchronized (quNodeMap) {
			quSeq = askEngine.sendAskReq(questionId, question, initEngine.getCertificate(), robotType);
			quNodeMap.put(quSeq,textNode);
		}
		TLog.d(TAG, "sendValidMessage seq:"+quSeq+",questionId:"+questionId+",message:"+question+",robotType:"+robotType);
		return quSeq;
	}
	
	/**
	 * Reads the database off the main thread; pos is the row offset, and isFirst false marks the
	 * result as a page of older history.
	 */
	public void loadNextDataFromCache(final int pos){
		TemporaryThreadPool.get().start(new Runnable() {
			
			@Override
			public void run() {
				final ArrayList<BaseNode> cacheNode = loadDataFromCache(pos);
				onLoadCacheFinished(cacheNode,INVALID_POSTION,-1,false);
			}
		});
	}
	
	public void buildLikeAnswer(String answerId, String questionId, byte likeStatus, long timestamp,ArrayList<AnswerItem> answerItemList,ArrayList<OptionItem> optionList){
		// The timestamp arrives in seconds and is stored in milliseconds. latestTime moves only
		// after parsing, so the check for a time divider compares against the previous message.
		// Only the answer nodes are saved; no question node is stored with them.
		ArrayList<BaseNode> nodeList = DataProcessor.parseAnswer(answerId,questionId, likeStatus, latestTime,timestamp*1000, 0,"",answerItemList,optionList);
		savaToCache(nodeList,null);
		onLoadFinished(0, nodeList, INVALID_POSTION, -1,"",0);
		latestTime = timestamp*1000;
	}
	
	private InitEngine initEngine = new InitEngine();
	private long initTime =0 ;
	

	private FilterEngine filterEngine;
	private FilterEngine.FilterActionCallback filterCallback = new FilterEngine.FilterActionCallback() {
		
		@Override
		public void onLoadFinish(final int seq,int result,String errInfo, List<? extends JceStruct> reqs,int robotType) {
			TLog.d(TAG, "FilterActionCallback seq:"+seq+",errorCode:"+result);
			// -310 is reported with no nodes plus the error text. Any other result sends the text
			// of the first FilterReq, or "" if there is none.
			if(result == -310){
				onLoadFinished(result, null,INVALID_POSTION,-1,errInfo,0);
			}else{
				String text = getRawText(reqs);
				sendValidMessage("", text, INVALID_POSTION, robotType);
			}
		}
		
	};
	
	private QueryHotEngine queryHotEngine;
	private QueryHotEngine.QueryHotActionCallback queryHotCallback = new QueryHotEngine.QueryHotActionCallback() {
		
		@Override
		public void onLoadFinish(final int seq,int result, final ArrayList<AssocQuestion> assocQuestionList) {
			// Posted to the main thread, and delivered only if a callback has been set.
			HandlerUtils.getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if(callback != null){
						callback.onQueryHotFinished(assocQuestionList);
					}
				}
			});
		}
	};
	
	private AskEngine askEngine;
	/**
	 * Concurrent map from request seq to its pending question node; each result removes its entry.
	 */
	private Map<Integer,BaseNode> quNodeMap = new ConcurrentHashMap<Integer, BaseNode>();
	/**
	 * Time in milliseconds of the last shown message; buildQuestionNode and parseAnswer use it to
	 * decide whether to add a time divider.
	 */
	private long latestTime = 0;
	/**
	 * Passed in place of latestTime for the init answer when no message time is known yet.
	 */
	public long  INVLID_TIME = -1000;
	
	private DmEngineCallback qaCallback = new DmEngineCallback() {

		@Override
		public void onLoadSucceed(int seq, String answerId,String questionId, ArrayList<AnswerItem> answerItemList,ArrayList<OptionItem> optionList, boolean loadFromCache,long timestamp,int sceneFlag,String rootId,JceStruct request) {
			TLog.d(TAG, "EngineCallback.succees seq:"+seq+",loadCache:"+loadFromCache+",timestamp:"+timestamp);
			// The question is marked 1 here on success and 2 on failure, and its position and
			// order id go with the answer.
			BaseNode node = takeQuestion(seq);
			int position = INVALID_POSTION;
			int questionOrderId = -1;
			if(node != null){
				QuTextNode textNode = (QuTextNode)node;
				textNode.quSendingState = 1;
				position = textNode.position;
				questionOrderId = textNode.questionOrderId;
			}
			
			if(request instanceof InitReq){
				//拉取本地缓存数据
				if(loadFromCache){
					ArrayList<BaseNode> nodeList = loadDataFromCache(0);
					onLoadCacheFinished(nodeList,position,questionOrderId,true);
				}
				
				// The init answer is saved only if it has nodes, and hot questions are requested
				// only after a successful init.
				ArrayList<BaseNode> nodeList = DataProcessor.parseAnswer(answerId, questionId, (byte) 0, latestTime > 0?latestTime:INVLID_TIME, timestamp*1000, sceneFlag,rootId,answerItemList,optionList);
				DMManager.getInstance().setDMParam(sceneFlag,rootId);
				if(nodeList.size()>0){
					savaToCache(nodeList,node);
				}
				
				//初始化问题
				onInitLoadFinished(0, nodeList,position,questionOrderId,sceneFlag);
				
				
				//初始化完成后拉取联想问题列表
				queryHotEngine.sendQueryHotReq(0, "");
			}else{
				ArrayList<BaseNode> nodeList = DataProcessor.parseAnswer(answerId, questionId, (byte) 0, latestTime, timestamp*1000, sceneFlag,rootId,answerItemList,optionList);
				DMManager.getInstance().setDMParam(sceneFlag,rootId);
				savaToCache(nodeList,node);
				
				onLoadFinished(0, nodeList,position,questionOrderId,"",sceneFlag);
			}
			// Example: timestamp 100 (seconds) sets latestTime to 100000 ms for the next message.
			latestTime = timestamp*1000;
			
		}

		@Override
		public void onLoadFail(int seq, int errorCode,final String errMsg,JceStruct request) {
			TLog.d(TAG, "EngineCallback.fail seq:"+seq+",errorCode:"+errorCode);
			BaseNode node = takeQuestion(seq);
			int position = INVALID_POSTION;
			int questionOrderId = -1;
			if(node != null){
				QuTextNode textNode = (QuTextNode)node;
				textNode.quSendingState = 2;
				position = textNode.position;
				questionOrderId = textNode.questionOrderId;
			}
			
			// Init failures go to onInitLoadFinished. Code 200007 shows errMsg as a toast and then
			// reports result 0 with no nodes. Any other code is passed on unchanged.
			if(request instanceof InitReq){
				onInitLoadFinished(errorCode, null,position,questionOrderId,0);
			}else if(errorCode == 200007){
				HandlerUtils.getMainHandler().post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.getInstance().showTextToast(GRobotApplication.self(), errMsg, Toast.LENGTH_SHORT);
					}
				});
				onLoadFinished(0, null,position,questionOrderId,"",0);
			}else{
				onLoadFinished(errorCode, null,position,questionOrderId,"",0);
			}
		}
	};
	
	/**
	 * Removes and returns the question of the request seq. Taken under the lock sendValidMessage
	 * holds from sending its request until the question is recorded.
	 */
	private BaseNode takeQuestion(int seq) {
		synchronized (quNodeMap) {
			return quNodeMap.remove(seq);
		}
	}

	/**
	 * The question node is put ahead of its answers, so they are stored together in that order.
	 * Nothing is saved for a null or empty list, or when no DBService is registered.
	 */
	private void savaToCache(ArrayList<BaseNode> nodeList,BaseNode questionNode){
		if(nodeList != null && nodeList.size()>0){
			DBService dbService = (DBService) GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
			if(dbService != null){
				List<BaseNode> saveNode = new ArrayList<BaseNode>();
				if(questionNode != null){
					saveNode.add(questionNode);
				}
				saveNode.addAll(nodeList);
				dbService.saveDatasToDB(getStoreId(), saveNode);
			}
		}
	}
	
	/**
	 * Reads up to MAX_COUNT rows from offset pos and reverses them. A TimestampNode is put before
	 * each question that had shown a time, which rebuilds the dividers. An empty list is returned
	 * as is, and null when no DBService is registered.
	 */
	private ArrayList<BaseNode> loadDataFromCache(int pos){
		DBService dbService = (DBService) GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
		 if(dbService != null){
			 ArrayList<BaseNode> nodeList = dbService.getDatasFromDB(pos, MAX_COUNT, getStoreId(),initTime);
			 if(nodeList != null && nodeList.size() > 0){
				Collections.reverse(nodeList);
				ArrayList<BaseNode> insertNode = new ArrayList<BaseNode>();
				for(BaseNode node:nodeList){
					if(node != null && node instanceof QuTextNode){
						QuTextNode quNode = (QuTextNode)node;
						if(quNode.showTimestamp > 0){
							TimestampNode timeNode = new TimestampNode();
							timeNode.timestamp = quNode.showTimestamp;
							insertNode.add(timeNode);
						}
					}
					insertNode.add(node);
				}
				return insertNode;
			 }
			 return nodeList;
		 }
		
		return null;
	}
	
	/**
	 * Joins open id, role id and npc id with underscores, e.g. "a_b_c", so each player and npc has
	 * its own history.
	 */
	private String getStoreId(){
		return GRobotApplication.getInstance().getOpenId()+"_"+GRobotApplication.getInstance().getRoleId()+"_"+GRobotApplication.getInstance().getNpcId();
	}
	
	/**
	 * Shows the question at once with INVALID_POSTION. When a time divider is built, showTimestamp
	 * records it so a reload from cache can rebuild it, and latestTime moves forward only in that
	 * case.
	 */
	private QuTextNode buildQuestionNode(String questionId,String question, int robotType){
		ArrayList<BaseNode> nodeList = new ArrayList<BaseNode>();
		QuTextNode node = DataProcessor.parseQuestion(questionId,question,lastPosition, robotType);
		long timestamp = System.currentTimeMillis();
		BaseNode timeNode = DataProcessor.buildTimeStampNode(latestTime, timestamp);
		if(timeNode != null){
			nodeList.add(timeNode);
			node.showTimestamp = timestamp;
			latestTime = timestamp;
		}
		
		nodeList.add(node);
		
		onLoadFinished(0, nodeList,INVALID_POSTION,-1,"",0);
		
		return node;
	}
	
	/**
	 * Posted so the callback runs on the main thread; its return value becomes lastPosition.
	 */
	private void onInitLoadFinished(final int errCode, final ArrayList<BaseNode> nodeList,final int position,final int questionOrderId,final int sceneFlag){
		HandlerUtils.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(callback != null){
					lastPosition = callback.onInitLoadedFinished(errCode, nodeList,position,questionOrderId,sceneFlag);
				}
			}
		});
	}
	
	/**
	 * Same delivery path for answers, failures and freshly built question nodes; null nodeList
	 * means no content.
	 */
	private void onLoadFinished(final int errCode, final ArrayList<BaseNode> nodeList,final int position,final int questionOrderId,final String errInfo,final int sceneFlag){
		HandlerUtils.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(callback != null){
					lastPosition = callback.onLoadedFinished(errCode, nodeList,position,questionOrderId,errInfo,sceneFlag);
				}
			}
		});
	}
	
	private void onLoadCacheFinished(final ArrayList<BaseNode> nodeList,final int pos,final int questionOrderId,final boolean isFirst){
		// Counted before posting, and inserted time nodes count too: 8 rows with 2 dividers give
		// 10 nodes, so hasNext is true.
		final boolean hasNext = nodeList != null && nodeList.size() >= MAX_COUNT;

		HandlerUtils.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(callback != null){
					lastPosition = callback.onLoadedCacheFinished(nodeList,pos,questionOrderId,isFirst,hasNext);
				}
			}
		});
	}
	
	private String getRawText(final List<? extends JceStruct> reqs){
		// Only the first item is read, and only when it is a FilterReq; otherwise "" is returned.
		if(reqs != null && reqs.size() > 0){
			JceStruct jceStruct = reqs.get(0);
			if(jceStruct != null && jceStruct instanceof FilterReq){
				FilterReq req = (FilterReq)jceStruct;
				return req.text;
			}
		}
		
		return "";
	}
}
