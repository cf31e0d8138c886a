/*
 * A time row node that stores its time in milliseconds.
 */
package com.tencent.grobot.common.model;

/**
 * A time row between messages; timestamp in milliseconds.
 */
public class TimestampNode extends BaseNode {
    public long timestamp;
    public boolean isShowLatestTime;

    @Override
    public long getTimestamp() {
        // Converts to seconds for BaseNode callers; a zero or negative time reports -1, the same
        // value as an unstamped answer node.
        return timestamp > 0 ? timestamp / 1000 : -1;
    }

    @Override
    public int getType() {
        return CHAT_ITEM_TIMESTAMP;
    }
}
