/*
 * Stores a question's type, id and display text as three strings under JCE tags 1, 2 and 3.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QuestionElement extends JceStruct {

    public String type = "";
    public String question_id = "";
    public String question_display_text = "";

    public QuestionElement() {
    }

    public QuestionElement(String type, String question_id, String question_display_text) {
        this.type = type;
        this.question_id = question_id;
        this.question_display_text = question_display_text;
    }

    /**
     * Each string is written only when it is non-null, and readFrom reads all three as optional,
     * so a partly filled element still round-trips under the same tags.
     */
    public void writeTo(JceOutputStream stream) {
        if (type != null) {
            stream.write(type, 1);
        }
        if (question_id != null) {
            stream.write(question_id, 2);
        }
        if (question_display_text != null) {
            stream.write(question_display_text, 3);
        }
    }

    public void readFrom(JceInputStream stream) {
        type = stream.readString(1, false);
        question_id = stream.readString(2, false);
        question_display_text = stream.readString(3, false);
    }
}
