/*
 * Encodes an option's id, text and type as a JCE struct under tags 1, 2 and 3, and is also
 * Java-serializable; every field is optional when reading.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.io.Serializable;

public final class OptionItem extends JceStruct implements Serializable {

    public String option_id = "";
    public String option_text = "";
    public byte option_type = 0;

    public OptionItem() {
    }

    public OptionItem(String option_id, String option_text, byte option_type) {
        this.option_id = option_id;
        this.option_text = option_text;
        this.option_type = option_type;
    }

    /**
     * The two strings are left out when null, but the type byte is a primitive and is always
     * written.
     */
    public void writeTo(JceOutputStream stream) {
        if (option_id != null) {
            stream.write(option_id, 1);
        }
        if (option_text != null) {
            stream.write(option_text, 2);
        }
        stream.write(option_type, 3);
    }

    public void readFrom(JceInputStream stream) {
        option_id = stream.readString(1, false);
        option_text = stream.readString(2, false);
        // Passing the current option_type as the default keeps its value when tag 3 is absent,
        // which is 0 on a fresh object.
        option_type = stream.read(option_type, 3, false);
    }
}
