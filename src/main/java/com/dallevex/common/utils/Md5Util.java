/*
 * Computes an HMAC-MD5 of a UTF-8 string with a UTF-8 key by hand on one MessageDigest and returns
 * lowercase hex; any failure, including a null argument, is rethrown as a RuntimeException.
 */
package com.dallevex.common.utils;

import java.security.MessageDigest;

/**
 * HMAC-MD5 签名（十六进制），空密钥也可用
 */
public class Md5Util {

    public static String hmacSign(String value, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] k = key.getBytes("UTF-8");
            // Keys longer than the 64-byte MD5 block are first replaced by their digest.
            if (k.length > 64) {
                k = md.digest(k);
            }
            byte[] ipad = new byte[64];
            byte[] opad = new byte[64];
            for (int i = 0; i < 64; i++) {
                // Positions past the key's end are zero before the 0x36 and 0x5c masks are
                // applied.
                byte b = i < k.length ? k[i] : 0;
                ipad[i] = (byte) (b ^ 0x36);
                opad[i] = (byte) (b ^ 0x5c);
            }
            md.update(ipad);
            // digest() resets the MessageDigest, so the outer pass can reuse md; each pad must be
            // fed with update() right before its digest call.
            byte[] inner = md.digest(value.getBytes("UTF-8"));
            md.update(opad);
            return EncodeUtil.bytesToHexString(md.digest(inner)).toLowerCase();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
