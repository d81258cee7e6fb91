/*
 * Decrypts hex-encoded strings and bundled asset files with AES. decryptHex turns hex text into
 * bytes and decrypts them with the class's fixed key. decryptAssetToFile passes the native
 * encryptionKey result through decryptHex to get a salt, derives an AES key from it with PBKDF2,
 * decrypts the bytes that readAsset returns and writes the plain bytes to a file. The native
 * method must be linked before decryptAssetToFile is called.
 */
package com.velvenia.photoeffect.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AdUtils {
    // 16-byte AES key placeholder
    private static final byte[] aesKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static native String encryptionKey();

    /**
     * Returns an empty string on any exception, so callers can't tell a failed decryption from an
     * empty result.
     */
    public static String decryptHex(String hex) {
        String str = "";
        try {
            // Each pair of hex characters becomes one byte, and an odd trailing character is
            // ignored; for example, "4a4" gives one byte.
            byte[] bArr = new byte[(hex.length() / 2)];
            for (int i = 0; i < bArr.length; i++) {
                int i2 = i * 2;
                // Parsing as an int and taking byteValue lets pairs above 7f wrap into signed
                // bytes; for example, "ff" becomes -1.
                bArr[i] = Integer.valueOf(hex.substring(i2, i2 + 2), 16).byteValue();
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
            Cipher instance = Cipher.getInstance("AES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, secretKeySpec);
            // The decrypted bytes are decoded with the platform default charset.
            str = new String(instance.doFinal(bArr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static void decryptAssetToFile(Context context, String assetPath, String targetPath) {
        char[] password = {'p', 'a', 's', 's'};
        try {
            String salt = AdUtils.decryptHex(encryptionKey());
            // Derives a 256-bit key with 1000 PBKDF2 iterations from the fixed password, using the
            // decrypted string's bytes as the salt.
            SecretKey secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password, salt.getBytes(), 1000, 256));
            byte[] encrypted = AdUtils.readAsset(context, assetPath);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(encrypted);
            // The file is only touched after decryption succeeds, so any earlier failure leaves
            // the target path as it was. FileOutputStream truncates an existing file before
            // writing.
            File file = new File(targetPath);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(decrypted);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Failures are only printed, so callers get no signal that the file was not written.
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the asset can't be opened or read.
     */
    private static byte[] readAsset(Context context, String assetPath) {
        AssetManager assets = context.getAssets();
        byte[] bytes = null;
        try {
            InputStream in = assets.open(assetPath);
            // The buffer is sized from available() and reused for each chunk. Every chunk is
            // appended to the output stream until read reports -1.
            byte[] buffer = new byte[in.available()];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = in.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    bytes = byteArrayOutputStream.toByteArray();
                    return bytes;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bytes;
        }
    }
}
