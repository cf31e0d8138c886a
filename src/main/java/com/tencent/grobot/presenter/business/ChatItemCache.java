/*
 * Keeps chat nodes in insertion order in one list, hands out that live list, and trims the oldest
 * nodes when a batch is added to a cache already over its limit.
 */
package com.tencent.grobot.presenter.business;

import com.tencent.grobot.common.model.BaseNode;

import java.util.ArrayList;

public class ChatItemCache {

    private ArrayList<BaseNode> chatItems;

    private static final int MAX_SIZE = 100;

    public ChatItemCache() {
        chatItems = new ArrayList<>();
    }

    /**
     * Returns the live list, so a caller's changes change the cache.
     */
    public ArrayList<BaseNode> getChatItems() {
        return chatItems;
    }

    public int getSize() {
        return chatItems == null ? 0 : chatItems.size();
    }

    public void clear() {
        if (getSize() > 0) {
            chatItems.clear();
        }
    }

    /**
     * Null items are skipped, and the returned size counts every node held.
     */
    public int addChatItem(BaseNode item) {
        if (chatItems != null && item != null) {
            chatItems.add(item);
        }
        return getSize();
    }

    public void addChatItems(ArrayList<BaseNode> items) {
        if (chatItems != null && items != null && items.size() > 0) {
            // Trims only when more than 100 nodes are held, removing as many as the batch adds:
            // with 101 held and 5 added, 5 are removed and 101 remain.
            if (getSize() > MAX_SIZE) {
                // drop the oldest entries to make room for the new ones
                int removeSize = items.size() < getSize() ? items.size() : getSize();
                for (int i = 0; i < removeSize; i++) {
                    chatItems.remove(0);
                }
            }
            chatItems.addAll(items);
        }
    }

}
