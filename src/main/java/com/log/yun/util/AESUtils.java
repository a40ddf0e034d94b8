package com.log.yun.util;

import com.log.yun.common.Constants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the one-key login's mobileName: AES/CBC/PKCS5Padding over lowercase hex text. Key and
 * IV come from the lowercase hex md5 of Constants.SY_APP_KEY: its first 16 characters are the
 * key and its last 16 the IV.
 */
public class AESUtils {

    /**
     * Returns null when the text cannot be decrypted.
     */
    public static String decrypt(String cipherHex) {
        try {
            String md5 = md5Hex(Constants.SY_APP_KEY);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(md5.substring(16).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(hexToBytes(cipherHex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
