/*
 * Answer container node whose reported type can be overridden; until setNodeType sets another
 * value it reports CHAT_ITEM_CONTAINER (6).
 */
package com.tencent.grobot.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话
 */
public class AnsComponentNode extends BaseNode {

    private int nodeType = -1;
    //type-1文字类型；type-2图片类型
    // coverText为覆盖在图片上文字。
    public List<PicStyleElement> nodeItemList = new ArrayList<>();

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public int getType() {
        // -1 marks the type as unset, so setting -1 restores the default.
        if (nodeType != -1) {
            return nodeType;
        }
        return CHAT_ITEM_CONTAINER;
    }
}
