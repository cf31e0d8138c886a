/*
 * Sends usage events to the LogService registered with GRobotManager, as module id, click id and
 * an optional interval string. StConst holds the ids callers pass; nothing is reported when no
 * LogService is registered.
 */
package com.tencent.grobot.ui;

import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.log.LogService;

public class LogBridge {
	
	/**
	 * The module ids, click ids and interval types are separate groups, so the same number can
	 * mean different things in each group.
	 */
	public interface StConst {
		int MODULE_ID_MAIN = 1;//主模块
		int MODULE_ID_TOOL = 2;//tools
		int MODULE_ID_HISTROY = 21;//历史对话
		int MODULE_ID_SIMULATOR = 15;//模拟器
		int MODULE_ID_WIN = 13;//奖金池
		int MODULE_ID_GIFT = 10;//双十二红包成功领取page 
		int MODULE_ID_VIDEO  = 9;//视频层
		int MODULE_ID_TIPS = 8;//小贴士层
		int MODULE_ID_VOICE = 29;//语音层
		int MODULE_ID_HOT = 30;//热门
		int MODULE_ID_INTRO = 31;//介绍页
		int MODULE_ID_ACCESS_TIME = 27;//处于前台的时间
		//click_id
		int CLICK_ID_EXPOSURE = 1;
		int CLICK_ID_ACTION = 2;
		int CLICK_ID_CLOSE = 3;//关闭贤心(关闭界面)
		
		//interval_type
		int INTERVAL_TYPE_MAIN = 1;//主层
		int INTERVAL_TYPE_TIPS = 2;//小贴士
		int INTERVAL_TYPE_VIDEO = 3;//视频层
		int INTERVAL_TYPE_FLOW = 4;//回答流
		int INTERVAL_TYPE_SIMULATOR = 5;//模拟器
	}
	
	/**
	 * interval_type is passed through as is, may be null, and some callers put other data in it,
	 * such as an elapsed time in seconds or an option id.
	 */
	public static void report(int module_id, int click_id, String interval_type){
		LogService logService = (LogService)GRobotManager.getInstance().getServices(LogService.class.getSimpleName());
        if (logService !=null){
        	logService.reportAction(module_id, click_id, interval_type);
        }
    }
}
