/*
 * JCE wire struct for one piece of an answer: text, links, images, an optional nested
 * AnswerElement, a list of QuestionElement entries and several tool and identity strings. Each of
 * the 27 fields has its own tag from 1 to 27, and writeTo, readFrom, display and displaySimple
 * walk them in that same tag order. Every tag is optional on read. Object fields are written only
 * when non-null, while time_period and flag are always written.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AnswerComponent extends JceStruct implements Cloneable {
    /**
     * Prototype instances handed to the JCE reader for tags 13 and 15, so it can tell which types
     * to decode. The question list gets its single sample element in the static block below.
     */
    static AnswerElement cache_element = new AnswerElement();
    static ArrayList<QuestionElement> cache_question = new ArrayList();
    public String ams_id = "";
    public String app_index = "";
    public String card_image = "";
    public String content = "";
    public String content_type = "";
    public String desc = "";
    public AnswerElement element = null;
    public String err_msg = "";
    /**
     * A single signed byte, written under tag 27 even when it is 0.
     */
    public byte flag = 0;
    public String group_id = "";
    public String id = "";
    public String image = "";
    public String link_word = "";
    public String name = "";
    public String package_name = "";
    public ArrayList<QuestionElement> question = null;
    public String question_id = "";
    public String red_switch = "";
    public String resource_id = "";
    public String role_list = "";
    /**
     * A primitive with no null state, so writeTo always emits it under tag 21. readFrom passes the
     * current value as the fallback for a missing tag.
     */
    public int time_period = 0;
    public String title = "";
    public String text = "";
    public String tool_data = "";
    public String tool_desc = "";
    public String tool_name = "";
    public String url = "";

    static {
        cache_question.add(new QuestionElement());
    }

    /**
     * Assigns every field exactly as given, with no null checks or copying. The question list and
     * the nested element stay shared with the caller. A null string argument leaves that field out
     * of the next writeTo.
     */
    public AnswerComponent(String text, String url, String resource_id, String name, String card_image, String image, String content_type, String content, String id, String title, String desc, String red_switch, AnswerElement element, String question_id, ArrayList<QuestionElement> question, String package_name, String ams_id, String group_id, String tool_name, String tool_desc, int time_period, String app_index, String tool_data, String err_msg, String link_word, String role_list, byte flag) {
        this.text = text;
        this.url = url;
        this.resource_id = resource_id;
        this.name = name;
        this.card_image = card_image;
        this.image = image;
        this.content_type = content_type;
        this.content = content;
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.red_switch = red_switch;
        this.element = element;
        this.question_id = question_id;
        this.question = question;
        this.package_name = package_name;
        this.ams_id = ams_id;
        this.group_id = group_id;
        this.tool_name = tool_name;
        this.tool_desc = tool_desc;
        this.time_period = time_period;
        this.app_index = app_index;
        this.tool_data = tool_data;
        this.err_msg = err_msg;
        this.link_word = link_word;
        this.role_list = role_list;
        this.flag = flag;
    }

    /**
     * The accessors below read and write single fields directly, with no validation or copying.
     * For example, getQuestion hands back the live list, so changes made through it appear in the
     * next writeTo.
     */
    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResource_id() {
        return this.resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_image() {
        return this.card_image;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent_type() {
        return this.content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRed_switch() {
        return this.red_switch;
    }

    public void setRed_switch(String red_switch) {
        this.red_switch = red_switch;
    }

    public AnswerElement getElement() {
        return this.element;
    }

    public void setElement(AnswerElement element) {
        this.element = element;
    }

    public String getQuestion_id() {
        return this.question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public ArrayList<QuestionElement> getQuestion() {
        return this.question;
    }

    public void setQuestion(ArrayList<QuestionElement> question) {
        this.question = question;
    }

    public String getPackage_name() {
        return this.package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getAms_id() {
        return this.ams_id;
    }

    public void setAms_id(String ams_id) {
        this.ams_id = ams_id;
    }

    public String getGroup_id() {
        return this.group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getTool_name() {
        return this.tool_name;
    }

    public void setTool_name(String tool_name) {
        this.tool_name = tool_name;
    }

    public String getTool_desc() {
        return this.tool_desc;
    }

    public void setTool_desc(String tool_desc) {
        this.tool_desc = tool_desc;
    }

    public int getTime_period() {
        return this.time_period;
    }

    /**
     * Any int is accepted; there is no range check.
     */
    public void setTime_period(int time_period) {
        this.time_period = time_period;
    }

    public String getApp_index() {
        return this.app_index;
    }

    public void setApp_index(String app_index) {
        this.app_index = app_index;
    }

    public String getTool_data() {
        return this.tool_data;
    }

    public void setTool_data(String tool_data) {
        this.tool_data = tool_data;
    }

    public String getErr_msg() {
        return this.err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getLink_word() {
        return this.link_word;
    }

    public void setLink_word(String link_word) {
        this.link_word = link_word;
    }

    public String getRole_list() {
        return this.role_list;
    }

    public void setRole_list(String role_list) {
        this.role_list = role_list;
    }

    public byte getFlag() {
        return this.flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    /**
     * Compares all 27 fields pairwise through JceUtil.equals, in tag order, and a null argument
     * gives false. The argument is cast straight to AnswerComponent, so callers compare only
     * against instances of this class.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        AnswerComponent answerComponent = (AnswerComponent) o;
        if (!(JceUtil.equals(this.text, answerComponent.text) && JceUtil.equals(this.url, answerComponent.url) && JceUtil.equals(this.resource_id, answerComponent.resource_id) && JceUtil.equals(this.name, answerComponent.name) && JceUtil.equals(this.card_image, answerComponent.card_image) && JceUtil.equals(this.image, answerComponent.image) && JceUtil.equals(this.content_type, answerComponent.content_type) && JceUtil.equals(this.content, answerComponent.content) && JceUtil.equals(this.id, answerComponent.id) && JceUtil.equals(this.title, answerComponent.title) && JceUtil.equals(this.desc, answerComponent.desc) && JceUtil.equals(this.red_switch, answerComponent.red_switch) && JceUtil.equals(this.element, answerComponent.element) && JceUtil.equals(this.question_id, answerComponent.question_id) && JceUtil.equals(this.question, answerComponent.question) && JceUtil.equals(this.package_name, answerComponent.package_name) && JceUtil.equals(this.ams_id, answerComponent.ams_id) && JceUtil.equals(this.group_id, answerComponent.group_id) && JceUtil.equals(this.tool_name, answerComponent.tool_name) && JceUtil.equals(this.tool_desc, answerComponent.tool_desc) && JceUtil.equals(this.time_period, answerComponent.time_period) && JceUtil.equals(this.app_index, answerComponent.app_index) && JceUtil.equals(this.tool_data, answerComponent.tool_data) && JceUtil.equals(this.err_msg, answerComponent.err_msg) && JceUtil.equals(this.link_word, answerComponent.link_word) && JceUtil.equals(this.role_list, answerComponent.role_list) && JceUtil.equals(this.flag, answerComponent.flag))) {
            return false;
        }
        return true;
    }

    /**
     * Every call builds and catches an exception, prints its stack trace and returns 0, so all
     * instances share the same hash.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Delegates to the superclass clone and returns null instead of propagating
     * CloneNotSupportedException. Callers cast the result back to AnswerComponent.
     */
    public Object clone() {
        Object o = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return o;
        }
    }

    /**
     * Writes fields in ascending tag order to match readFrom. Because null strings are skipped, a
     * field cleared to null is absent from the message rather than sent as an empty string.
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
        if (this.id != null) {
            _os.write(this.id, 9);
        }
        if (this.title != null) {
            _os.write(this.title, 10);
        }
        if (this.desc != null) {
            _os.write(this.desc, 11);
        }
        if (this.red_switch != null) {
            _os.write(this.red_switch, 12);
        }
        // The nested element goes out as a struct under tag 13, encoded by its own writeTo.
        if (this.element != null) {
            _os.write(this.element, 13);
        }
        if (this.question_id != null) {
            _os.write(this.question_id, 14);
        }
        // The question list goes out under tag 15, with each QuestionElement encoding itself.
        if (this.question != null) {
            _os.write(this.question, 15);
        }
        if (this.package_name != null) {
            _os.write(this.package_name, 16);
        }
        if (this.ams_id != null) {
            _os.write(this.ams_id, 17);
        }
        if (this.group_id != null) {
            _os.write(this.group_id, 18);
        }
        if (this.tool_name != null) {
            _os.write(this.tool_name, 19);
        }
        if (this.tool_desc != null) {
            _os.write(this.tool_desc, 20);
        }
        _os.write(this.time_period, 21);
        if (this.app_index != null) {
            _os.write(this.app_index, 22);
        }
        if (this.tool_data != null) {
            _os.write(this.tool_data, 23);
        }
        if (this.err_msg != null) {
            _os.write(this.err_msg, 24);
        }
        if (this.link_word != null) {
            _os.write(this.link_word, 25);
        }
        if (this.role_list != null) {
            _os.write(this.role_list, 26);
        }
        _os.write(this.flag, 27);
    }

    /**
     * Every read is optional, so a message that lacks any tag still decodes. The tag numbers must
     * match writeTo exactly, or values land in the wrong members.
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
        this.id = _is.readString(9, false);
        this.title = _is.readString(10, false);
        this.desc = _is.readString(11, false);
        this.red_switch = _is.readString(12, false);
        // The cached prototype tells the reader to decode tag 13 as an AnswerElement, and the
        // returned Object is cast back.
        this.element = (AnswerElement) _is.read(cache_element, 13, false);
        this.question_id = _is.readString(14, false);
        // Decoded as a list of QuestionElement, using the one-element cache list as the type
        // sample. The raw ArrayList cast skips the generic check.
        this.question = (ArrayList) _is.read(cache_question, 15, false);
        this.package_name = _is.readString(16, false);
        this.ams_id = _is.readString(17, false);
        this.group_id = _is.readString(18, false);
        this.tool_name = _is.readString(19, false);
        this.tool_desc = _is.readString(20, false);
        // Primitive reads pass the field's current value as the fallback for a missing tag, so on
        // a fresh instance time_period and flag stay 0.
        this.time_period = _is.read(this.time_period, 21, false);
        this.app_index = _is.readString(22, false);
        this.tool_data = _is.readString(23, false);
        this.err_msg = _is.readString(24, false);
        this.link_word = _is.readString(25, false);
        this.role_list = _is.readString(26, false);
        this.flag = _is.read(this.flag, 27, false);
    }

    /**
     * Appends a labelled dump of every field, in tag order, to the builder at the given nesting
     * level.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.text, "text");
        _ds.display(this.url, "url");
        _ds.display(this.resource_id, "resource_id");
        _ds.display(this.name, "name");
        _ds.display(this.card_image, "card_image");
        _ds.display(this.image, "image");
        _ds.display(this.content_type, "content_type");
        _ds.display(this.content, "content");
        _ds.display(this.id, "id");
        _ds.display(this.title, "title");
        _ds.display(this.desc, "desc");
        _ds.display(this.red_switch, "red_switch");
        _ds.display(this.element, "element");
        _ds.display(this.question_id, "question_id");
        _ds.display(this.question, "question");
        _ds.display(this.package_name, "package_name");
        _ds.display(this.ams_id, "ams_id");
        _ds.display(this.group_id, "group_id");
        _ds.display(this.tool_name, "tool_name");
        _ds.display(this.tool_desc, "tool_desc");
        _ds.display(this.time_period, "time_period");
        _ds.display(this.app_index, "app_index");
        _ds.display(this.tool_data, "tool_data");
        _ds.display(this.err_msg, "err_msg");
        _ds.display(this.link_word, "link_word");
        _ds.display(this.role_list, "role_list");
        _ds.display(this.flag, "flag");
    }

    /**
     * Appends only the values, without labels. Each call passes true to add a separator after its
     * value, except the last one for flag, which passes false so the output ends without a
     * trailing separator.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.text, true);
        _ds.displaySimple(this.url, true);
        _ds.displaySimple(this.resource_id, true);
        _ds.displaySimple(this.name, true);
        _ds.displaySimple(this.card_image, true);
        _ds.displaySimple(this.image, true);
        _ds.displaySimple(this.content_type, true);
        _ds.displaySimple(this.content, true);
        _ds.displaySimple(this.id, true);
        _ds.displaySimple(this.title, true);
        _ds.displaySimple(this.desc, true);
        _ds.displaySimple(this.red_switch, true);
        _ds.displaySimple(this.element, true);
        _ds.displaySimple(this.question_id, true);
        _ds.displaySimple(this.question, true);
        _ds.displaySimple(this.package_name, true);
        _ds.displaySimple(this.ams_id, true);
        _ds.displaySimple(this.group_id, true);
        _ds.displaySimple(this.tool_name, true);
        _ds.displaySimple(this.tool_desc, true);
        _ds.displaySimple(this.time_period, true);
        _ds.displaySimple(this.app_index, true);
        _ds.displaySimple(this.tool_data, true);
        _ds.displaySimple(this.err_msg, true);
        _ds.displaySimple(this.link_word, true);
        _ds.displaySimple(this.role_list, true);
        _ds.displaySimple(this.flag, false);
    }

    /**
     * Fixed JCE type name under the RobotRpc module, returned as a literal instead of being
     * derived from the Java class.
     */
    public String className() {
        return "RobotRpc.AnswerComponent";
    }

    /**
     * Fully qualified variant of the name. It is a literal string and is not checked against this
     * class's actual Java name.
     */
    public String fullClassName() {
        return "com.tencent.grobot.presenter.jce.RobotRpc.AnswerComponent";
    }

    /**
     * No-argument constructor used before decoding. It keeps the field defaults (empty strings,
     * zeros, and a null element and question list) until readFrom overwrites them.
     */
    public AnswerComponent() {
    }
}
