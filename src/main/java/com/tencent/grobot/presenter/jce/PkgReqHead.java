/*
 * Carries a sequence number, a compression type byte, a dictionary version string and a checksum
 * byte array under JCE tags 1 to 4. Only dictVersion is optional: it is the one field that writeTo
 * skips when null and that readFrom reads without the required flag.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PkgReqHead extends JceStruct {

    public int seq = 0;
    public byte compressType = 0;
    public String dictVersion = "";
    public byte checkSum[] = null;

    public PkgReqHead() {
    }

    public PkgReqHead(int seq, byte compressType, String dictVersion, byte checkSum[]) {
        this.seq = seq;
        this.compressType = compressType;
        this.dictVersion = dictVersion;
        this.checkSum = checkSum;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(seq, 1);
        stream.write(compressType, 2);
        if (dictVersion != null) {
            stream.write(dictVersion, 3);
        }
        // checkSum has no null guard and readFrom requires tag 4, so it must be set before the
        // header is written.
        stream.write(checkSum, 4);
    }

    public void readFrom(JceInputStream stream) {
        seq = stream.read(seq, 1, true);
        compressType = stream.read(compressType, 2, true);
        dictVersion = stream.readString(3, false);
        checkSum = (byte[]) stream.read(cache_checkSum, 4, true);
    }

    static byte cache_checkSum[];

    static {
        cache_checkSum = (new byte[1]);
        cache_checkSum[0] = 0;
    }
}
