/*
 * Runs DES in CBC mode without padding, in both directions, through one crypt helper. desDecrypt
 * takes and returns hex strings, while desEncrypt works on raw bytes with an IV supplied by the
 * caller.
 */
package com.dallevex.common.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC 加解密，数据已补零到 8 的倍数；密钥补零（或截取）到 8 字节
 */
public class DesUtil {

    private static byte[] crypt(int mode, byte[] iv, byte[] data, byte[] key) {
        // A longer key is cut to its first 8 bytes; a shorter one keeps zero bytes at the end.
        byte[] k = new byte[8];
        System.arraycopy(key, 0, k, 0, Math.min(key.length, 8));
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(iv));
            // With NoPadding the data length must be a multiple of 8, or doFinal fails; any
            // failure surfaces as a RuntimeException.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] desEncrypt(byte[] iv, byte[] data, byte[] key) {
        return crypt(Cipher.ENCRYPT_MODE, iv, data, key);
    }

    /** 解密十六进制密文，返回十六进制明文 */
    public static String desDecrypt(String hexData, String hexKey) {
        return EncodeUtil.bytesToHexString(crypt(Cipher.DECRYPT_MODE, new byte[8],
                EncodeUtil.hexStringToByte(hexData), EncodeUtil.hexStringToByte(hexKey)));
    }
}
