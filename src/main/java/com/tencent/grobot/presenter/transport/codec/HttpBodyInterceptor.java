/*
 * Frames a serialised PkgReq for the wire and strips that frame from replies. The frame is the
 * protocol flag bytes, one version byte, a four-byte length of the body, then the jce body. With
 * the 7-byte flag, a 100-byte body gives 7 + 1 + 4 + 100 = 112 bytes.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.tencent.grobot.presenter.jce.PkgReq;
import com.tencent.grobot.presenter.jce.PkgRsp;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.OutContext;

import java.nio.ByteBuffer;

public class HttpBodyInterceptor implements IInterceptor {
    public static String ProtocolFlag = "XIAOYUE";
    public static byte ProtocolVer = 0x01;
    @Override
    public OutContext encoderProcess(int seq, Object data) {
        if (data == null || ! (data instanceof PkgReq)) {
            return null;
        }
        PkgReq req = (PkgReq)data;
        byte[] reqData = JceUtils.jceObj2Bytes(req);
        byte[] pre = ProtocolFlag.getBytes();
        byte[] protocolData = new byte[pre.length + reqData.length + 5];
        System.arraycopy(pre, 0, protocolData, 0, pre.length);
        protocolData[pre.length] = ProtocolVer;
        // ByteBuffer writes big-endian by default, so the length fills bytes pre.length+1 through
        // pre.length+4.
        byte[] len = ByteBuffer.allocate(4).putInt(reqData.length).array();
        System.arraycopy(len, 0, protocolData, pre.length + 1, len.length);
        System.arraycopy(reqData, 0, protocolData, pre.length + 5, reqData.length);
        return new OutContext(0, protocolData, "");
    }

    @Override
    public OutContext decoderProcess(Object data) {
        if (data == null) {
            return null;
        }
        byte[] checkData = skipAndCheck((byte[])data);
        PkgRsp rsp;
        if (checkData != null) {
            rsp = JceUtils.bytes2JceObj(checkData, PkgRsp.class);
            if (rsp != null) {
                return new OutContext(0, rsp, "");
            }
        }
        // Any framing or parse problem is reported as the single code -204.
        return new OutContext(-204, null, "");
    }

    /**
     * 对数据做规则匹配，匹配成功返回正文数据，匹配失败返回null
     * @param data
     * @return
     */
    private byte[] skipAndCheck(byte[] data) {
        //对规则匹配
        byte[] pre = ProtocolFlag.getBytes();
        // Compares only as many flag bytes as the data holds; the length check below then rejects
        // data shorter than the header.
        for (int i=0; i<pre.length && i < data.length; i++) {
            if (pre[i] != data[i]) {
                return null;
            }
        }
        //提取正文
        int offset = ProtocolFlag.getBytes().length + 5;
        if (data.length < offset) {
            return null;
        }
        byte[] body = new byte[data.length - offset];
        System.arraycopy(data, offset, body, 0, data.length - offset);
        //返回正文
        return body;
    }
}
