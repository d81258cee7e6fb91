package com.velvenia.photoeffect.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.velvenia.photoeffect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's shared folders and small helpers. CategoryActivity.initStoragePaths fills the paths
 * under baseDir; init fills videoDir.
 */
public final class ActivityHelper {
    public static String baseDir;
    // Rendered frames of the multi-photo editor
    public static String transitDir;
    // One folder per animation: <name>/<name><fileSuffix>, <name>/<animConfigName>, <name>/png_<fps>/
    public static String animationDir;
    public static String songDir;
    // Where a store animation is downloaded before it is unzipped
    public static String animationZip;
    // Temporary images for the exports
    public static String videoAssetDir;
    public static String editImageDir;
    // Saved videos
    public static String videoDir;
    public static String fileSuffix;
    // The preview file every animation folder holds
    public static final String animConfigName = "thumb.png";

    public static void init(Activity activity) {
        videoDir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    // The png_<fps> frame folder of an animation, or "" when it has none
    public static String getPngFolderName(String name) {
        String folderName = "";
        File[] files = new File(animationDir, name).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().startsWith("png_")) {
                    folderName = file.getName();
                }
            }
        }
        return folderName;
    }

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_progress);
        // No percentage for a plain wait
        dialog.findViewById(R.id.tvProgress).setVisibility(View.GONE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createProgressDialog(Context context) {
        return createLoadingDialog(context);
    }

    public static void saveToGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }

    // Scanning a path whose file is gone removes it from the media store
    public static void notifyFileRemoved(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    // Sorts names like "frame_12.png" by the number after the last separator
    public static void sortNames(String[] names, String separator) {
        Arrays.sort(names, Comparator.comparingInt(name -> nameNumber(name, separator)));
    }

    private static int nameNumber(String name, String separator) {
        String number = name.substring(name.lastIndexOf(separator) + 1);
        if (number.contains(".")) {
            number = number.substring(0, number.indexOf('.'));
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void copyAssetFile(Context context, String assetPath, String targetPath) {
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyAssetDir(Context context, String assetDir, String targetDir) {
        try {
            new File(targetDir).mkdirs();
            for (String name : context.getAssets().list(assetDir)) {
                copyAssetFile(context, assetDir + File.separator + name, targetDir + File.separator + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Uri getUriFromPath(Context context, String path) {
        File file = new File(path);
        return file.exists() ? Uri.fromFile(file) : null;
    }
}
