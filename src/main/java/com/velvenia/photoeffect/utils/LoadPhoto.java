/*
 * Encrypts a string with AES/CBC/NoPadding after zero-filling its bytes to a whole 16-byte block,
 * and writes bytes as hex using RemovePhoto's digit table. The key and iv are built once per
 * instance from the same decoded string, and encrypt re-inits the cipher on every call so one
 * instance can encrypt repeatedly.
 */
package com.velvenia.photoeffect.utils;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encrypt half beside RemovePhoto's decrypt: same cipher, key and iv, text padded with zero
 * bytes to a whole block.
 */
public class LoadPhoto {
    private Cipher cipher;
    private IvParameterSpec iv = new IvParameterSpec(AdUtils.decryptHex(RemovePhoto.getRemoveAdResponse()).getBytes());
    private SecretKeySpec secretKey = new SecretKeySpec(AdUtils.decryptHex(RemovePhoto.getRemoveAdResponse()).getBytes(), "AES");

    public LoadPhoto() {
        try {
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public final byte[] encrypt(String str) throws Exception {
        if (str == null || str.length() == 0) {
            throw new Exception("Empty string");
        }
        byte[] bytes = str.getBytes();
        try {
            this.cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.iv);
            // Rounds the length up to a multiple of 16 with zero fill, e.g. 20 bytes become 32 and
            // 16 stay 16, because NoPadding rejects a partial block.
            return this.cipher.doFinal(Arrays.copyOf(bytes, (bytes.length + 15) / 16 * 16));
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    // Lowercase hex, two digits per byte
    public static String encode(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xF3 shifts to -1, and & 15 turns that into
            // index 15.
            chars[i * 2] = RemovePhoto.hexDigits[(bytes[i] >> 4) & 15];
            chars[i * 2 + 1] = RemovePhoto.hexDigits[bytes[i] & 15];
        }
        return new String(chars);
    }
}
