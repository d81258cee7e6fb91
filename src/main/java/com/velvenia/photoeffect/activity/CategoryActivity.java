/*
 * Hub screen with three edit buttons (single photo, multiple photos, video) that first gets
 * storage read and write permission, then prepares working folders and copies a default song and
 * the bundled animations into them. Folder paths are built from native methods and stored in
 * static fields of ActivityHelper that other screens read, so initStoragePaths must run before
 * copyDefaultSong and AssetCopyTask. A click either opens MoreAppsActivity directly or shows an
 * interstitial before opening an album. When permission is missing, the click's request code is
 * carried through the system prompt and onRequestPermissionsResult finishes the same action after
 * a grant. A denial leads to a dialog that either asks again or points to the app's system
 * settings.
 */
package com.velvenia.photoeffect.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.DebugLog;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;
import com.velvenia.photoeffect.utils.AdUtils;
import com.velvenia.photoeffect.utils.NativeAdLoader;
import com.velvenia.photoeffect.utils.NetworkUtils;
import com.velvenia.photoeffect.utils.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CategoryActivity extends AppCompatActivity {
    /**
     * This activity itself, set in onCreate and used as the Context for intents, prefs, permission
     * calls and the asset task.
     */
    private Activity activity;

    /**
     * True while a permission dialog is showing, so onRequestPermissionsResult never stacks a
     * second one; only the dialog's buttons set it back to false.
     */
    boolean permissionDialogShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);
        activity = this;
        NativeAdLoader.loadNativeAd(activity, null);

        // When permission is already held, setup runs here; otherwise request code 1 goes out, and
        // since it matches no case in onRequestPermissionsResult, a grant only runs the setup and
        // opens nothing.
        if (requestStoragePermissions(1)) {
            // Paths must be set first, because copyDefaultSong reads ActivityHelper.songDir and
            // AssetCopyTask reads animationDir.
            initStoragePaths();
            copyDefaultSong();
            new AssetCopyTask().execute();
        }

    }

    /**
     * Uses the internal files folder as the base and falls back to the external cache folder when
     * that is absent, then joins each native folder name to the base with the platform separator;
     * e.g. base /b and name n give /b/n.
     */
    private void initStoragePaths() {
        if (getFilesDir().exists()) {
            ActivityHelper.baseDir = getFilesDir().getAbsolutePath();
        } else {
            ActivityHelper.baseDir = getExternalCacheDir().getAbsolutePath();
        }
        ActivityHelper.transitDir = ActivityHelper.baseDir + File.separator + getTransitDir();
        ActivityHelper.animationDir = ActivityHelper.baseDir + File.separator + getAnimationDir();
        ActivityHelper.songDir = ActivityHelper.baseDir + File.separator + getSongDir();
        ActivityHelper.animationZip = ActivityHelper.baseDir + File.separator + getAnimationZIP();
        ActivityHelper.videoAssetDir = ActivityHelper.baseDir + File.separator + getVideoAssetDir();
        ActivityHelper.editImageDir = ActivityHelper.baseDir + File.separator + getEditImageDir();
    }

    @OnClick({R.id.ivEditSingle, R.id.ivEditMultiple, R.id.ivEditVideo})
    public void onViewClicked(View view) {
        // A new AdManager is made on each click, and only the branch after the early return uses
        // it.
        AdManager adManager = new AdManager();
        // when enabled and online, the more-apps screen comes before the editor
        if (PrefsUtils.getBoolean(activity, PrefsUtils.isMoreAppKey) && NetworkUtils.isNetworkAvailable(activity)) {
            // Options 0, 1 and 2 sent to MoreAppsActivity match single photo, multiple photos and
            // video, and request codes 17, 18 and 289 carry the same choice through a permission
            // prompt.
            switch (view.getId()) {
                case R.id.ivEditSingle:
                    if (requestStoragePermissions(17)) {
                        openMoreApps(0);
                    }
                    break;
                case R.id.ivEditMultiple:
                    if (requestStoragePermissions(18)) {
                        openMoreApps(1);
                    }
                    break;
                case R.id.ivEditVideo:
                    if (requestStoragePermissions(289)) {
                        openMoreApps(2);
                    }
                    break;
            }
            // Returning here keeps the interstitial branch below from also running.
            return;
        }

        switch (view.getId()) {

            case R.id.ivEditSingle:
                if (requestStoragePermissions(17)) {
                    // The album opens from the ad callback, so it waits for the interstitial; true
                    // selects single-photo mode and the multiple-photo button passes false.
                    adManager.showInterstitial(activity, () -> openPhotoAlbum(true));
                }
                break;
            case R.id.ivEditMultiple:
                if (requestStoragePermissions(18)) {
                    adManager.showInterstitial(activity, () -> openPhotoAlbum(false));
                }
                break;
            case R.id.ivEditVideo:
                if (requestStoragePermissions(289)) {
                    adManager.showInterstitial(activity, this::openVideoAlbum);
                }
                break;
        }
    }

    private void openMoreApps(int selectedOption) {
        Intent intent = new Intent(activity, MoreAppsActivity.class);
        intent.putExtra("selectedOption", selectedOption);
        startActivity(intent);
    }

    private void openPhotoAlbum(boolean isSinglePhoto) {
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("isSinglePhoto", isSinglePhoto);
        startActivity(intent);
    }

    private void openVideoAlbum() {
        Intent intent = new Intent(activity, VideoAlbumActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the raw default_song resource to songDir/default_song.mp3, creating the folder first;
     * it runs on every setup and FileOutputStream truncates, so an existing copy is overwritten.
     */
    private void copyDefaultSong() {

        File songFile = new File(ActivityHelper.songDir);
        if (!songFile.exists()) {
            songFile.mkdirs();
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            inputStream = getResources().openRawResource(R.raw.default_song);
            fileOutputStream = new FileOutputStream(ActivityHelper.songDir + "/default_song.mp3");

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // bytes actually read, at most 1024.
            while ((length = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }

        } catch (IOException e) {
            // Failures are only printed, and the caller carries on without knowing the copy
            // failed.
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each folder under the asset folder animations into animationDir off the main thread;
     * onPreExecute runs first on the main thread and sets the suffix that doInBackground appends
     * to each video's file name.
     */
    public final class AssetCopyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // fileSuffix is the result of AdUtils.decryptHex on the native suffix, and must be set
            // before doInBackground builds the video target paths.
            ActivityHelper.fileSuffix = AdUtils.decryptHex(getFileSuffix());

            File animationDirectory = new File(ActivityHelper.animationDir);
            if (!animationDirectory.exists()) {
                animationDirectory.mkdirs();
            }
        }

        @Override
        protected final Void doInBackground(Void[] objects) {

            try {
                String[] animationAssets = getAssets().list("animations");
                if (animationAssets != null) {
                    for (String animationDir : animationAssets) {
                        // If no entry starts with png_, the name stays empty and the frame paths
                        // below point at the animation folder itself.
                        String resolutionFolder = "";

                        String targetPath = ActivityHelper.animationDir + File.separator + animationDir;

                        File targetDirFile = new File(targetPath);
                        if (!targetDirFile.exists()) {
                            targetDirFile.mkdir();
                        }

                        String[] sub = getAssets().list("animations" + File.separator + animationDir);
                        // When several entries start with png_, the last one listed wins; e.g.
                        // entries png_720 and one other give png_720.
                        for (String t : sub) {
                            if (t.startsWith("png_")) {
                                resolutionFolder = t;
                            }
                        }
                        File resolutionFoldFile = new File(targetPath + File.separator + resolutionFolder);
                        if (!resolutionFoldFile.exists()) {
                            resolutionFoldFile.mkdir();
                        }

                        String animConfigInAsset = "animations" + File.separator + animationDir + File.separator + ActivityHelper.animConfigName;
                        String animConfigTargetFull = targetPath + File.separator + ActivityHelper.animConfigName;
                        String imgsInAsset = "animations" + File.separator + animationDir + File.separator + resolutionFolder;
                        String imgsTargetFull = targetPath + File.separator + resolutionFolder;

                        // The video asset sits in its folder under the folder's own name, e.g.
                        // animations/a/a, and is written as a plus fileSuffix in the target
                        // folder.
                        String videoInAsset = "animations" + File.separator + animationDir + File.separator + animationDir;
                        String videoTargetFull = targetPath + File.separator + animationDir + ActivityHelper.fileSuffix;

                        // Decryption is tried first, and the plain copy below runs only when no
                        // file exists at the target afterwards.
                        AdUtils.decryptAssetToFile(activity, videoInAsset, videoTargetFull);

                        if (!new File(videoTargetFull).exists()) {
                            ActivityHelper.copyAssetFile(activity, videoInAsset, videoTargetFull);
                        }
                        // The config is copied once and kept on later runs.
                        if (!new File(animConfigTargetFull).exists()) {
                            ActivityHelper.copyAssetFile(activity, animConfigInAsset, animConfigTargetFull);
                        }
                        // Compares the number of names listed in assets with the number of files
                        // on disk; e.g. 40 frames in assets but 25 on disk after an interrupted
                        // run makes the counts differ, so the whole folder is copied again.
                        int assetCount = countAssets(imgsInAsset);
                        int copiedCount = countFiles(imgsTargetFull);

                        // recopy the frames when the copied folder is incomplete
                        if (assetCount != copiedCount) {
                            ActivityHelper.copyAssetDir(activity, imgsInAsset, imgsTargetFull);
                        }

                    }
                }
            } catch (IOException e) {
                // One IOException ends the whole loop, so the remaining animation folders wait for
                // the next run.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Returns how many entries an asset path lists, or 0 when listing throws or returns null.
     */
    private int countAssets(String path) {
        int length = 0;
        try {
            String[] items = getAssets().list(path);
            if (items != null) {
                length = items.length;
            }
        } catch (IOException e) {
            // no asset files in this path
        }
        return length;
    }

    /**
     * Returns how many entries a folder holds, or 0 when the path is missing or not a folder,
     * because listFiles then returns null.
     */
    private static int countFiles(String path) {

        int file_count = 0;
        try {
            File directory = new File(path);
            File[] files = directory.listFiles();
            if (files != null) {
                file_count = files.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file_count;
    }

    /**
     * Returns true only when read and write storage are both granted; otherwise it starts the
     * system prompt with the given code and returns false, and onRequestPermissionsResult resumes
     * the caller's action later.
     */
    private boolean requestStoragePermissions(int code) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, code);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array means the request was interrupted, so nothing is done.
        if (permissions.length == 0) {
            return;
        }
        boolean allowed = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                    break;
                }
            }
        }

        if (allowed) {
            // A grant runs the same setup as onCreate and then resumes the action keyed by
            // requestCode.
            initStoragePaths();
            copyDefaultSong();
            new AssetCopyTask().execute();

            if (PrefsUtils.getBoolean(activity, PrefsUtils.isMoreAppKey) && NetworkUtils.isNetworkAvailable(activity)) {
                switch (requestCode) {
                    case 17:
                        // Both permissions were just granted, so this check normally passes
                        // without a new prompt.
                        if (requestStoragePermissions(17)) {
                            openMoreApps(0);
                        }
                        break;
                    case 18:
                        if (requestStoragePermissions(18)) {
                            openMoreApps(1);
                        }
                        break;
                    case 289:
                        if (requestStoragePermissions(289)) {
                            openMoreApps(2);
                        }
                        break;
                }
                return;
            }

            // Unlike onViewClicked, the album opens here directly, with no interstitial.
            switch (requestCode) {

                case 17:
                    if (requestStoragePermissions(17)) {
                        openPhotoAlbum(true);
                    }
                    break;
                case 18:
                    if (requestStoragePermissions(18)) {
                        openPhotoAlbum(false);
                    }
                    break;
                case 289:
                    if (requestStoragePermissions(289)) {
                        openVideoAlbum();
                    }
                    break;
            }
        } else {

            // A permission that still allows a rationale gets the ask-again dialog, and one that
            // is neither granted nor eligible for a rationale counts as never-ask-again and gets
            // the settings dialog; e.g. if both are denied and both allow a rationale, only one
            // ask-again dialog appears, because the flag blocks the second.
            boolean showPermissionDialog = false;
            for (String per : permissions) {
                DebugLog.log("onRequestPermissionsResult", "Permissions ==>" + per);
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, per);
                if (showRationale) {
                    DebugLog.log("denied", per);
                    if (!permissionDialogShown) {
                        showPermissionRationale(true, requestCode);
                        permissionDialogShown = true;
                    }
                } else {
                    int result = ContextCompat.checkSelfPermission(this, per);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        DebugLog.log("allowed", per);
                    } else {
                        DebugLog.log("set to never ask again", per);
                        showPermissionDialog = true;
                    }
                }
            }
            // The settings dialog appears only when no ask-again dialog went up during the loop.
            if (showPermissionDialog && !permissionDialogShown) {
                showPermissionRationale(false, requestCode);
                permissionDialogShown = true;
            }
        }
    }

    /**
     * askAgain = true requests again with the same requestCode, so the original action resumes; false
     * opens the app's system settings page. "Ok" is on the negative button and "Cancel" on the
     * positive one, and both clear permissionDialogShown.
     */
    private void showPermissionRationale(boolean askAgain, int requestCode) {
        // Not cancelable, so only the two buttons can close it and reset permissionDialogShown;
        // closing it any other way would leave the flag set and block later dialogs.
        new AlertDialog.Builder(this)
                .setTitle("Permissions Required")
                .setMessage("You need to allow permission to access photos from your phone storage.")
                .setNegativeButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    permissionDialogShown = false;
                    if (askAgain) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setPositiveButton("Cancel", (dialog, which) -> permissionDialogShown = false)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Folder and file names come from native code, and initStoragePaths joins each result to
     * baseDir.
     */
    public static native String getTransitDir();

    public static native String getAnimationDir();

    public static native String getSongDir();

    public static native String getAnimationZIP();

    public static native String getVideoAssetDir();

    public static native String getEditImageDir();

    /**
     * AssetCopyTask passes this through AdUtils.decryptHex before using it as a file-name suffix.
     */
    public static native String getFileSuffix();
}
