/*
 * Plain data holder for a tool card in the chat list, reporting CHAT_ITEM_FLOW as its type.
 */
package com.tencent.grobot.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tool card: a header row and up to five data rows (or an error row), opening flowListAction.
 */
public class AnsFlowNode extends BaseNode {
    public int timePeriod;
    public String name;
    public String appIndex;
    public String history;
    public String flowListAction;
    public List<FlowElement> flowList = new ArrayList<>();

    /**
     * One row of the card; itemList holds its strings in order.
     */
    public static class FlowElement implements Serializable {
        public List<String> itemList;
    }

    @Override
    public int getType() {
        return CHAT_ITEM_FLOW;
    }
}
