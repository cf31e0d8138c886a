/*
 * Writes each field as an indented "name: value" line and nests a struct one tab deeper inside
 * braces.
 */
package com.qq.taf.jce;

import java.util.Arrays;

/**
 * Stand-in for the JCE codec's pretty-printer: appends each field, named or not, to a builder.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private String text(Object v) {
        if (v instanceof byte[]) {
            return Arrays.toString((byte[]) v);
        }
        if (v instanceof JceStruct) {
            StringBuilder inner = new StringBuilder("{\n");
            ((JceStruct) v).display(inner, level + 1);
            return inner.append("}").toString();
        }
        return String.valueOf(v);
    }

    public JceDisplayer display(Object v, String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        sb.append(name).append(": ").append(text(v)).append('\n');
        return this;
    }

    public JceDisplayer displaySimple(Object v, boolean more) {
        sb.append(text(v));
        if (more) {
            sb.append('|');
        }
        return this;
    }
}
