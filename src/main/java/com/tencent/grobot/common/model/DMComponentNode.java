/*
 * Dialogue container node holding text plus picture and text elements, always typed
 * CHAT_DM_CONTAINER (42).
 */
package com.tencent.grobot.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话
 */
public class DMComponentNode extends BaseNode {

    public   String text = "";
    public   List<PicStyleElement>  nodeItemList = new ArrayList<>();

    @Override
    public int getType() {
        return CHAT_DM_CONTAINER;
    }
}
