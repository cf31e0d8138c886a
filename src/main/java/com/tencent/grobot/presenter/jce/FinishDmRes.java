/*
 * A JCE struct carrying a single int, sceneFlag, under required tag 1. readFrom and writeTo are
 * symmetric, and the display helpers render only that field.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class FinishDmRes extends JceStruct
  implements Cloneable
{
  public int sceneFlag;

  public FinishDmRes()
  {
    this.sceneFlag = 0;
  }

  /**
   * The zero default is replaced at once by the argument.
   */
  public FinishDmRes(int sceneFlag)
  {
    this.sceneFlag = 0;
    this.sceneFlag = sceneFlag;
  }

  public String className()
  {
    return "Protocol.FinishDmRes";
  }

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
    new JceDisplayer(builder, indent).display(this.sceneFlag, "sceneFlag");
  }

  public void displaySimple(StringBuilder builder, int indent)
  {
    new JceDisplayer(builder, indent).displaySimple(this.sceneFlag, false);
  }

  public boolean equals(Object other)
  {
    if (other == null)
      return false;
    // Equality rests on sceneFlag alone, so two instances with the same flag are equal.
    return JceUtil.equals(this.sceneFlag, ((FinishDmRes)other).sceneFlag);
  }

  public String fullClassName()
  {
    return "com.tencent.grobot.presenter.jce.Protocol.FinishDmRes";
  }

  public int getSceneFlag()
  {
    return this.sceneFlag;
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

  public void readFrom(JceInputStream stream)
  {
    // The current sceneFlag is passed as the default, but because the tag is required the stream
    // must supply it.
    this.sceneFlag = stream.read(this.sceneFlag, 1, true);
  }

  public void setSceneFlag(int sceneFlag)
  {
    this.sceneFlag = sceneFlag;
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.sceneFlag, 1);
  }
}
