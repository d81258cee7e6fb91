/*
 * Decrypts hex-encoded AES-CBC ciphertext. Both the key and the IV are built from the string that
 * decryptHex makes of the native getRemoveAdResponse value. decrypt converts the hex text to bytes
 * with hexToBytes, decrypts without padding and shortens the result by its count of zero bytes.
 * The field initializers call the native method, so it must be linked before any instance is
 * created.
 */
package com.velvenia.photoeffect.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RemovePhoto {
    static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private String encryptedPayload = "mhetFNC4IzNuuQR5AmLkVg3OmCZ0cpmcNrxS0Byv";
    private Cipher cipher;
    /**
     * The same decrypted bytes serve as both IV and key. Cipher init in decrypt fails unless there
     * are 16 bytes for the IV and the length is a valid AES key length.
     */
    private IvParameterSpec iv = new IvParameterSpec(AdUtils.decryptHex(getRemoveAdResponse()).getBytes());
    private SecretKeySpec secretKey = new SecretKeySpec(AdUtils.decryptHex(getRemoveAdResponse()).getBytes(), "AES");

    public RemovePhoto() {
        try {
            // With NoPadding, the ciphertext length must be a multiple of 16 bytes, or doFinal
            // throws.
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public final byte[] decrypt(String str) throws Exception {
        if (str == null || str.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            // Re-initialized on every call, so each message is decrypted starting from the fixed
            // IV.
            this.cipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.iv);
            byte[] doFinal = this.cipher.doFinal(RemovePhoto.hexToBytes(str));
            // For example, 16 decrypted bytes whose only zeros are the last three come back as the
            // first 13 bytes.
            if (doFinal.length > 0) {
                // Counts every zero byte and cuts that many bytes off the end
                int i = 0;
                for (int length = doFinal.length - 1; length >= 0; length--) {
                    if (doFinal[length] == 0) {
                        i++;
                    }
                }
                if (i > 0) {
                    byte[] bArr = new byte[(doFinal.length - i)];
                    System.arraycopy(doFinal, 0, bArr, 0, doFinal.length - i);
                    return bArr;
                }
            }
            return doFinal;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including bad hex, is rethrown with a "[decrypt] " prefix on the
            // original message.
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    /**
     * Returns null for null or one-character input. Otherwise each hex pair becomes one byte, an
     * odd last character is dropped, and Integer.parseInt throws on non-hex characters.
     */
    private static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        }
        if (str.length() < 2) {
            return null;
        }
        byte[] bArr = new byte[(str.length() / 2)];
        for (int i = 0; i < bArr.length; i++) {
            int i2 = i * 2;
            bArr[i] = (byte) Integer.parseInt(str.substring(i2, i2 + 2), 16);
        }
        return bArr;
    }

    public static native String getRemoveAdResponse();
}
