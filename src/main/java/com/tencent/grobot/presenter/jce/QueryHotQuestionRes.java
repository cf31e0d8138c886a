/*
 * Carries a game id, an open id and a list of AssocQuestion entries under JCE tags 0, 1 and 2; all
 * three are optional when decoding.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class QueryHotQuestionRes extends JceStruct {

    public int gameId = 0;
    public String openId = "";
    public ArrayList<AssocQuestion> questionList = null;

    public QueryHotQuestionRes() {
    }

    public QueryHotQuestionRes(int gameId, String openId, ArrayList<AssocQuestion> questionList) {
        this.gameId = gameId;
        this.openId = openId;
        this.questionList = questionList;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(gameId, 0);
        if (openId != null) {
            stream.write(openId, 1);
        }
        // A null list is left out of the stream entirely, so readers must handle its absence at
        // tag 2.
        if (questionList != null) {
            stream.write(questionList, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        gameId = stream.read(gameId, 0, false);
        openId = stream.readString(1, false);
        questionList = (ArrayList) stream.read(cache_questionList, 2, false);
    }

    /**
     * The list holds one AssocQuestion so the stream can see the element type when decoding tag 2;
     * it serves only as a prototype and is not the decoded result.
     */
    static ArrayList<AssocQuestion> cache_questionList = new ArrayList<AssocQuestion>();

    static {
        AssocQuestion question = new AssocQuestion();
        cache_questionList.add(question);
    }
}
