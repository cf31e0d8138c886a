/*
 * Computes the MD5 digest of a string's bytes as lowercase hex and returns an empty string for
 * null or empty input.
 */
package com.tencent.grobot.common;

import android.text.TextUtils;

import java.security.MessageDigest;

public class FuncUtils {

    /**
     * 获取字符串md5值
     */
    public static String getStringMD5(String str) {
        if(TextUtils.isEmpty(str))
            return "";

        String md5 = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md.digest(str.getBytes());

            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking turns a signed byte such as -1 into 255, and single digits get a leading
                // zero, so 16 bytes become 32 hex characters.
                int val = ((int) md5Bytes[i]) & 0xff;
                String s = Integer.toHexString(val);
                if (s.length() == 1)
                    s = "0" + s;

                md5 += s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
}
