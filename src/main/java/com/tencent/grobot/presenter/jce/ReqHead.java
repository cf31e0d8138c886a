/*
 * Request header with seven fields under JCE tags 1 to 7: a sequence number, a guid, a nested
 * Ticket struct, a client IP, an encoding type byte, device info and a version. Only seq is
 * required on read and every other field is optional; writeTo skips the reference fields when they
 * are null.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHead extends JceStruct {

    public int seq = 0;
    public String guid = "";
    public Ticket ticket = null;
    public String clientIp = "";
    public byte encodingType = 0;
    public String deviceInfo = "";
    public String version = "";

    public ReqHead() {
    }

    public ReqHead(int seq, String guid, Ticket ticket, String clientIp, byte encodingType, String deviceInfo, String version) {
        this.seq = seq;
        this.guid = guid;
        this.ticket = ticket;
        this.clientIp = clientIp;
        this.encodingType = encodingType;
        this.deviceInfo = deviceInfo;
        this.version = version;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(seq, 1);
        if (guid != null) {
            stream.write(guid, 2);
        }
        if (ticket != null) {
            stream.write(ticket, 3);
        }
        if (clientIp != null) {
            stream.write(clientIp, 4);
        }
        // encodingType is a primitive, so like seq it is written on every call.
        stream.write(encodingType, 5);
        if (deviceInfo != null) {
            stream.write(deviceInfo, 6);
        }
        if (version != null) {
            stream.write(version, 7);
        }
    }

    public void readFrom(JceInputStream stream) {
        seq = stream.read(seq, 1, true);
        guid = stream.readString(2, false);
        // cache_ticket is only a type prototype that tells the stream to decode tag 3 as a Ticket.
        ticket = (Ticket) stream.read(cache_ticket, 3, false);
        clientIp = stream.readString(4, false);
        encodingType = stream.read(encodingType, 5, false);
        deviceInfo = stream.readString(6, false);
        version = stream.readString(7, false);
    }

    static Ticket cache_ticket = new Ticket();

}
