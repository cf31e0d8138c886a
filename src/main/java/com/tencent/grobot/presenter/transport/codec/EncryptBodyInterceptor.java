/*
 * Wraps the list of business bodies in a PkgReqBody whose head carries the seq, a login ticket and
 * device details. On the way back it checks the response head's iRet and stores the returned GUID.
 * The ticket comes from the application's game parameters: msdkVer 3 gives an MsdkBackstageTicket,
 * and any other value gives an ITopTicket signed with an MD5 digest. The chosen ticket is
 * serialised into Ticket.ticket with a matching loginType. With no game parameters, an empty MSDK
 * ticket with loginType 3 is sent.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.tencent.grobot.DeviceUtils;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.FuncUtils;
import com.tencent.grobot.presenter.jce.ITopTicket;
import com.tencent.grobot.presenter.jce.MsdkBackstageTicket;
import com.tencent.grobot.presenter.jce.PkgReqBody;
import com.tencent.grobot.presenter.jce.PkgRspBody;
import com.tencent.grobot.presenter.jce.ReqHead;
import com.tencent.grobot.presenter.jce.RspHead;
import com.tencent.grobot.presenter.jce.Ticket;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.OutContext;

import java.util.ArrayList;

public class EncryptBodyInterceptor implements IInterceptor {
    @Override
    public OutContext encoderProcess(int seq, Object data) {
        if (data == null) {
            return null;
        }
        // The input is cast to ArrayList, so the previous stage must pass an ArrayList, not just
        // any List.
        ArrayList body = (ArrayList) data;
        PkgReqBody req = new PkgReqBody();
        req.head = buildReqHead(seq);
        req.body = body;

        return new OutContext(0, req, "");
    }

    @Override
    public OutContext decoderProcess(Object data) {
        if (data == null) {
            return null;
        }
        if (!(data instanceof PkgRspBody)) {
            return null;
        }
        PkgRspBody rsp_data = (PkgRspBody) data;
        RspHead head = rsp_data.head;
        if (head == null || head.iRet != 0) {
            // A missing head gives -202, and a non-zero iRet is passed through as is. In both
            // cases the body still travels along and the GUID is left unchanged.
            return new OutContext(head == null ? -202: head.iRet, rsp_data.body, "");
        } else {
            // Only a successful head refreshes the stored GUID, which buildReqHead then puts into
            // later requests.
            DeviceUtils.setGUID(head.guid);
            return new OutContext(0, rsp_data.body, "");
        }
    }

    public ReqHead buildReqHead(int seq) {
        ReqHead head = new ReqHead();
        head.seq = seq;
        head.ticket = getTicket();
        head.encodingType = 0;
        // Produces a string of the form Android_<system version>_<version name>_(<brand>_<model>).
        head.deviceInfo = "Android_" + DeviceUtils.getSystemVersion()
                + "_" + DeviceUtils.getVerName() + "_(" + DeviceUtils.getDeviceBrand()
                + "_" + DeviceUtils.getSystemModel() + ")";
        head.guid = DeviceUtils.getGUID();
        head.version = DeviceUtils.getVerName();
        return head;
    }

    private Ticket getTicket() {
        // Starts at 3, so a missing parameter object falls back to the MSDK ticket with empty
        // fields.
        int msdk_ver=3;

        MsdkBackstageTicket msdk_ticket = new MsdkBackstageTicket();
        ITopTicket itop_ticket = new ITopTicket();

        GameParameters gameParams = GRobotApplication.getInstance().getGameParam();
        if (gameParams != null) {
            if (gameParams.msdkVer == 3) {
                msdk_ticket.appid = gameParams.appid;
                msdk_ticket.openid = gameParams.openid;
                msdk_ticket.accesstoken = gameParams.accessToken;
                msdk_ticket.logintype = gameParams.loginType;
                msdk_ticket.enc = gameParams.enc;
                msdk_ticket.sig = gameParams.sig;
                msdk_ticket.timestamp = gameParams.timestamp;
                msdk_ver = 3;
            } else {
                itop_ticket.appId = gameParams.appid;
                itop_ticket.itopGamId = String.valueOf(gameParams.msdkGameId);
                itop_ticket.channelId = gameParams.msdkChannelId;
                itop_ticket.timestamp = Long.valueOf(gameParams.timestamp);
                // The signature input is the path and query (channel id, game id, os=4, source=0,
                // ts), then a JSON object with openid and token, then the sig key, joined with no
                // separators. Its MD5 becomes sig, so any change in order or formatting changes
                // the signature.
                String sigString = "/v2/auth/verify_login?"
                        + "channelid=" + gameParams.msdkChannelId + "&gameid=" + gameParams.msdkGameId
                        + "&os=4"
                        + "&source=0"
                        + "&ts=" + gameParams.timestamp
                        + "{\"openid\":\"" + gameParams.openid + "\",\"token\":\"" + gameParams.msdkToken + "\"}"
                        + gameParams.msdkSigKey;
                itop_ticket.sig = FuncUtils.getStringMD5(sigString);
                itop_ticket.openId = gameParams.openid;
                itop_ticket.token = gameParams.msdkToken;
                itop_ticket.source = 0;
                itop_ticket.os = 4;
                msdk_ver = 6;
            }
        }

        Ticket ticket = new Ticket();
        // The branch taken above sets both the serialised ticket type and loginType, keeping them
        // in step: 3 with MSDK, 6 with ITop.
        if (msdk_ver == 3) {
            ticket.ticket = JceUtils.jceObj2Bytes(msdk_ticket);
            ticket.loginType = 3;
        } else {
            ticket.ticket = JceUtils.jceObj2Bytes(itop_ticket);
            ticket.loginType = 6;
        }
        return ticket;
    }
}
