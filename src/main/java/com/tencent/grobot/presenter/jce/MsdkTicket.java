/*
 * Holds eight string fields that a JCE stream encodes under tags 1 through 8, and writeTo and
 * readFrom use the same tag for each field so that one side can rebuild what the other wrote. Tags
 * 1 to 5 are the mandatory part: they are written without null checks and read with the required
 * flag set. Tags 6 to 8 are optional on both sides.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MsdkTicket extends JceStruct {

    public String msdkEncodeParam = "";
    public String timestamp = "";
    public String sig = "";
    public String appid = "";
    public String openid = "";
    public String enc = "";
    public String algorithm = "";
    public String version = "";

    public MsdkTicket() {
    }

    public MsdkTicket(String msdkEncodeParam, String timestamp, String sig, String appid, String openid, String enc, String algorithm,
            String version) {
        this.msdkEncodeParam = msdkEncodeParam;
        this.timestamp = timestamp;
        this.sig = sig;
        this.appid = appid;
        this.openid = openid;
        this.enc = enc;
        this.algorithm = algorithm;
        this.version = version;
    }

    /**
     * Fields go out in ascending tag order, and only the last three are skipped when null.
     */
    public void writeTo(JceOutputStream stream) {
        stream.write(msdkEncodeParam, 1);
        stream.write(timestamp, 2);
        stream.write(sig, 3);
        stream.write(appid, 4);
        stream.write(openid, 5);
        if (enc != null) {
            stream.write(enc, 6);
        }
        if (algorithm != null) {
            stream.write(algorithm, 7);
        }
        if (version != null) {
            stream.write(version, 8);
        }
    }

    public void readFrom(JceInputStream stream) {
        msdkEncodeParam = stream.readString(1, true);
        timestamp = stream.readString(2, true);
        sig = stream.readString(3, true);
        appid = stream.readString(4, true);
        openid = stream.readString(5, true);
        // The false flag lets a ticket encoded without tags 6 to 8 still decode.
        enc = stream.readString(6, false);
        algorithm = stream.readString(7, false);
        version = stream.readString(8, false);
    }
}
