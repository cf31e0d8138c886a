package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * Stand-in for the JCE codec's writer. Each field is a head (tag and kind) and a value: whole
 * numbers as 8 bytes, text and bytes with a 4-byte length, a struct as its fields and an end mark,
 * a list as a 4-byte count and its elements at tag 0. Null objects are not written.
 */
public class JceOutputStream {
    static final int NUMBER = 0;
    static final int STRING = 1;
    static final int BYTES = 2;
    static final int STRUCT = 3;
    static final int STRUCT_END = 4;
    static final int LIST = 5;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buffer);

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    /**
     * The JCE codec packs kind and tag into one head byte (tag in the high four bits, an extra
     * byte for tags 15 and up); this always writes two.
     */
    void writeHead(int kind, int tag) {
        try {
            out.writeByte(kind);
            out.writeByte(tag);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The JCE codec writes each number in the fewest bytes that hold it, zero as a bare head; this
     * always writes eight.
     */
    public void write(long v, int tag) {
        writeHead(NUMBER, tag);
        try {
            out.writeLong(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(int v, int tag) {
        write((long) v, tag);
    }

    public void write(short v, int tag) {
        write((long) v, tag);
    }

    public void write(byte v, int tag) {
        write((long) v, tag);
    }

    public void write(boolean v, int tag) {
        write(v ? 1L : 0L, tag);
    }

    public void write(String v, int tag) {
        if (v != null) {
            writeBlock(STRING, v.getBytes(StandardCharsets.UTF_8), tag);
        }
    }

    public void write(byte[] v, int tag) {
        if (v != null) {
            writeBlock(BYTES, v, tag);
        }
    }

    private void writeBlock(int kind, byte[] v, int tag) {
        writeHead(kind, tag);
        try {
            out.writeInt(v.length);
            out.write(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(JceStruct v, int tag) {
        if (v != null) {
            writeHead(STRUCT, tag);
            v.writeTo(this);
            writeHead(STRUCT_END, 0);
        }
    }

    public void write(Collection<?> v, int tag) {
        if (v == null) {
            return;
        }
        writeHead(LIST, tag);
        try {
            out.writeInt(v.size());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object o : v) {
            write(o, 0);
        }
    }

    public void write(Object v, int tag) {
        if (v instanceof String) {
            write((String) v, tag);
        } else if (v instanceof byte[]) {
            write((byte[]) v, tag);
        } else if (v instanceof JceStruct) {
            write((JceStruct) v, tag);
        } else if (v instanceof Collection) {
            write((Collection<?>) v, tag);
        } else if (v instanceof Boolean) {
            write(((Boolean) v).booleanValue(), tag);
        } else if (v instanceof Number) {
            write(((Number) v).longValue(), tag);
        } else if (v != null) {
            throw new IllegalArgumentException("cannot write " + v.getClass());
        }
    }
}
