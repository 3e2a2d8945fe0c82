/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, null for null input and an
 * empty string if hashing throws.
 */
package com.obrotix.videoshow.videoslide.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            if (message == null) {
                return null;
            }

            char[] charArray = message.toCharArray();
            byte[] byteArray = new byte[charArray.length];

            // Each char keeps only its low 8 bits, so non-Latin-1 text hashes differently from its
            // UTF-8 bytes.
            for (int i = 0; i < charArray.length; i++)
                byteArray[i] = (byte) charArray[i];

            byte[] md5Bytes = md.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();

            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;

                // Pads single-digit bytes, e.g. 0x0a gives "0a" rather than "a".
                if (val < 16) {
                    hexValue.append("0");
                }

                hexValue.append(Integer.toHexString(val));
            }

            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
