/*
 * Holds a login type byte at JCE tag 1 and raw ticket bytes at tag 2; ReqHead nests it at its own
 * tag 3.
 */
package com.tencent.grobot.presenter.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Ticket extends JceStruct {

    public byte loginType = 0;
    public byte ticket[] = null;

    public Ticket() {
    }

    public Ticket(byte loginType, byte ticket[]) {
        this.loginType = loginType;
        this.ticket = ticket;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(loginType, 1);
        if (ticket != null) {
            stream.write(ticket, 2);
        }
    }

    public void readFrom(JceInputStream stream) {
        loginType = stream.read(loginType, 1, true);
        // loginType is required but the ticket bytes are optional; the one-byte cache_ticket array
        // only tells the stream to decode tag 2 as a byte array.
        ticket = (byte[]) stream.read(cache_ticket, 2, false);
    }

    static byte cache_ticket[];

    static {
        cache_ticket = (new byte[1]);
        cache_ticket[0] = 0;
    }
}
