package com.velvenia.photoeffect.activity;

import android.content.Intent;

import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Runs after the post-render interstitial closes. It deletes the working folders, clears the
 * shared selections, finishes the earlier screens and opens ShareVideoActivity with the saved
 * file.
 */
final class CreateVideoActivity$1$1$1
        implements AdManager.AdCallback {
    final CreateVideoActivity$1$1 runnable;

    CreateVideoActivity$1$1$1(CreateVideoActivity$1$1 p1) {
        runnable = p1;
    }

    @Override
    public final void onAdClosed() {
        File file = new File(ActivityHelper.editImageDir);
        // Each folder is handled only if it exists; an IOException is logged and the cleanup
        // continues.
        try {
            if (file.exists()) {
                FileUtils.deleteDirectory(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (SwapPhotoActivity.photos != null && SwapPhotoActivity.photos.size() > 0) {
            SwapPhotoActivity.photos.clear();
        }
        if (PhotoAlbumActivity.selectedPhotos != null && PhotoAlbumActivity.selectedPhotos.size() > 0) {
            PhotoAlbumActivity.selectedPhotos.clear();
        }
        // Finishing the earlier screens through their static references removes them from the back
        // stack behind the share screen.
        if (SwapPhotoActivity.currentActivity != null) {
            SwapPhotoActivity.currentActivity.finish();
        }
        if (PhotoAlbumActivity.sourceActivity != null) {
            PhotoAlbumActivity.sourceActivity.finish();
        }
        if (VideoAlbumActivity.currentActivity != null) {
            VideoAlbumActivity.currentActivity.finish();
        }
        file = new File(ActivityHelper.videoAssetDir);
        try {
            if (file.exists()) {
                FileUtils.deleteDirectory(file);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // filePath is the "filePath" extra, the same file saved to the gallery before the ad.
        Intent intent = new Intent(runnable.listener.videoActivity.activity, ShareVideoActivity.class);
        intent.putExtra("savedFilePath", runnable.listener.videoActivity.filePath);
        runnable.listener.videoActivity.startActivity(intent);
        runnable.listener.videoActivity.finish();
    }
}
