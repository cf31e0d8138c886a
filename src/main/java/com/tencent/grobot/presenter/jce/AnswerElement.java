/*
 * JCE wire struct holding the eight display strings that an AnswerComponent can nest under its tag
 * 13. Each string has a fixed tag from 1 to 8, is written only when non-null and is read back as
 * optional, so missing strings do not break decoding.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AnswerElement extends JceStruct {
    public String card_image = "";
    public String content = "";
    public String content_type = "";
    public String image = "";
    public String name = "";
    public String resource_id = "";
    public String text = "";
    public String url = "";

    public AnswerElement(String text, String url, String resource_id, String name, String card_image, String image, String content_type, String content) {
        this.text = text;
        this.url = url;
        this.resource_id = resource_id;
        this.name = name;
        this.card_image = card_image;
        this.image = image;
        this.content_type = content_type;
        this.content = content;
    }

    /**
     * Tags ascend in the same order that readFrom uses them. A null field is left out of the
     * message rather than written as an empty string.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.text != null) {
            _os.write(this.text, 1);
        }
        if (this.url != null) {
            _os.write(this.url, 2);
        }
        if (this.resource_id != null) {
            _os.write(this.resource_id, 3);
        }
        if (this.name != null) {
            _os.write(this.name, 4);
        }
        if (this.card_image != null) {
            _os.write(this.card_image, 5);
        }
        if (this.image != null) {
            _os.write(this.image, 6);
        }
        if (this.content_type != null) {
            _os.write(this.content_type, 7);
        }
        if (this.content != null) {
            _os.write(this.content, 8);
        }
    }

    /**
     * Needs no cache prototypes because every field is a plain string read by its tag.
     */
    public void readFrom(JceInputStream _is) {
        this.text = _is.readString(1, false);
        this.url = _is.readString(2, false);
        this.resource_id = _is.readString(3, false);
        this.name = _is.readString(4, false);
        this.card_image = _is.readString(5, false);
        this.image = _is.readString(6, false);
        this.content_type = _is.readString(7, false);
        this.content = _is.readString(8, false);
    }

    /**
     * Empty constructor used before readFrom, with every field starting as an empty string.
     */
    public AnswerElement() {
    }
}
