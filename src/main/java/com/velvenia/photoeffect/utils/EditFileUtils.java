/*
 * Creates an empty file with a .jpg name in the edit-image directory, making the directory first
 * if needed, and returns it even when creating the file fails.
 */
package com.velvenia.photoeffect.utils;

import java.io.File;
import java.io.IOException;

public final class EditFileUtils {
    public static File createEditFile() {
        File file = new File(ActivityHelper.editImageDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name is made unique only by the current time in milliseconds, so two calls in the
        // same millisecond return the same file.
        File editFile = new File(file, "Edit" + System.currentTimeMillis() + ".jpg");
        try {
            if (!editFile.exists()) {
                editFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return editFile;
    }
}
