/*
 * A JCE struct of two int ids and two strings under tags 1 to 4; the ints are required on read,
 * and the strings are optional and skipped by writeTo when null.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LogParams extends JceStruct
{
    public int moduleId;
    public int clickId;
    public String content;
    public String extension;

    public LogParams()
    {
        this.moduleId = 0;
        this.clickId = 0;
        this.content = "";
        this.extension = "";
    }

    /**
     * The defaults are overwritten by the arguments, so null strings stay null and writeTo then
     * leaves them out.
     */
    public LogParams(int moduleId, int clickId, String content, String extension)
    {
        this.moduleId = 0;
        this.clickId = 0;
        this.content = "";
        this.extension = "";
        this.moduleId = moduleId;
        this.clickId = clickId;
        this.content = content;
        this.extension = extension;
    }

    public void readFrom(JceInputStream stream)
    {
        this.moduleId = stream.read(this.moduleId, 1, true);
        this.clickId = stream.read(this.clickId, 2, true);
        this.content = stream.readString(3, false);
        this.extension = stream.readString(4, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(this.moduleId, 1);
        stream.write(this.clickId, 2);
        if (this.content != null)
            stream.write(this.content, 3);
        if (this.extension != null)
            stream.write(this.extension, 4);
    }
}
