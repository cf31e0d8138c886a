/*
 * Plain data for one player question in the chat list, reporting CHAT_ITEM_QUESTION.
 */
package com.tencent.grobot.common.model;

/**
 * A question the player sent. quSendingState: 0 sending, 1 answered, 2 failed.
 */
public class QuTextNode extends BaseNode {
    public String questionId;
    public String text;
    public int position;
    public int robotType;
    /**
     * Starts at 0, which means sending, because int fields default to zero.
     */
    public int quSendingState;
    public int questionOrderId;
    /** Milliseconds of the time row shown above the question, 0 when none. */
    public long showTimestamp;

    @Override
    public int getType() {
        return CHAT_ITEM_QUESTION;
    }
}
