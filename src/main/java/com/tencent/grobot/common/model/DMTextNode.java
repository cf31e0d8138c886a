/*
 * Dialogue text node whose timestamp and status are plain fields, so the BaseNode accessors keep
 * their defaults.
 */
package com.tencent.grobot.common.model;

public class DMTextNode extends BaseNode {
    public    String              questionId;
    public String              answerId;
    public     long timestamp = -1;
    public  int    status = 0;
    public  String rawText;

    @Override
    public int getType() {
        return CHAT_DM_TEXT;
    }

}
