/*
 * A JCE request struct of three strings (gameId, openId, rootId), written and read under tags 1 to
 * 3, with every tag required on read. writeTo and readFrom must keep the same tag-to-field
 * mapping, and display and displaySimple render the fields in that same order.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class FinishDmReq extends JceStruct
  implements Cloneable
{
  public String gameId;
  public String openId;
  public String rootId;

  public FinishDmReq()
  {
    this.gameId = "";
    this.openId = "";
    this.rootId = "";
  }

  /**
   * The empty defaults are overwritten by the arguments, so null arguments stay null.
   */
  public FinishDmReq(String gameId, String openId, String rootId)
  {
    this.gameId = "";
    this.openId = "";
    this.rootId = "";
    this.gameId = gameId;
    this.openId = openId;
    this.rootId = rootId;
  }

  public String className()
  {
    return "Protocol.FinishDmReq";
  }

  /**
   * Makes a shallow copy through Object.clone; because every field is a String, the copy and the
   * original share immutable values.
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
    displayer.display(this.openId, "openId");
    displayer.display(this.rootId, "rootId");
  }

  /**
   * Only the final field passes false, so no separator follows rootId.
   */
  public void displaySimple(StringBuilder builder, int indent)
  {
    JceDisplayer displayer = new JceDisplayer(builder, indent);
    displayer.displaySimple(this.gameId, true);
    displayer.displaySimple(this.openId, true);
    displayer.displaySimple(this.rootId, false);
  }

  public boolean equals(Object other)
  {
    if (other == null)
      return false;
    FinishDmReq req = (FinishDmReq)other;
    return (JceUtil.equals(this.gameId, req.gameId)) && (JceUtil.equals(this.openId, req.openId)) && (JceUtil.equals(this.rootId, req.rootId));
  }

  public String fullClassName()
  {
    return "com.tencent.grobot.presenter.jce.Protocol.FinishDmReq";
  }

  public String getGameId()
  {
    return this.gameId;
  }

  public String getOpenId()
  {
    return this.openId;
  }

  public String getRootId()
  {
    return this.rootId;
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
   * All three tags are read as required.
   */
  public void readFrom(JceInputStream stream)
  {
    this.gameId = stream.readString(1, true);
    this.openId = stream.readString(2, true);
    this.rootId = stream.readString(3, true);
  }

  public void setGameId(String gameId)
  {
    this.gameId = gameId;
  }

  public void setOpenId(String openId)
  {
    this.openId = openId;
  }

  public void setRootId(String rootId)
  {
    this.rootId = rootId;
  }

  /**
   * Writes every field without a null guard, in the tag order that readFrom expects.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.gameId, 1);
    stream.write(this.openId, 2);
    stream.write(this.rootId, 3);
  }
}
