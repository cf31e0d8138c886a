/*
 * Carries question and answer ids, lists of answer and option items, and session and scene values
 * as a JCE struct. readFrom fills the fields from tags 1 to 12 of a JceInputStream, and writeTo
 * emits them under the same tags, so the two methods must stay in step with each other and with
 * whatever peer encodes the message. Tags 1 to 8 are read as required and tags 9 to 12 as
 * optional. The two list fields are decoded against static one-element prototype lists that the
 * static block builds when the class is initialised. display and displaySimple render the same
 * fields in tag order as text.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AskRes extends JceStruct implements Cloneable
{
    /**
     * Prototype for decoding tag 6. JCE list reads take the element type from the list's first
     * entry, which the static block adds as a fresh AnswerItem; every instance shares this list.
     */
    static ArrayList<AnswerItem> cache_answer = new ArrayList<AnswerItem>();
    /**
     * Prototype for tag 7. The declaration leaves it null and the static block fills it in; static
     * initialisers run in textual order, so it exists before any readFrom.
     */
    static ArrayList<OptionItem> cache_option;

    public String gameId;
    public String source;
    public String openId;
    public String questionId;
    public String answerId;
    public ArrayList<AnswerItem> answer;
    public ArrayList<OptionItem> option;
    public boolean isLikeDisplay;
    public int timestamp;
    public String sessionId;
    public int sceneFlag;
    public String rootId;

    /**
     * Defaults are empty strings, null lists, isLikeDisplay true, and timestamp and sceneFlag at
     * 0.
     */
    public AskRes()
    {
        this.gameId = "";
        this.source = "";
        this.openId = "";
        this.questionId = "";
        this.answerId = "";
        this.answer = null;
        this.option = null;
        this.isLikeDisplay = true;
        this.timestamp = 0;
        this.sessionId = "";
        this.sceneFlag = 0;
        this.rootId = "";
    }

    /**
     * Sets the same defaults as the no-argument constructor and then overwrites every field with
     * its argument, so a null argument leaves its field null rather than at the default.
     */
    public AskRes(String gameId, String source, String openId, String questionId, String answerId, ArrayList<AnswerItem> answer, ArrayList<OptionItem> option, boolean isLikeDisplay, int timestamp, String sessionId, int sceneFlag, String rootId)
    {
        this.gameId = "";
        this.source = "";
        this.openId = "";
        this.questionId = "";
        this.answerId = "";
        this.answer = null;
        this.option = null;
        this.isLikeDisplay = true;
        this.timestamp = 0;
        this.sessionId = "";
        this.sceneFlag = 0;
        this.rootId = "";
        this.gameId = gameId;
        this.source = source;
        this.openId = openId;
        this.questionId = questionId;
        this.answerId = answerId;
        this.answer = answer;
        this.option = option;
        this.isLikeDisplay = isLikeDisplay;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.sceneFlag = sceneFlag;
        this.rootId = rootId;
    }

    public String className()
    {
        return "Protocol.AskRes";
    }

    /**
     * Makes a shallow copy through Object.clone, which the Cloneable interface allows; the copy
     * shares the answer and option lists with the original, so editing a list through one shows
     * through the other.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return null;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.gameId, "gameId");
        displayer.display(this.source, "source");
        displayer.display(this.openId, "openId");
        displayer.display(this.questionId, "questionId");
        displayer.display(this.answerId, "answerId");
        displayer.display(this.answer, "answer");
        displayer.display(this.option, "option");
        displayer.display(this.isLikeDisplay, "isLikeDisplay");
        displayer.display(this.timestamp, "timestamp");
        displayer.display(this.sessionId, "sessionId");
        displayer.display(this.sceneFlag, "sceneFlag");
        displayer.display(this.rootId, "rootId");
    }

    /**
     * The flag is true for every field but rootId, so a separator follows each value except the
     * last; if fields are added, keep the final call at false.
     */
    public void displaySimple(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.displaySimple(this.gameId, true);
        displayer.displaySimple(this.source, true);
        displayer.displaySimple(this.openId, true);
        displayer.displaySimple(this.questionId, true);
        displayer.displaySimple(this.answerId, true);
        displayer.displaySimple(this.answer, true);
        displayer.displaySimple(this.option, true);
        displayer.displaySimple(this.isLikeDisplay, true);
        displayer.displaySimple(this.timestamp, true);
        displayer.displaySimple(this.sessionId, true);
        displayer.displaySimple(this.sceneFlag, true);
        displayer.displaySimple(this.rootId, false);
    }

    /**
     * Compares all twelve fields pairwise with JceUtil.equals, in tag order.
     */
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        AskRes res = (AskRes)other;
        return (JceUtil.equals(this.gameId, res.gameId)) && (JceUtil.equals(this.source, res.source)) && (JceUtil.equals(this.openId, res.openId)) && (JceUtil.equals(this.questionId, res.questionId)) && (JceUtil.equals(this.answerId, res.answerId)) && (JceUtil.equals(this.answer, res.answer)) && (JceUtil.equals(this.option, res.option)) && (JceUtil.equals(this.isLikeDisplay, res.isLikeDisplay)) && (JceUtil.equals(this.timestamp, res.timestamp)) && (JceUtil.equals(this.sessionId, res.sessionId)) && (JceUtil.equals(this.sceneFlag, res.sceneFlag)) && (JceUtil.equals(this.rootId, res.rootId));
    }

    public String fullClassName()
    {
        return "com.tencent.grobot.presenter.jce.Protocol.AskRes";
    }

    public String getAnswerId()
    {
        return this.answerId;
    }

    public ArrayList<AnswerItem> getAnswer()
    {
        return this.answer;
    }

    public String getGameId()
    {
        return this.gameId;
    }

    public boolean getIsLikeDisplay()
    {
        return this.isLikeDisplay;
    }

    public String getOpenId()
    {
        return this.openId;
    }

    public ArrayList<OptionItem> getOption()
    {
        return this.option;
    }

    public String getQuestionId()
    {
        return this.questionId;
    }

    public String getRootId()
    {
        return this.rootId;
    }

    public int getSceneFlag()
    {
        return this.sceneFlag;
    }

    public String getSessionId()
    {
        return this.sessionId;
    }

    public String getSource()
    {
        return this.source;
    }

    public int getTimestamp()
    {
        return this.timestamp;
    }

    public int hashCode()
    {
        try
        {
            Exception exception = new Exception("Need define key first!");
            throw exception;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The second argument is the tag and the third marks it required. For the optional primitive
     * tags 9 and 11, the current field value is passed as the default, so an absent tag keeps it;
     * for example, on a fresh instance timestamp stays 0.
     */
    public void readFrom(JceInputStream stream)
    {
        this.gameId = stream.readString(1, true);
        this.source = stream.readString(2, true);
        this.openId = stream.readString(3, true);
        this.questionId = stream.readString(4, true);
        this.answerId = stream.readString(5, true);
        // The cache list's single AnswerItem serves as the pattern for each decoded entry of tag
        // 6; without that first element the element type would be unknown.
        this.answer = ((ArrayList)stream.read(cache_answer, 6, true));
        this.option = ((ArrayList)stream.read(cache_option, 7, true));
        // isLikeDisplay is passed as its own default, but the tag is required, so the value has to
        // come from the stream.
        this.isLikeDisplay = stream.read(this.isLikeDisplay, 8, true);
        this.timestamp = stream.read(this.timestamp, 9, false);
        this.sessionId = stream.readString(10, false);
        this.sceneFlag = stream.read(this.sceneFlag, 11, false);
        this.rootId = stream.readString(12, false);
    }

    public void setAnswerId(String answerId)
    {
        this.answerId = answerId;
    }

    public void setAnswer(ArrayList<AnswerItem> answer)
    {
        this.answer = answer;
    }

    public void setGameId(String gameId)
    {
        this.gameId = gameId;
    }

    public void setIsLikeDisplay(boolean isLikeDisplay)
    {
        this.isLikeDisplay = isLikeDisplay;
    }

    public void setOpenId(String openId)
    {
        this.openId = openId;
    }

    public void setOption(ArrayList<OptionItem> option)
    {
        this.option = option;
    }

    public void setQuestionId(String questionId)
    {
        this.questionId = questionId;
    }

    public void setRootId(String rootId)
    {
        this.rootId = rootId;
    }

    public void setSceneFlag(int sceneFlag)
    {
        this.sceneFlag = sceneFlag;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public void setTimestamp(int timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * The tags here must match readFrom. Fields at tags 1 to 9 and 11 are written unconditionally,
     * including the ints that readFrom treats as optional; only the optional strings sessionId and
     * rootId are skipped when null.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(this.gameId, 1);
        stream.write(this.source, 2);
        stream.write(this.openId, 3);
        stream.write(this.questionId, 4);
        stream.write(this.answerId, 5);
        stream.write(this.answer, 6);
        stream.write(this.option, 7);
        stream.write(this.isLikeDisplay, 8);
        stream.write(this.timestamp, 9);
        if (this.sessionId != null)
            stream.write(this.sessionId, 10);
        stream.write(this.sceneFlag, 11);
        if (this.rootId != null)
            stream.write(this.rootId, 12);
    }

    /**
     * Builds the one-element prototype lists used by readFrom; it runs once at class
     * initialisation, after the cache_answer initialiser.
     */
    static
    {
        AnswerItem answerItem = new AnswerItem();
        cache_answer.add(answerItem);
        cache_option = new ArrayList();
        OptionItem optionItem = new OptionItem();
        cache_option.add(optionItem);
    }
}
