/*
 * Integer IDs for UI events, starting at UI_EVENT_BEGIN; the web layout show and hide events are
 * 1001 and 1002.
 */
package com.tencent.grobot.common.evnet;

public class EventDispatcherEnum {

    /**
     * UI事件的ID开始值。
     */
    public static final int UI_EVENT_BEGIN = 1000;

    /**
     * UI事件的ID结束值。
     */
    public static final int UI_EVENT_END = 2000;

    /**
     * web布局显示事件数值。
     */
    public static final int UI_EVENT_WEBLAYOUT_SHOW = UI_EVENT_BEGIN + 1;

    /**
     * web布局隐藏事件数值。
     */
    public static final int UI_EVENT_WEBLAYOUT_HIDE = UI_EVENT_BEGIN + 2;

}
