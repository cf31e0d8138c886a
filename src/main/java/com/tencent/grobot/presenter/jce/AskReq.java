/*
 * JCE request struct for asking a question, which ServerConfig maps to the ask path. Its seven
 * tagged fields cover the question text and its id, a filter string, two integer types, a
 * certificate string and an extra string.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AskReq extends JceStruct {
    public String certificate = "";
    public String ext = "";
    public String filter = "";
    public int optionType = 0;
    public String question = "";
    public String questionId = "";
    public int robotType = 0;

    public AskReq() {
    }

    public AskReq(String questionId, String question, String filter, int robotType, int optionType, String certificate, String ext) {
        this.questionId = questionId;
        this.question = question;
        this.filter = filter;
        this.robotType = robotType;
        this.optionType = optionType;
        this.certificate = certificate;
        this.ext = ext;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.questionId != null) {
            _os.write(this.questionId, 1);
        }
        // question, filter and certificate are written without null checks, matching the required
        // tags 2, 3 and 6 in readFrom. questionId and ext are optional on both sides.
        _os.write(this.question, 2);
        _os.write(this.filter, 3);
        _os.write(this.robotType, 4);
        _os.write(this.optionType, 5);
        _os.write(this.certificate, 6);
        if (this.ext != null) {
            _os.write(this.ext, 7);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.questionId = _is.readString(1, false);
        this.question = _is.readString(2, true);
        this.filter = _is.readString(3, true);
        // robotType and optionType fall back to their current values when tags 4 and 5 are
        // missing.
        this.robotType = _is.read(this.robotType, 4, false);
        this.optionType = _is.read(this.optionType, 5, false);
        this.certificate = _is.readString(6, true);
        this.ext = _is.readString(7, false);
    }
}
