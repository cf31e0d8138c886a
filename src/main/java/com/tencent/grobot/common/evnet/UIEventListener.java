package com.tencent.grobot.common.evnet;

import android.os.Message;

/**
 * UI事件监听
 */
public interface UIEventListener {
    /**
     * 处理UI事件。
     *
     * @param eventMessage 事件消息
     */
    public void handleUIEvent(Message eventMessage);

}
