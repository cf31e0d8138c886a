/*
 * Serializable base for chat items: each concrete subclass reports a type constant that tells item
 * kinds apart, and may override key, status, timestamp, extra and raw-content accessors whose
 * defaults are "", 0 or -1.
 */
package com.tencent.grobot.common.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 基础节点。
 */
public abstract class BaseNode implements Serializable {

    //节点类型
    public static final int CHAT_ITEM_TEXT    = 1;//纯文本
    public static final int CHAT_ITEM_PIC     = 2;//纯图片
    public static final int CHAT_ITEM_VIDEO   = 3;

    public static final int CHAT_ITEM_FLOW    = 5;//文本、图片（组合）

    public static final int CHAT_ITEM_CONTAINER = 6;
    public static final int CHAT_ITEM_HOT       = 7;
    public static final int CHAT_ITEM_GIF       = 8;
    public static final int CHAT_ITEM_OPTION    = 22;//答案选择
    public static final int CHAT_ITEM_QUESTION  = 21;//问题选择
    public static final int CHAT_ITEM_TIMESTAMP = 31;

    public static final int CHAT_DM_OPTTION     = 40;
    public static final int CHAT_DM_TEXT        = 41;
    public static final int CHAT_DM_CONTAINER   = 42;
    public static final int CHAT_ITEM_TOOL      = 30;

    /**
     * One piece of a mixed text and picture item, with image, thumbnail, overlay text, action link
     * and resource ids.
     */
    public static class PicStyleElement implements Serializable {
        public int    type;//1：文本；2：图片

        public String imageUrl;
        public String thumbImageUrl;
        public String coverText;
        public String actionUrl;
        public String amsId;
        public String groupId;
        public String resourceId;

        /**
         * Only a picture element (type 2) with a non-empty actionUrl counts as a hyperlink; a text
         * element with a URL never does.
         */
        public boolean isHyperlink(){
            if(type == 2){
                return !TextUtils.isEmpty(actionUrl);
            }
            return false;
        }
    }
    public abstract int getType();

    public String getKey(){
        return "";
    }

    public int getStatus(){
        return 0;
    }

    /**
     * -1 signals that the node carries no timestamp.
     */
    public long getTimestamp(){
        return -1;
    }

    public String getExtra(){
        return "";
    }

    /**
     * The default discards the string; AnsGiftNode overrides both this and getExtra to carry its
     * status.
     */
    public void parseExtra(String extra){}

    public String getRawContent(){
        return "";
    }
}
