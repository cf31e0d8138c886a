/*
 * Carries a trace id and a trace level as two optional strings under JCE tags 1 and 2; writeTo
 * skips either one when null and readFrom reads both without the required flag.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RobotHead extends JceStruct {

    public String trace_id = "";
    public String trace_level = "";

    public RobotHead() {
    }

    public RobotHead(String trace_id, String trace_level) {
        this.trace_id = trace_id;
        this.trace_level = trace_level;
    }

    public void writeTo(JceOutputStream stream) {
        if (trace_id != null) {
            stream.write(trace_id, 1);
        }
        if (trace_level != null) {
            stream.write(trace_level, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        trace_id = stream.readString(1, false);
        trace_level = stream.readString(2, false);
    }
}
