/*
 * Reads this stub's own layout: a kind byte and a tag byte before each field, and numbers always
 * in eight bytes. The JCE codec instead packs the tag and type into one head byte and writes each
 * number in as few bytes as fit.
 */
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JCE codec's reader, the counterpart of JceOutputStream. Fields come in tag
 * order: a read skips lower tags, and a missing field gives the value passed in, or throws when it
 * is required.
 */
public class JceInputStream {
    private final ByteBuffer in;

    public JceInputStream(byte[] data) {
        in = ByteBuffer.wrap(data);
    }

    /** Moves to the field with this tag; false (nothing consumed) when it is absent. */
    private boolean skipTo(int tag, boolean required) {
        while (in.remaining() >= 2) {
            int kind = in.get(in.position());
            int t = in.get(in.position() + 1) & 0xff;
            if (kind == JceOutputStream.STRUCT_END || t > tag) {
                break;
            }
            if (t == tag) {
                return true;
            }
            in.position(in.position() + 2);
            skipValue(kind);
        }
        if (required) {
            // A missing required field throws IllegalStateException here, where the JCE codec
            // throws its own JceDecodeException.
            throw new IllegalStateException("required field " + tag + " missing");
        }
        return false;
    }

    private void skipValue(int kind) {
        switch (kind) {
            case JceOutputStream.NUMBER:
                in.position(in.position() + 8);
                break;
            case JceOutputStream.STRING:
            case JceOutputStream.BYTES:
                in.position(in.position() + in.getInt());
                break;
            case JceOutputStream.STRUCT:
                skipToStructEnd();
                break;
            case JceOutputStream.LIST:
                for (int n = in.getInt(); n > 0; n--) {
                    int k = in.get();
                    in.get();
                    skipValue(k);
                }
                break;
            default:
                throw new IllegalStateException("bad field kind " + kind);
        }
    }

    private void skipToStructEnd() {
        while (true) {
            int kind = in.get();
            in.get();
            if (kind == JceOutputStream.STRUCT_END) {
                return;
            }
            skipValue(kind);
        }
    }

    private int head(int expected) {
        int kind = in.get();
        in.get();
        if (kind != expected) {
            throw new IllegalStateException("field kind " + kind + ", expected " + expected);
        }
        return kind;
    }

    private long readNumber(long def, int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return def;
        }
        head(JceOutputStream.NUMBER);
        return in.getLong();
    }

    public long read(long v, int tag, boolean required) {
        return readNumber(v, tag, required);
    }

    public int read(int v, int tag, boolean required) {
        return (int) readNumber(v, tag, required);
    }

    public short read(short v, int tag, boolean required) {
        return (short) readNumber(v, tag, required);
    }

    public byte read(byte v, int tag, boolean required) {
        return (byte) readNumber(v, tag, required);
    }

    public boolean read(boolean v, int tag, boolean required) {
        return readNumber(v ? 1 : 0, tag, required) != 0;
    }

    private byte[] readBlock(int kind, int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return null;
        }
        head(kind);
        byte[] b = new byte[in.getInt()];
        in.get(b);
        return b;
    }

    public String readString(int tag, boolean required) {
        byte[] b = readBlock(JceOutputStream.STRING, tag, required);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public byte[] read(byte[] proto, int tag, boolean required) {
        return readBlock(JceOutputStream.BYTES, tag, required);
    }

    public JceStruct read(JceStruct proto, int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return null;
        }
        head(JceOutputStream.STRUCT);
        JceStruct s;
        try {
            s = proto.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    /** A list's element kind comes from the first element of the prototype list. */
    public <T> List<T> read(List<T> proto, int tag, boolean required) {
        if (!skipTo(tag, required)) {
            return null;
        }
        head(JceOutputStream.LIST);
        int n = in.getInt();
        Object elem = proto == null || proto.isEmpty() ? null : proto.get(0);
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            @SuppressWarnings("unchecked")
            T t = (T) read(elem, 0, true);
            list.add(t);
        }
        return list;
    }

    public Object read(Object proto, int tag, boolean required) {
        if (proto instanceof JceStruct) {
            return read((JceStruct) proto, tag, required);
        } else if (proto instanceof byte[]) {
            return read((byte[]) proto, tag, required);
        } else if (proto instanceof List) {
            return read((List<?>) proto, tag, required);
        } else if (proto instanceof String) {
            return readString(tag, required);
        } else if (proto instanceof Long) {
            return read((long) (Long) proto, tag, required);
        } else if (proto instanceof Integer) {
            return read((int) (Integer) proto, tag, required);
        } else if (proto instanceof Short) {
            return read((short) (Short) proto, tag, required);
        } else if (proto instanceof Byte) {
            return read((byte) (Byte) proto, tag, required);
        } else if (proto instanceof Boolean) {
            return read((boolean) (Boolean) proto, tag, required);
        }
        throw new IllegalArgumentException("no prototype for field " + tag);
    }
}
