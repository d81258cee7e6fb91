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

    public static String decryptHex(String hex) {
        String str = "";
        try {
            byte[] bArr = new byte[(hex.length() / 2)];
            for (int i = 0; i < bArr.length; i++) {
                int i2 = i * 2;
                bArr[i] = Integer.valueOf(hex.substring(i2, i2 + 2), 16).byteValue();
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
            Cipher instance = Cipher.getInstance("AES");
            instance.init(2, secretKeySpec);
            str = new String(instance.doFinal(bArr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static void decryptAssetToFile(Context context, String str, String str2) {
        char[] cArr = {'p', 'a', 's', 's'};
        try {
            String decryptHex = AdUtils.decryptHex(encryptionKey());
            SecretKey generateSecret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(cArr, decryptHex.getBytes(), 1000, 256));
            byte[] assetRead = AdUtils.readAsset(context, str);
            Cipher instance = Cipher.getInstance("AES");
            instance.init(2, generateSecret);
            byte[] doFinal = instance.doFinal(assetRead);
            File file = new File(str2);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(doFinal);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private static byte[] readAsset(Context context, String str) {
        AssetManager assets = context.getAssets();
        byte[] bArr = null;
        try {
            InputStream open = assets.open(str);
            byte[] bArr2 = new byte[open.available()];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = open.read(bArr2);
                if (read != -1) {
                    byteArrayOutputStream.write(bArr2, 0, read);
                } else {
                    bArr = byteArrayOutputStream.toByteArray();
                    return bArr;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bArr;
        }
    }
}
