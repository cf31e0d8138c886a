/*
 * Serializes the MSDK sign-in ticket as five optional strings at tags 1 to 5, then the logintype
 * and enc ints at tags 6 and 7.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sign-in ticket of an MSDK v3 player (loginType 3 in Ticket).
 */
public final class MsdkBackstageTicket extends JceStruct {
    public String appid = "";
    public String openid = "";
    public String accesstoken = "";
    public String sig = "";
    public String timestamp = "";
    public int logintype = 0;
    public int enc = 0;

    public void writeTo(JceOutputStream stream) {
        // Position i goes to tag i + 1, so timestamp, which is held as a string, is tag 5. The two
        // ints are written even when they are 0.
        String[] values = {appid, openid, accesstoken, sig, timestamp};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stream.write(values[i], i + 1);
            }
        }
        stream.write(logintype, 6);
        stream.write(enc, 7);
    }

    /**
     * Reads back the same tags as writeTo; all of them are optional.
     */
    public void readFrom(JceInputStream stream) {
        appid = stream.readString(1, false);
        openid = stream.readString(2, false);
        accesstoken = stream.readString(3, false);
        sig = stream.readString(4, false);
        timestamp = stream.readString(5, false);
        logintype = stream.read(logintype, 6, false);
        enc = stream.read(enc, 7, false);
    }
}
