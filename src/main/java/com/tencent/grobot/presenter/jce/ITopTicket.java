/*
 * Serializes the sign-in ticket as five optional strings at tags 1 to 5, followed by four numbers
 * at tags 6 to 9.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sign-in ticket of a player on the newer login (loginType 6 in Ticket).
 */
public final class ITopTicket extends JceStruct {
    public String appId = "";
    public String itopGamId = "";
    public String sig = "";
    public String openId = "";
    public String token = "";
    public int channelId = 0;
    public long timestamp = 0;
    public int source = 0;
    public int os = 0;

    public void writeTo(JceOutputStream stream) {
        // Index i of this array goes to tag i + 1, so token is tag 5. The numeric fields continue
        // from tag 6 and are always written, even when they are 0.
        String[] values = {appId, itopGamId, sig, openId, token};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stream.write(values[i], i + 1);
            }
        }
        stream.write(channelId, 6);
        stream.write(timestamp, 7);
        stream.write(source, 8);
        stream.write(os, 9);
    }

    /**
     * Mirrors writeTo tag for tag. Every field is optional, and an absent number keeps its current
     * value.
     */
    public void readFrom(JceInputStream stream) {
        appId = stream.readString(1, false);
        itopGamId = stream.readString(2, false);
        sig = stream.readString(3, false);
        openId = stream.readString(4, false);
        token = stream.readString(5, false);
        channelId = stream.read(channelId, 6, false);
        timestamp = stream.read(timestamp, 7, false);
        source = stream.read(source, 8, false);
        os = stream.read(os, 9, false);
    }
}
