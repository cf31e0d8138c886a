/*
 * JCE wire struct pairing a byte tpl_type under tag 1 with an optional list of AnswerComponent
 * entries under tag 2. Answer holds a list of these.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AnswerItem extends JceStruct {
    static ArrayList<AnswerComponent> cache_content = new ArrayList();
    public ArrayList<AnswerComponent> content = null;
    public byte tpl_type = 0;

    static {
        // One sample component tells the JCE reader the list's element type. tpl_type is always
        // written, while the list is written only when non-null.
        cache_content.add(new AnswerComponent());
    }

    public AnswerItem() {
    }

    public AnswerItem(byte tpl_type, ArrayList<AnswerComponent> content) {
        this.tpl_type = tpl_type;
        this.content = content;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.tpl_type, 1);
        if (this.content != null) {
            _os.write(this.content, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.tpl_type = _is.read(this.tpl_type, 1, false);
        this.content = (ArrayList) _is.read(cache_content, 2, false);
    }
}
