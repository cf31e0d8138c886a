/*
 * Holds ids, a certificate string, answer and option lists, a display byte, a timestamp, session
 * and scene values and a root id, as a JCE struct under tags 1 to 13. Only tags 1 to 4 are
 * required on read. writeTo skips every optional reference field that is null and always writes
 * the primitives. The list tags decode against static one-element prototype lists populated in the
 * static block, and display and displaySimple walk the fields in tag order.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class InitRes extends JceStruct
  implements Cloneable
{
  /**
   * Prototype for tag 7; it is declared without a value and created in the static block.
   */
  static ArrayList<AnswerItem> cache_answer;
  /**
   * Prototype for tag 8; it is created here and gets its OptionItem element in the static block,
   * which runs after this initialiser.
   */
  static ArrayList<OptionItem> cache_option = new ArrayList();

  public String gameId;
  public String source;
  public String certificate;
  public String openId;
  public String answerId;
  public String questionId;
  public ArrayList<AnswerItem> answer;
  public ArrayList<OptionItem> option;
  public byte isHisDisplay;
  public int timestamp;
  public String sessionId;
  public int sceneFlag;
  public String rootId;

  /**
   * answerId and questionId default to the string "0" rather than to an empty string; the other
   * strings default to empty and the lists to null.
   */
  public InitRes()
  {
    this.gameId = "";
    this.source = "";
    this.certificate = "";
    this.openId = "";
    this.answerId = "0";
    this.questionId = "0";
    this.answer = null;
    this.option = null;
    this.isHisDisplay = 0;
    this.timestamp = 0;
    this.sessionId = "";
    this.sceneFlag = 0;
    this.rootId = "";
  }

  /**
   * Sets the no-argument defaults and then overwrites each one with its argument, so a null
   * argument replaces a default.
   */
  public InitRes(String gameId, String source, String certificate, String openId, String answerId, String questionId, ArrayList<AnswerItem> answer, ArrayList<OptionItem> option, byte isHisDisplay, int timestamp, String sessionId, int sceneFlag, String rootId)
  {
    this.gameId = "";
    this.source = "";
    this.certificate = "";
    this.openId = "";
    this.answerId = "0";
    this.questionId = "0";
    this.answer = null;
    this.option = null;
    this.isHisDisplay = 0;
    this.timestamp = 0;
    this.sessionId = "";
    this.sceneFlag = 0;
    this.rootId = "";
    this.gameId = gameId;
    this.source = source;
    this.certificate = certificate;
    this.openId = openId;
    this.answerId = answerId;
    this.questionId = questionId;
    this.answer = answer;
    this.option = option;
    this.isHisDisplay = isHisDisplay;
    this.timestamp = timestamp;
    this.sessionId = sessionId;
    this.sceneFlag = sceneFlag;
    this.rootId = rootId;
  }

  public String className()
  {
    return "Protocol.InitRes";
  }

  /**
   * Makes a shallow copy through Object.clone; the answer and option lists are shared with the
   * original.
   */
  public Object clone()
  {
    Object result = null;
    try
    {
      result = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
    }
    return result;
  }

  public void display(StringBuilder builder, int indent)
  {
    JceDisplayer displayer = new JceDisplayer(builder, indent);
    displayer.display(this.gameId, "gameId");
    displayer.display(this.source, "source");
    displayer.display(this.certificate, "certificate");
    displayer.display(this.openId, "openId");
    displayer.display(this.answerId, "answerId");
    displayer.display(this.questionId, "questionId");
    displayer.display(this.answer, "answer");
    displayer.display(this.option, "option");
    displayer.display(this.isHisDisplay, "isHisDisplay");
    displayer.display(this.timestamp, "timestamp");
    displayer.display(this.sessionId, "sessionId");
    displayer.display(this.sceneFlag, "sceneFlag");
    displayer.display(this.rootId, "rootId");
  }

  /**
   * Every field but the last passes true, so separators come between values and none follows
   * rootId.
   */
  public void displaySimple(StringBuilder builder, int indent)
  {
    JceDisplayer displayer = new JceDisplayer(builder, indent);
    displayer.displaySimple(this.gameId, true);
    displayer.displaySimple(this.source, true);
    displayer.displaySimple(this.certificate, true);
    displayer.displaySimple(this.openId, true);
    displayer.displaySimple(this.answerId, true);
    displayer.displaySimple(this.questionId, true);
    displayer.displaySimple(this.answer, true);
    displayer.displaySimple(this.option, true);
    displayer.displaySimple(this.isHisDisplay, true);
    displayer.displaySimple(this.timestamp, true);
    displayer.displaySimple(this.sessionId, true);
    displayer.displaySimple(this.sceneFlag, true);
    displayer.displaySimple(this.rootId, false);
  }

  /**
   * Compares all thirteen fields with JceUtil.equals, in tag order.
   */
  public boolean equals(Object other)
  {
    if (other == null)
      return false;
    InitRes res = (InitRes)other;
    return (JceUtil.equals(this.gameId, res.gameId)) && (JceUtil.equals(this.source, res.source)) && (JceUtil.equals(this.certificate, res.certificate)) && (JceUtil.equals(this.openId, res.openId)) && (JceUtil.equals(this.answerId, res.answerId)) && (JceUtil.equals(this.questionId, res.questionId)) && (JceUtil.equals(this.answer, res.answer)) && (JceUtil.equals(this.option, res.option)) && (JceUtil.equals(this.isHisDisplay, res.isHisDisplay)) && (JceUtil.equals(this.timestamp, res.timestamp)) && (JceUtil.equals(this.sessionId, res.sessionId)) && (JceUtil.equals(this.sceneFlag, res.sceneFlag)) && (JceUtil.equals(this.rootId, res.rootId));
  }

  public String fullClassName()
  {
    return "com.tencent.grobot.presenter.jce.Protocol.InitRes";
  }

  public String getAnswerId()
  {
    return this.answerId;
  }

  public ArrayList<AnswerItem> getAnswer()
  {
    return this.answer;
  }

  public String getCertificate()
  {
    return this.certificate;
  }

  public String getGameId()
  {
    return this.gameId;
  }

  public byte getIsHisDisplay()
  {
    return this.isHisDisplay;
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
   * Tags 1 to 4 are required and tags 5 onward are optional. For the optional primitive tags 9, 10
   * and 12, the current field value is the default, so each keeps its value when its tag is
   * absent.
   */
  public void readFrom(JceInputStream stream)
  {
    this.gameId = stream.readString(1, true);
    this.source = stream.readString(2, true);
    this.certificate = stream.readString(3, true);
    this.openId = stream.readString(4, true);
    this.answerId = stream.readString(5, false);
    this.questionId = stream.readString(6, false);
    // The cache list's single AnswerItem is the template for decoding each element of tag 7; tag 8
    // decodes the same way against cache_option.
    this.answer = ((ArrayList)stream.read(cache_answer, 7, false));
    this.option = ((ArrayList)stream.read(cache_option, 8, false));
    this.isHisDisplay = stream.read(this.isHisDisplay, 9, false);
    this.timestamp = stream.read(this.timestamp, 10, false);
    this.sessionId = stream.readString(11, false);
    this.sceneFlag = stream.read(this.sceneFlag, 12, false);
    this.rootId = stream.readString(13, false);
  }

  public void setAnswerId(String answerId)
  {
    this.answerId = answerId;
  }

  public void setAnswer(ArrayList<AnswerItem> answer)
  {
    this.answer = answer;
  }

  public void setCertificate(String certificate)
  {
    this.certificate = certificate;
  }

  public void setGameId(String gameId)
  {
    this.gameId = gameId;
  }

  public void setIsHisDisplay(byte isHisDisplay)
  {
    this.isHisDisplay = isHisDisplay;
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
   * Mirrors the tags in readFrom. Reference fields at optional tags 5 to 8, 11 and 13 are omitted
   * when null, so a null list is simply absent from the stream. The required strings at tags 1 to
   * 4 and the primitives at tags 9, 10 and 12 are always written.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.gameId, 1);
    stream.write(this.source, 2);
    stream.write(this.certificate, 3);
    stream.write(this.openId, 4);
    if (this.answerId != null)
      stream.write(this.answerId, 5);
    if (this.questionId != null)
      stream.write(this.questionId, 6);
    if (this.answer != null)
      stream.write(this.answer, 7);
    if (this.option != null)
      stream.write(this.option, 8);
    stream.write(this.isHisDisplay, 9);
    stream.write(this.timestamp, 10);
    if (this.sessionId != null)
      stream.write(this.sessionId, 11);
    stream.write(this.sceneFlag, 12);
    if (this.rootId != null)
      stream.write(this.rootId, 13);
  }

  /**
   * Gives each of the two prototype lists one default element; class initialisation completes this
   * before any readFrom can run.
   */
  static
  {
    cache_answer = new ArrayList();
    AnswerItem answerItem = new AnswerItem();
    cache_answer.add(answerItem);
    OptionItem optionItem = new OptionItem();
    cache_option.add(optionItem);
  }
}
