/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if anything in the
 * hashing throws, including a null input.
 */
package com.evlatra.qiyun.Utils;

import java.security.MessageDigest;

public class Md5Utils {
    public static final String md5Hex(String original) {
        char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f',};
        try {
            // getBytes uses the platform default charset, so non-ASCII text hashes as that charset
            // encodes it.
            byte[] string = original.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string);
            byte[] bytes = messageDigest.digest();
            int length = bytes.length;
            char[] chars = new char[length * 2];
            int i = 0;
            for (int offset = 0; offset < length; offset++) {
                byte b = bytes[offset];
                // >>> binds tighter than &, and the byte is promoted to a signed int first, so the
                // mask is needed. Example: (byte)0xA5 is 0xFFFFFFA5, >>> 4 gives 0x0FFFFFFA, and &
                // 0xf gives 0xA, so the output is "a5".
                chars[i++] = hexChar[b >>> 4 & 0xf];
                chars[i++] = hexChar[b & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            return null;
        }
    }
}
