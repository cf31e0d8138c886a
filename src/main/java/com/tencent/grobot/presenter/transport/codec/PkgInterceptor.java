/*
 * Compression stage. On encode it serialises the PkgReqBody, gzips it into PkgReq.reqEncData, and
 * adds a PkgReqHead with the seq and the compression type. On decode it gunzips PkgRsp.rspEncData
 * and parses the result as a PkgRspBody. Failures become codes: -103 when compression fails and
 * -203 when no reply body can be parsed.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.presenter.jce.PkgReq;
import com.tencent.grobot.presenter.jce.PkgReqBody;
import com.tencent.grobot.presenter.jce.PkgReqHead;
import com.tencent.grobot.presenter.jce.PkgRsp;
import com.tencent.grobot.presenter.jce.PkgRspBody;
import com.tencent.grobot.presenter.transport.JceUtils;
import com.tencent.grobot.presenter.transport.OutContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PkgInterceptor implements IInterceptor {
    public static byte GZIP_COMPRESS = 1;

    @Override
    public OutContext encoderProcess(int seq, Object data) {
        if(data == null || !(data instanceof PkgReqBody)){
            return null;
        }

        PkgReqBody bodyReq = (PkgReqBody) data;
        PkgReq req = new PkgReq();
        req.pkgReqHead = buildHeader(seq);
        req.reqEncData = compressData(bodyReq);
        // A failed gzip still returns the PkgReq object, with result -103 and null reqEncData.
        int result = (req.reqEncData != null) ? 0 : -103;

        return  new OutContext(result, req, "");
    }

    @Override
    public OutContext decoderProcess(Object data) {
        if(data == null || !(data instanceof PkgRsp)){
            return null;
        }
        // A reply that is not valid gzip yields null here. If no PkgRspBody comes out of the
        // parse, the result becomes -203.
        byte[] cmData = decompressData((PkgRsp) data);
        PkgRspBody body = JceUtils.bytes2JceObj(cmData, PkgRspBody.class);
        int result = 0;
        if(body == null){
            result = -203;
        }

        return new OutContext(result, body, "");
    }

    private PkgReqHead buildHeader(int seq){
        PkgReqHead head = new PkgReqHead();
        head.seq = seq;
        head.dictVersion = "";
        // The checksum is the single byte of the character '0' and is not computed from the body.
        head.checkSum = "0".getBytes();
        // Marks the body as gzip, matching what compressData produces.
        head.compressType = GZIP_COMPRESS;
        return head;
    }

    private byte[] compressData(JceStruct data) {
        byte[] srcData = JceUtils.jceObj2Bytes(data);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(srcData);
            // close() writes the gzip trailer, so the bytes must be read from os only after it.
            gos.close();
            return os.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private byte[] decompressData(JceStruct data) {
        byte[] srcData;
        if (data == null || !(data instanceof PkgRsp)) {
            return null;
        }
        srcData = ((PkgRsp)data).rspEncData;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayInputStream is = new ByteArrayInputStream(srcData);
        // try-with-resources closes the gzip stream on every exit. Truncated or non-gzip input
        // throws IOException, which gives null.
        try (GZIPInputStream gis = new GZIPInputStream(is)) {
            byte[] buf = new byte[256];
            int len;
            // Reads 256 bytes at a time, appending each chunk, until read returns -1 at the end of
            // the stream.
            while(true){
                len = gis.read(buf);
                if(len < 0)
                    break;
                else
                    os.write(buf,0,len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
