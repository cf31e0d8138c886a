/*
 * Model of one text answer in the chat. parseRichText fills text, actionUrl and the raw link word,
 * then parses the link word into linkInfos. The BaseNode getters expose text as the raw content,
 * actionUrl as the extra, and status and timestamp as stored. initTime stamps the node in seconds.
 */
package com.tencent.grobot.common.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A text answer. The raw text is stored as it came; actionUrl opens the web panel; the link word
 * is a JSON array of {"questionId","word"}: words in the text that ask another question.
 */
public class AnsTextNode extends BaseNode {
    public String questionId;
    public String answerId;
    public String actionUrl = "";
    public int status = 0;
    public String text = "";
    public List<QuestionLinkInfo> linkInfos = new ArrayList<>();
    /** Seconds, like the DB time column; -1 until initTime. */
    public long timestamp = -1;
    private String linkWord = "";

    public static class QuestionLinkInfo implements Serializable {
        public String questionId;
        public String word;
    }

    public void parseRichText(String raw, String url, String linkWord) {
        this.text = raw == null ? "" : raw;
        this.actionUrl = url == null ? "" : url;
        this.linkWord = linkWord == null ? "" : linkWord;
        // Clearing first makes a reparse replace the earlier links instead of adding to them.
        linkInfos.clear();
        // A null or empty link word leaves linkInfos empty while the text and URL are still
        // stored.
        if (TextUtils.isEmpty(linkWord)) {
            return;
        }
        // Entries parsed before a malformed element are kept and the failure is only printed, so a
        // bad array yields a partial list.
        try {
            JSONArray array = new JSONArray(linkWord);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                QuestionLinkInfo info = new QuestionLinkInfo();
                info.questionId = o.optString("questionId");
                info.word = o.optString("word");
                // Entries without a word are dropped because the text has nothing to mark for
                // them; a missing questionId becomes "" through optString.
                if (!TextUtils.isEmpty(info.word)) {
                    linkInfos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLinkWord() {
        return linkWord;
    }

    public void initTime() {
        // Whole seconds since the epoch; for example, 12,345 ms becomes 12.
        timestamp = System.currentTimeMillis() / 1000;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getRawContent() {
        return text;
    }

    @Override
    public String getExtra() {
        return actionUrl;
    }

    @Override
    public int getType() {
        return CHAT_ITEM_TEXT;
    }
}
