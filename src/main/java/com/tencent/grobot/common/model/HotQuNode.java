/*
 * Holds the hot questions as titled groups, each carrying its QuestionElements, and reports
 * CHAT_ITEM_HOT as its type.
 */
package com.tencent.grobot.common.model;

import com.tencent.grobot.presenter.jce.QuestionElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hot questions, grouped under titles.
 */
public class HotQuNode extends BaseNode {
    public List<HotQuElement> hotQuItems = new ArrayList<>();

    public static class HotQuElement implements Serializable {
        public String title;
        /**
         * Can be null, because only the outer list is initialised.
         */
        public ArrayList<QuestionElement> contentList;
    }

    @Override
    public int getType() {
        return CHAT_ITEM_HOT;
    }
}
