/*
 * Holds the OptionItems offered with an answer and reports CHAT_ITEM_OPTION; optionItems stays
 * null until it is set.
 */
package com.tencent.grobot.common.model;

import com.tencent.grobot.presenter.jce.OptionItem;

import java.util.ArrayList;

/**
 * The options offered under an answer; tapping one asks it.
 */
public class AnsOptionNode extends BaseNode {
    public ArrayList<OptionItem> optionItems;

    @Override
    public int getType() {
        return CHAT_ITEM_OPTION;
    }
}
