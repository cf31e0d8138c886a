/*
 * Turns a chatbot server reply into a flat list of chat view nodes for display. parseQuestion
 * wraps a user question and stamps it with a sequence number from QueGenerator. parseAnswer may
 * prepend a timestamp node. It then sends DM-scene answers to parseDMAnswers and every other
 * answer item to parseAnswers, which picks a builder by tpl_type, and it ends with one option
 * node. Flow items go through buildAnsFlowNode, which reads table JSON with DataConvert and
 * parseJson and builds a query URL. Every method is static; the only shared state is the
 * QueGenerator counter.
 */
package com.tencent.grobot.presenter.business;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.grobot.common.Const;
import com.tencent.grobot.common.DataConvert;
import com.tencent.grobot.common.model.AnsComponentNode;
import com.tencent.grobot.common.model.AnsFlowNode;
import com.tencent.grobot.common.model.AnsFlowNode.FlowElement;
import com.tencent.grobot.common.model.AnsGiftNode;
import com.tencent.grobot.common.model.AnsOptionNode;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.BaseNode.PicStyleElement;
import com.tencent.grobot.common.model.DMComponentNode;
import com.tencent.grobot.common.model.DMOptionNode;
import com.tencent.grobot.common.model.DMTextNode;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.common.model.HotQuNode.HotQuElement;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.common.model.TimestampNode;
import com.tencent.grobot.presenter.jce.AnswerComponent;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.OptionItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataProcessor {
	
	// 5分钟
	public static final int	MAX_TIME_INTERVAL	= 60 * 5 * 1000;
	
	/**
	 * Values of AnswerItem.tpl_type that parseAnswers and parseDMAnswers branch on; any other
	 * value produces no node.
	 */
	public static final int ANSWER_ITEM_TEXT = 1;
	public static final int ANSWER_ITEM_PIC = 2;
	public static final int ANSWER_ITEM_VIDEO = 3;
	public static final int ANSWER_ITEM_TIP = 4;
	public static final int ANSWER_ITEM_FLOW = 5;
	public static final int ANSWER_ITEM_CONTAINER = 6;
	public static final int ANSWER_ITEM_HOT = 7;
	public static final int ANSWER_ITEM_GIFT = 8;
	
	/**
	 * Node types; CHAT_ITEM_TOOL is set on a component node when a container element converts to
	 * the flow type.
	 */
	public static final int CHAT_ITEM_TIMESTAMP = 31;
	public static final int CHAT_ITEM_TOOL = 30;
	
	/**
	 * Sentinel for lastTime meaning there is no earlier message, which forces a timestamp node
	 * flagged to show the latest time.
	 */
	public static final int INVLID_TIME = -1000;
	
	/**
	 * 解析用户发送的问题
	 */
	public static QuTextNode parseQuestion(String questionId, String questionText, int position, int robotType) {
		
		// Each call takes the next value of the process-wide QueGenerator counter, so question
		// order ids rise with every question built.
		QuTextNode textNode = new QuTextNode();
		textNode.questionId = questionId;
		textNode.text = questionText;
		textNode.position = position;
		textNode.robotType = robotType;
		textNode.quSendingState = 0;
		textNode.questionOrderId = QueGenerator.get();
		Log.d("voken", "ques pos = "+position);
		return textNode;
	}
	
	/**
	 * 解析答案，转换成通用的数据结构
	 * 
	 * @param answerId
	 * @param questionId
	 * @param status 答案状态
	 * @param lastTime
	 * @param curTime
	 * @param sceneFlag
	 * @param rootId
	 * @param answerItems
	 * @return
	 */
	public static ArrayList<BaseNode> parseAnswer(String answerId, String questionId, byte status, long lastTime,
			long curTime, int sceneFlag, String rootId, ArrayList<AnswerItem> answerItems,
			ArrayList<OptionItem> optionItems) {
		
		// When both answerItems and optionItems are null or empty, this empty list is returned; a
		// timestamp is only considered when answer items exist.
		ArrayList<BaseNode> nodes = new ArrayList<BaseNode>();
		if (answerItems != null && answerItems.size() > 0) {
			BaseNode timeStampNode = buildTimeStampNode(lastTime, curTime);
			if (timeStampNode != null) {
				nodes.add(timeStampNode);
			}
			
			// DM answers become a DM container with its texts; others one node per item.
			if (sceneFlag == Const.SCENE_DM) {
				parseDMAnswers(answerId, questionId, answerItems, nodes);
			} else {
				for (AnswerItem answerItem : answerItems) {
					parseAnswers(answerId, questionId, status, answerItem, nodes, sceneFlag);
				}
			}
		}
		// 解析问题选项
		if (optionItems != null && optionItems.size() > 0) {
			
			Log.d("parseAnswer","options size = "+optionItems.size());
			// DM-typed answers get a DM option node keyed by "rootId_questionId". Other
			// answers get a plain option node without a key.
			if(sceneFlag == Const.SCENE_DM){
				Log.d("parseAnswer","dm options ");

				DMOptionNode dmOptionNode = new DMOptionNode();
				dmOptionNode.optionItems = optionItems;
				dmOptionNode.key = (rootId + "_" + questionId);
				nodes.add(dmOptionNode);
			}else{
				Log.d("parseAnswer","normal options ");

				AnsOptionNode ansOptionNode = new AnsOptionNode();
				ansOptionNode.optionItems = optionItems;
				nodes.add(ansOptionNode);
			}
		}
		else{
			Log.d("parseAnswer","options size 0 or null ");

				
		}
		return nodes;
	}
	
	/**
	 * 构建时间戳节点
	 * 
	 * @param lastTime
	 * @param curTime
	 * @return
	 */
	public static BaseNode buildTimeStampNode(long lastTime, long curTime) {
		
		// Example: lastTime 1000 and curTime 200000 give a gap of 199000, which is not above
		// 300000, so no node is built.
		if (lastTime != INVLID_TIME && curTime - lastTime <= MAX_TIME_INTERVAL) {
			return null;
		}
		
		TimestampNode timestampNode = new TimestampNode();
		// The stored time comes from the device clock, not from curTime.
		timestampNode.timestamp = System.currentTimeMillis();
		if (lastTime == INVLID_TIME) {
			timestampNode.isShowLatestTime = true;
		}
		return timestampNode;
	}
	
	/**
	 * 解析一条答案(answer)中包含的多个子答案(answeritem)
	 * 
	 * @param questionId
	 * @param item
	 * @param nodes
	 */
	private static void parseAnswers(String answerId, String questionId, byte status, AnswerItem item, ArrayList<BaseNode> nodes, int sceneFlag) {
		
		// An item with no content yields nothing whatever its type, and a tpl_type matching no
		// branch below is dropped silently.
		if (item == null || nodes == null || item.content == null || item.content.size() <= 0) {
			return;
		}
		
		if (item.tpl_type == ANSWER_ITEM_PIC || item.tpl_type == ANSWER_ITEM_VIDEO
				|| item.tpl_type == ANSWER_ITEM_TIP || item.tpl_type == ANSWER_ITEM_CONTAINER) {
			//这个是图片类型的,    目前会把视频类型也当做图片类型来展示上屏
			
			AnsComponentNode node = buildAnsComponentNode(item);
			nodes.add(node);
		} else if (item.tpl_type == ANSWER_ITEM_TEXT) {
			//这个是普通文本类型
			for (AnswerComponent content : item.content) {
				// In the DM scene only components with flag 1 become DM text; the rest are
				// rendered as ordinary robot text.
				if (sceneFlag == Const.SCENE_DM && content.flag==1 ) {
					//dm 回答文本
					DMTextNode dmText = buildDmTextNode(answerId,questionId, content);
					nodes.add(dmText);
				} else {
					//robot 回答文本
					AnsTextNode textNode = buildAnsTextNode(answerId,questionId,status, content);
					nodes.add(textNode);
				}
			}
		} else if (item.tpl_type == ANSWER_ITEM_HOT) {
			//热门问题
			HotQuNode node = buildHotQuNode(item);
			if(node!=null){
				nodes.add(node);
			}
		} else if (item.tpl_type == ANSWER_ITEM_FLOW) {
			//工具节点，也是flow节点，
			for (AnswerComponent content : item.content) {
				AnsFlowNode node = buildAnsFlowNode(content);
				if (node != null) {
					nodes.add(node);
				}
			}
		} else if (item.tpl_type == ANSWER_ITEM_GIFT) {
			//礼包
			AnsGiftNode node = buildAnsGiftNode(item);
			if (node != null) {
				nodes.add(node);
			}
		}
	}
	
	/**
	 * 数据结构转化
	 * 
	 * @param item
	 * @return
	 */
	private static AnsComponentNode buildAnsComponentNode(AnswerItem item) {
		
		// Builds one picture-style element per non-null component, in content order.
		if (item == null) {
			return null;
		}
		AnsComponentNode node = new AnsComponentNode();
		for (AnswerComponent content : item.content) {
			if (content == null) {
				continue;
			}
			
			PicStyleElement nodeItem = new PicStyleElement();
			// 当此字段是5的时候，也是工具节点，需要在外层进行包装
			if (item.tpl_type == ANSWER_ITEM_CONTAINER && content.element != null) {
				nodeItem.type = DataConvert.stringContentTypeToInt(content.element.content_type);
				nodeItem.coverText = content.element.name;
				nodeItem.thumbImageUrl = content.element.card_image;
				nodeItem.imageUrl = content.element.image;
				nodeItem.actionUrl = content.element.url;
				nodeItem.resourceId = content.element.resource_id;
				// A flow-typed element shows its content text instead of its name and marks the
				// whole node as a tool; a later non-flow element does not clear that mark.
				if (nodeItem.type == ANSWER_ITEM_FLOW) {
					nodeItem.coverText = content.element.content;
					node.setNodeType(CHAT_ITEM_TOOL);
				}
			} else {
				nodeItem.type = item.tpl_type;
				nodeItem.coverText = content.name;
				nodeItem.thumbImageUrl = content.card_image;
				nodeItem.imageUrl = content.image;
				nodeItem.actionUrl = content.url;
				nodeItem.resourceId = content.resource_id;
			}
			
			// With only a thumbnail, the thumbnail also serves as the full image.
			if(!TextUtils.isEmpty(nodeItem.thumbImageUrl) && TextUtils.isEmpty(nodeItem.imageUrl)){
				nodeItem.imageUrl=nodeItem.thumbImageUrl;
			}
			node.nodeItemList.add(nodeItem);
		}
		
		// Every component was null, so there is nothing to show.
		if (node.nodeItemList.size() == 0) {
			return null;
		}
		return node;
	}
	
	
	/**
	 * Assumes a non-null item; the caller has already checked that its content list is non-empty.
	 */
	private static HotQuNode buildHotQuNode(AnswerItem item) {
		final HotQuNode hotQuNode = new HotQuNode();
		
		for (AnswerComponent content : item.content) {
			// Components without a question list are skipped; if all are skipped the method
			// returns null and parseAnswers adds nothing.
			if (content == null || content.question==null || content.question.size()<=0) {
				continue;
			}
		
			HotQuElement element = new HotQuElement();
			element.title = content.title;
			element.contentList = content.question;
			hotQuNode.hotQuItems.add(element);
		}
		
		if (hotQuNode.hotQuItems.size() == 0) {
			return null;
		}
		return hotQuNode;
		
	}
	
	/**
	 * Same shape as the component builder, but cover text comes from package_name and the element
	 * also carries the ams and group ids.
	 */
	private static AnsGiftNode buildAnsGiftNode(AnswerItem item) {
		if (item == null) {
			return null;
		}
		AnsGiftNode node = new AnsGiftNode();
		for (AnswerComponent content : item.content) {
			if (content == null) {
				continue;
			}
			
			PicStyleElement nodeItem = new PicStyleElement();
			nodeItem.type = item.tpl_type;
			nodeItem.thumbImageUrl = content.card_image;
			nodeItem.imageUrl = content.image;
			nodeItem.coverText = content.package_name;
			nodeItem.actionUrl = content.url;
			nodeItem.amsId = content.ams_id;
			nodeItem.groupId = content.group_id;
			
			if(!TextUtils.isEmpty(nodeItem.thumbImageUrl) && TextUtils.isEmpty(nodeItem.imageUrl)){
				nodeItem.imageUrl=nodeItem.thumbImageUrl;
			}
			node.gifList.add(nodeItem);
		}
		
		if (node.gifList.size() == 0) {
			return null;
		}
		// Runs only when at least one gift element was collected.
		node.initGiftParam();  // 初始化礼包参数
		return node;
		
	}
	
	/**
	 * 数据结构转化
	 * 
	 * @param content
	 * @return
	 */
	private static AnsFlowNode buildAnsFlowNode(AnswerComponent content) {
		
		if (content == null) {
			return null;
		}
		
		// Copies the tool fields directly; tool_desc is stored as the history text.
		AnsFlowNode node = new AnsFlowNode();
		node.timePeriod = content.time_period;
		node.name = content.tool_name;
		node.appIndex = content.app_index;
		node.history = content.tool_desc;
		
		node.flowListAction = buildUrl(content.url, content.time_period, content.tool_name, content.app_index);
		
		// 解析表头
		List<String> itemList = DataConvert.getListFromJson("head", content.tool_data);
		// A non-empty "head" array in tool_data becomes the first row. Up to five data rows
		// follow; for example, eight rows in "list" give a header plus five rows, six elements in
		// all.
		if (itemList != null && itemList.size() != 0) {
			// 说明有本土内容
			FlowElement nodeItem = new FlowElement();
			nodeItem.itemList = itemList;
			node.flowList.add(nodeItem);
			
			// 解析表内容，暂时取最近的5天
			List<FlowElement> contentList = parseJson("head_column", "list", content.tool_data);
			if (contentList != null && contentList.size() > 0) {
				for (int i = 0; i < 5 && i < contentList.size(); i++) {
					node.flowList.add(contentList.get(i));
				}
			} else {
				// A header without data rows falls back to the server error message, if any, so
				// the node may hold only its header.
				FlowElement errorElement = buildErrorElement(content.err_msg);
				if (errorElement != null) {
					node.flowList.add(errorElement);
				}
			}
		} else {
			// 1、如果不存在本土内容，但是下发了err_msg，则要显示错误信息
			FlowElement errorElement = buildErrorElement(content.err_msg);
			if (errorElement != null) {
				node.flowList.add(errorElement);
			} else {
				// 2、如果本土内容和err_msg均不存在，则直接跳过（不要干出个东西来）
				return null;
			}
		}
		
		return node;
	}
	
	private static String buildUrl(String baseUrl, int timePreiod, String toolName, String appIndex) {
		// An empty baseUrl yields an empty string. Otherwise the parameters are joined with "?" if
		// the base has no query yet, or "&" if it does.
		String resultUrl = "";
		if (!TextUtils.isEmpty(baseUrl)) {
			if (!baseUrl.contains("?")) {
				baseUrl += "?";
			} else {
				baseUrl += "&";
			}
			
			String encodedToolName = "";
			if (!TextUtils.isEmpty(toolName)) {
				// 这里进行了两次编码
				try {
					// Double encoding example: "a b" becomes "a+b" after the first pass and
					// "a%2Bb" after the second. If encoding throws, the title stays empty.
					encodedToolName = URLEncoder.encode(URLEncoder.encode(toolName, "utf-8"), "utf-8");
				} catch (Throwable e) {
				}
			}
			resultUrl = baseUrl + "apiIndex=" + appIndex + "&timePeriod=" + timePreiod + "&title=" + encodedToolName;
		}
		
		return resultUrl;
	}
	
	/**
	 * 创建异常数据
	 * 
	 * @param errMsg
	 * @return
	 */
	public static FlowElement buildErrorElement(String errMsg) {
		// Wraps a non-empty message as a one-cell row; null or empty input returns null so callers
		// can tell there is no error to show.
		if (!TextUtils.isEmpty(errMsg)) {
			FlowElement nodeItem = new FlowElement();
			nodeItem.itemList = new ArrayList<String>();
			nodeItem.itemList.add(errMsg);
			return nodeItem;
		}
		return null;
	}
	
	/**
	 * Builds one row per object in the headListKey array, reading that object's values in the
	 * order of the key names in the headColumnKey array. Example: columns ["d","v"] and list
	 * [{"d":"x","v":"y"}] give one row ["x","y"]. Empty input returns null. A missing key or
	 * malformed JSON stops parsing and returns the rows finished so far, possibly an empty list.
	 */
	public static List<FlowElement> parseJson(String headColumnKey, String headListKey, String headListData) {
		
		if (TextUtils.isEmpty(headListData)) {
			return null;
		}
		
		List<FlowElement> nodeList = new ArrayList<FlowElement>();
		
		try {
			JSONObject rootElement = new JSONObject(headListData);
			
			JSONArray jsonArray_head_column = rootElement.getJSONArray(headColumnKey);
			JSONArray jsonArray_list = rootElement.getJSONArray(headListKey);
			
			for (int index = 0; index < jsonArray_list.length(); index++) {
				
				FlowElement nodeItem = new FlowElement();
				JSONObject jsonObject_item = jsonArray_list.getJSONObject(index);
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < jsonArray_head_column.length(); j++) {
					String key = jsonArray_head_column.getString(j);
					String value = jsonObject_item.getString(key);
					list.add(value);
				}
				nodeItem.itemList = list;
				nodeList.add(nodeItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nodeList;
	}
	
	/**
	 * A null content still produces a node with only its time initialised; otherwise the text,
	 * link URL and link word are merged by parseRichText.
	 */
	private static AnsTextNode buildAnsTextNode(String answerId, String questionId, byte status, AnswerComponent content) {
		
		AnsTextNode textNode = new AnsTextNode();
		if (content != null) {
			textNode.questionId = questionId;
			textNode.answerId = answerId;
			textNode.status = status;
			String rawText = content.text;
			String url = content.url;
			String linkText = content.link_word;
			textNode.parseRichText(rawText, url, linkText);
		}
		
		textNode.initTime();
		return textNode;
	}
	
	/**
	 * Unlike the robot text builder, the raw text is stored as is, with no rich-text parsing and
	 * no time initialisation.
	 */
	private static DMTextNode buildDmTextNode(String answerId, String questionId, AnswerComponent content) {
		
		DMTextNode textNode = new DMTextNode();
		if (content != null) {
			textNode.questionId = questionId;
			textNode.answerId = answerId;
			textNode.rawText = content.text;
		}
		
		return textNode;
	}
	
    public static class QueGenerator{
        /**
         * Starts at 1 and is never reset; AtomicInteger gives concurrent callers distinct values.
         */
        private static AtomicInteger SEQ = new AtomicInteger(1);

        public static int get(){
            return SEQ.getAndIncrement();
        }
    }
    
    
    
    /**
	 * 解析一条答案(answer)中包含的多个子答案(answeritem)
	 * 
	 * @param questionId
	 * @param items
	 * @param nodes
	 */
	private static void parseDMAnswers(String answerId, String questionId, ArrayList<AnswerItem> items, ArrayList<BaseNode> nodes) {
		
		// Only the first component of a text-type head item is examined. Flag 1 emits one DM text
		// node and returns, ignoring every later item. Any other flag stores its text as the
		// caption of the shared component node.
		if (items != null && items.size() > 0) {
			DMComponentNode componentNode = new DMComponentNode();
			
			AnswerItem headItem = items.get(0);
			if (headItem.tpl_type == ANSWER_ITEM_TEXT) {//文本类型的
				for (AnswerComponent content : headItem.content) {
					if (content.flag==1) {//Dm 回答的文字
						DMTextNode textNode = buildDmTextNode(answerId,questionId, content);
						nodes.add(textNode);
						return;
					} else {
						//默认是文本类型
						componentNode.text = content.text;
					}
					break;
				}
			}
			
			// A lone head item still emits the component node, even when it has no caption.
			if (items.size() == 1) {
				nodes.add(componentNode);
			}
			
			// Tracks whether the shared component node, which carries the head caption, is already
			// in the list, so it is emitted at most once.
			boolean hasAddComponent = false;
			
			for (int i=1;i<items.size();i++) {
				AnswerItem item = items.get(i);
				
				if (item.tpl_type == ANSWER_ITEM_PIC || item.tpl_type == ANSWER_ITEM_VIDEO
						|| item.tpl_type == ANSWER_ITEM_TIP || item.tpl_type == ANSWER_ITEM_CONTAINER) {
					//这个是图片类型的
					
					if (!hasAddComponent) {
						 // The first media item fills the shared node that carries the caption;
						 // later media items each get a fresh node without a caption.
						 DMComponentNode node = buildDmComponentNode(item, componentNode);
						 nodes.add(node);
						 hasAddComponent = true;
					} else {
						DMComponentNode node = buildDmComponentNode(item, new DMComponentNode());
						nodes.add(node);
					}

				} else if (item.tpl_type == ANSWER_ITEM_TEXT) {
					// A text item first flushes the shared node if no media item has done so, so
					// the caption comes before the text lines; every component then becomes a DM
					// text node.
					if (!hasAddComponent) {
						nodes.add(componentNode);
						hasAddComponent = true;
					}
					//这个是普通文本类型
					for (AnswerComponent content : item.content) {
						DMTextNode textNode = buildDmTextNode(answerId,questionId, content);
						nodes.add(textNode);
					}
				}
			}
		}
	}
	
	
    /**
     * Appends elements to the given node in place and returns the same node. A null item returns
     * it unchanged, and unlike buildAnsComponentNode it never returns null and never marks the
     * node as a tool.
     */
    private static DMComponentNode buildDmComponentNode(AnswerItem item, DMComponentNode componentNode) {
		
		if (item == null) {
			return componentNode;
		}
		
		for (AnswerComponent content : item.content) {
			if (content == null) {
				continue;
			}
			PicStyleElement nodeItem = new PicStyleElement();
			if (item.tpl_type == ANSWER_ITEM_CONTAINER && content.element != null) {
				nodeItem.type = DataConvert.stringContentTypeToInt(content.element.content_type);
				nodeItem.coverText = content.element.name;
				nodeItem.thumbImageUrl = content.element.card_image;
				nodeItem.imageUrl = content.element.image;
				nodeItem.actionUrl = content.element.url;
				nodeItem.resourceId = content.element.resource_id;
			} else {
				nodeItem.type = item.tpl_type;
				nodeItem.coverText = content.name;
				nodeItem.thumbImageUrl = content.card_image;
				nodeItem.imageUrl = content.image;
				nodeItem.actionUrl = content.url;
				nodeItem.resourceId = content.resource_id;
			}
			
			// As in the other builders, the thumbnail stands in for a missing full image.
			if(!TextUtils.isEmpty(nodeItem.thumbImageUrl) && TextUtils.isEmpty(nodeItem.imageUrl)){
				nodeItem.imageUrl=nodeItem.thumbImageUrl;
			}
			componentNode.nodeItemList.add(nodeItem);
		}
		
		return componentNode;
	}
	
	
}
