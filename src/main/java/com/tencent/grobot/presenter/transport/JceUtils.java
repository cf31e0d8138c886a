/*
 * Wraps JCE stream encoding and decoding so that callers get bytes, a struct or null, and never an
 * exception.
 */
package com.tencent.grobot.presenter.transport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.List;

/**
 * Turns structs into bytes and back; null on any failure.
 */
public class JceUtils {

    /**
     * Encodes with the struct's own writeTo. A null struct, or an exception while writing, gives
     * null.
     */
    public static byte[] jceObj2Bytes(JceStruct obj) {
        if (obj == null) {
            return null;
        }
        try {
            JceOutputStream os = new JceOutputStream();
            obj.writeTo(os);
            return os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * cls needs a no-argument constructor, as the JCE structs here have. Reflection errors and
     * decode errors both print a stack trace and return null.
     */
    public static <T extends JceStruct> T bytes2JceObj(byte[] data, Class<T> cls) {
        if (data == null || cls == null) {
            return null;
        }
        try {
            T obj = cls.getDeclaredConstructor().newInstance();
            obj.readFrom(new JceInputStream(data));
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The list as one field at tag 0. */
    public static byte[] jceListObj2Bytes(List<JceStruct> list) {
        // Unlike jceObj2Bytes, this writes the list as a tagged field, so the bytes carry list
        // framing at tag 0 and must be read back as a list at that tag.
        if (list == null) {
            return null;
        }
        try {
            JceOutputStream os = new JceOutputStream();
            os.write(list, 0);
            return os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
