package com.tencent.grobot.common.evnet;

import android.os.Message;

/**
 * 事件监听
 */
public interface EventListener {
    /**
     * 处理事件。
     *
     * @param eventMessage 事件消息
     */
    public void handleEvent(Message eventMessage);
}
