package com.velvenia.photoeffect.utils;

import java.io.File;
import java.io.IOException;

public final class EditFileUtils {
    public static File createEditFile() {
        File file = new File(ActivityHelper.editImageDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        File file2 = new File(file, "Edit" + System.currentTimeMillis() + ".jpg");
        try {
            if (!file2.exists()) {
                file2.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file2;
    }
}
