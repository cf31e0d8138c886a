/*
 * A JCE struct pairing a question text and id with an int weight under tags 0 to 2, all of them
 * optional on read.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AssocQuestion extends JceStruct
{
    public int weight = 0;
    public String question = "";
    public String question_id = "";

    public AssocQuestion()
    {
    }

    public AssocQuestion(String question, String question_id, int weight)
    {
        this.question = question;
        this.question_id = question_id;
        this.weight = weight;
    }

    /**
     * An absent weight tag keeps the current weight, because it is passed as the default.
     */
    public void readFrom(JceInputStream stream)
    {
        this.question = stream.readString(0, false);
        this.question_id = stream.readString(1, false);
        this.weight = stream.read(this.weight, 2, false);
    }

    /**
     * Null strings are left out of the stream; weight is always written.
     */
    public void writeTo(JceOutputStream stream)
    {
        if (this.question != null)
            stream.write(this.question, 0);
        if (this.question_id != null)
            stream.write(this.question_id, 1);
        stream.write(this.weight, 2);
    }
}
