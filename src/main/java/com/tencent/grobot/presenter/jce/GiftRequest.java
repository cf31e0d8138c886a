/*
 * Serializes a gift claim as eleven optional string fields of a JCE struct, tagged by their
 * position.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A gift claim: the gift (amsId, groupId), the session certificate and the player. Tags 1 to 11
 * in field order; null strings are left out.
 */
public final class GiftRequest extends JceStruct {
    public String amsId = "";
    public String groupId = "";
    public String certificate = "";
    public String openId = "";
    public String source = "";
    public String platId = "";
    public String areaId = "";
    public String partitionId = "";
    public String roleId = "";
    public String gameCode = "";
    public String accType = "";

    public void writeTo(JceOutputStream stream) {
        // The array order sets the tags: index i is written at tag i + 1, so amsId is tag 1 and
        // accType is tag 11. Adding or reordering a field here shifts every later tag and must be
        // matched in readFrom.
        String[] values = {amsId, groupId, certificate, openId, source, platId, areaId, partitionId, roleId, gameCode, accType};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stream.write(values[i], i + 1);
            }
        }
    }

    /**
     * Reads the same tags as writeTo, each as optional, so a stream without some of the tags still
     * decodes.
     */
    public void readFrom(JceInputStream stream) {
        amsId = stream.readString(1, false);
        groupId = stream.readString(2, false);
        certificate = stream.readString(3, false);
        openId = stream.readString(4, false);
        source = stream.readString(5, false);
        platId = stream.readString(6, false);
        areaId = stream.readString(7, false);
        partitionId = stream.readString(8, false);
        roleId = stream.readString(9, false);
        gameCode = stream.readString(10, false);
        accType = stream.readString(11, false);
    }
}
