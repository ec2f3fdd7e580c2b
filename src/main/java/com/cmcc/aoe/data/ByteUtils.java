/*
 * Static conversions between ints, byte arrays and uppercase hex strings. The two int helpers take
 * the byte order as a boolean whose meaning is reversed between them.
 */
package com.cmcc.aoe.data;

public class ByteUtils {

    /**
     * Convert byte list to int.
     */
    public static int bytesToInt(byte[] arr, final int len, boolean isLittleEndian) {
        int value = 0;
        int mask = 0x000000FF;
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending; for {0x01,0x02} with len
            // 2, big-endian gives 258 and little-endian gives 513.
            int tmp = (mask & arr[i]) << (8 * (isLittleEndian ? i : len - i - 1));
            value |= tmp;
        }
        return value;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer buff = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String tmp = Integer.toHexString(bytes[i] & 0x000000FF);
            if (tmp.length() < 2) {
                // Pads one-digit values, so 0x0A becomes "0A".
                buff.append((int)0);
            }
            buff.append(tmp.toUpperCase());
        }
        return buff.toString();
    }

    /**
     * Convert int to byte list.
     */
    public static byte[] intToBytes(int value, final int len, boolean isBigEndian) {
        byte[] result = new byte[len];
        for (int i = 0; i < result.length; i++) {
            // Here true means big-endian, the reverse of bytesToInt's flag. So intToBytes(258, 2,
            // true) gives {0x01,0x02}, which bytesToInt(b, 2, false) reads back as 258.
            result[i] = (byte)(value >>> ((isBigEndian ? result.length - i - 1 : i) * 8));
        }
        return result;
    }

    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character.
        byte[] bytes = new byte[hex.length() / 2];
        int cur = 0;
        for (int i = 0; i < bytes.length; i++) {
            char high = hex.charAt(cur++);
            char low = hex.charAt(cur++);
            bytes[i] = (byte)(hexDigitValue(high) << 4 | hexDigitValue(low));
        }
        return bytes;
    }

    private static int hexDigitValue(char c) {
        // Every character maps to 0..15 through the mask. Lowercase hits this branch too, e.g. 'f'
        // gives (102-65+10)&15 = 15.
        if (c >= 'A') {
            return (int)(c - 'A' + 10) & 0x0F;
        } else if (c >= 'a') {
            return (int)(c - 'a' + 10) & 0x0F;
        } else {
            return (int)(c - '0') & 0x0F;
        }
    }
}
