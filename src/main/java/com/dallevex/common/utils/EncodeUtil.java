/*
 * Converts between bytes and uppercase hex, two digits per byte.
 */
package com.dallevex.common.utils;

/**
 * 十六进制编码
 */
public class EncodeUtil {

    public static String bytesToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff gives 0 to 255, so byte -1 prints as FF rather than as a negative
            // number.
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexStringToByte(String hex) {
        // An odd-length string loses its last digit, because the length is halved with integer
        // division.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
