/*
 * JCE wire struct carrying a question id, an answer id and optional lists of answer items and
 * options. writeTo and readFrom use the same tags 1 to 4. The two ids are required when reading,
 * while the two lists are sent only when non-null and are read as optional.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Answer extends JceStruct {
    /**
     * Each static cache list holds a single prototype element, so the JCE reader knows which
     * struct type to decode the list entries as. The static block fills both lists once.
     */
    static ArrayList<AnswerItem> cache_AnswerList = new ArrayList();
    static ArrayList<OptionItem> cache_OptionList;
    public ArrayList<AnswerItem> AnswerList = null;
    public String answer_id = "";
    public ArrayList<OptionItem> OptionList = null;
    public String question_id = "";

    static {
        cache_AnswerList.add(new AnswerItem());
        cache_OptionList = new ArrayList();
        cache_OptionList.add(new OptionItem());
    }

    public Answer() {
    }

    public Answer(String question_id, String answer_id, ArrayList<AnswerItem> AnswerList, ArrayList<OptionItem> OptionList) {
        this.question_id = question_id;
        this.answer_id = answer_id;
        this.AnswerList = AnswerList;
        this.OptionList = OptionList;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.question_id, 1);
        _os.write(this.answer_id, 2);
        if (this.AnswerList != null) {
            _os.write(this.AnswerList, 3);
        }
        if (this.OptionList != null) {
            _os.write(this.OptionList, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.question_id = _is.readString(1, true);
        this.answer_id = _is.readString(2, true);
        this.AnswerList = (ArrayList) _is.read(cache_AnswerList, 3, false);
        this.OptionList = (ArrayList) _is.read(cache_OptionList, 4, false);
    }
}
