/*
 * Dialogue option node listing OptionItem choices; getKey returns the key field, which has no
 * default value.
 */
package com.tencent.grobot.common.model;

import com.tencent.grobot.presenter.jce.OptionItem;

import java.util.List;

public class DMOptionNode extends BaseNode {
    public List<OptionItem> optionItems;
    public  String              key;
    @Override
    public String getKey(){
        return key;
    }

    @Override
    public int getType() {
        return CHAT_DM_OPTTION;
    }
}
