package com.qq.taf.jce;

import java.io.Serializable;

/**
 * Stand-in for the JCE codec's struct base, written from what the project's structs call: a struct
 * writes its tagged fields to a JceOutputStream and reads them back from a JceInputStream.
 */
public abstract class JceStruct implements Serializable, Cloneable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }

    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        writeTo(os);
        return os.toByteArray();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
