/*
 * Asks for a list of questions for a game and a user, numbering its JCE tags from 0 through
 * gameId, openId, source, count and operType. Every field is optional on read.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QueryHotQuestionReq extends JceStruct {

    public int gameId = 0;
    public String openId = "";
    public String source = "";
    /**
     * Defaults to 10, which is the value written unless the caller changes it.
     */
    public int count = 10;
    public int operType = 0;

    public QueryHotQuestionReq() {
    }

    public QueryHotQuestionReq(int gameId, String openId, String source, int count, int operType) {
        this.gameId = gameId;
        this.openId = openId;
        this.source = source;
        this.count = count;
        this.operType = operType;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(gameId, 0);
        if (openId != null) {
            stream.write(openId, 1);
        }
        if (source != null) {
            stream.write(source, 2);
        }
        stream.write(count, 3);
        stream.write(operType, 4);
    }

    public void readFrom(JceInputStream stream) {
        gameId = stream.read(gameId, 0, false);
        openId = stream.readString(1, false);
        source = stream.readString(2, false);
        // Each primitive is read with its current value as the default, so a missing tag 3 leaves
        // count at 10 on a fresh object.
        count = stream.read(count, 3, false);
        operType = stream.read(operType, 4, false);
    }
}
