package com.qq.taf.jce;

import java.util.Arrays;
import java.util.Objects;

/**
 * Stand-in for the JCE codec's helpers: field equality for the structs' equals.
 */
public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return Objects.equals(a, b);
    }
}
