/*
 * A JCE request struct with game, source, platform, area, partition, role and region identifiers,
 * a flag byte, and optional question and extension strings, encoded under tags 1 to 11. readFrom
 * treats tags 1 to 4, 6 and 7 as required and the rest as optional, and writeTo writes under the
 * same tags.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class InitReq extends JceStruct
{
    public String gameId;
    public String source;
    public int systemId;
    public int platId;
    public int areaId;
    public String partitionId;
    public String roleId;
    public int regionId;
    public byte flag;
    public String question;
    public String ext;

    public InitReq()
    {
        this.gameId = "";
        this.source = "";
        this.systemId = 0;
        this.platId = 0;
        this.areaId = 0;
        this.partitionId = "";
        this.roleId = "";
        // regionId defaults to 1, not 0. readFrom passes the current value as the default for
        // optional tag 8, so a fresh instance that reads a stream without that tag keeps regionId
        // at 1.
        this.regionId = 1;
        this.flag = 0;
        this.question = "";
        this.ext = "";
    }

    /**
     * Field defaults are set first and then overwritten by the arguments, so null strings stay
     * null.
     */
    public InitReq(String gameId, String source, int systemId, int platId, int areaId, String partitionId, String roleId, int regionId, byte flag, String question, String ext)
    {
        this.gameId = "";
        this.source = "";
        this.systemId = 0;
        this.platId = 0;
        this.areaId = 0;
        this.partitionId = "";
        this.roleId = "";
        this.regionId = 1;
        this.flag = 0;
        this.question = "";
        this.ext = "";
        this.gameId = gameId;
        this.source = source;
        this.systemId = systemId;
        this.platId = platId;
        this.areaId = areaId;
        this.partitionId = partitionId;
        this.roleId = roleId;
        this.regionId = regionId;
        this.flag = flag;
        this.question = question;
        this.ext = ext;
    }

    public void readFrom(JceInputStream stream)
    {
        this.gameId = stream.readString(1, true);
        this.source = stream.readString(2, true);
        this.systemId = stream.read(this.systemId, 3, true);
        this.platId = stream.read(this.platId, 4, true);
        // Tag 5 is optional even though it sits between required tags 4 and 6; if the tag is
        // absent, areaId keeps its current value.
        this.areaId = stream.read(this.areaId, 5, false);
        this.partitionId = stream.readString(6, true);
        this.roleId = stream.readString(7, true);
        this.regionId = stream.read(this.regionId, 8, false);
        this.flag = stream.read(this.flag, 9, false);
        this.question = stream.readString(10, false);
        this.ext = stream.readString(11, false);
    }

    /**
     * The optional ints at tags 5, 8 and 9 are always written; only question and ext are skipped
     * when null.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(this.gameId, 1);
        stream.write(this.source, 2);
        stream.write(this.systemId, 3);
        stream.write(this.platId, 4);
        stream.write(this.areaId, 5);
        stream.write(this.partitionId, 6);
        stream.write(this.roleId, 7);
        stream.write(this.regionId, 8);
        stream.write(this.flag, 9);
        if (this.question != null)
            stream.write(this.question, 10);
        if (this.ext != null)
            stream.write(this.ext, 11);
    }
}
