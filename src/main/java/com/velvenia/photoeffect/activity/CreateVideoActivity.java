/*
 * Renders the video: the ffmpeg command, the expected duration and the output path arrive as
 * string extras, and the command runs through FFmpegCmd.exec with a RenderListener. The listener
 * turns each callback into a Runnable posted to the UI thread: ProgressUpdate writes a percentage,
 * RenderFailed closes the screen, and RenderCompleted saves the output to the gallery and shows an
 * interstitial. After the ad closes, ShareAfterAd deletes the edit-image and video-asset folders
 * named in ActivityHelper and empties the static photo lists of SwapPhotoActivity and
 * PhotoAlbumActivity. It then finishes those screens and VideoAlbumActivity and opens
 * ShareVideoActivity with the output path.
 */
package com.velvenia.photoeffect.activity;

import Jni.FFmpegCmd;

import ffmpeg.FfmpegListenerAdapter;
import ffmpeg.ProgressListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;
import com.velvenia.photoeffect.utils.NativeAdLoader;
import com.velvenia.photoeffect.view.ThemeTextView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Runs the ffmpeg command passed in the intent and shows its progress. RenderListener handles
 * completion and errors.
 */
public class CreateVideoActivity extends BaseActivity {
    @BindView(R.id.tvProcessing)
    ThemeTextView tvProcessing;
    @BindView(R.id.tvProgress)
    ThemeTextView tvProgress;
    Activity activity;

    /**
     * When an extra is missing, these defaults stay: an empty command, a zero duration and an
     * empty path.
     */
    String command = "";
    long duration = 0;
    String filePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_video);
        ButterKnife.bind(this);
        activity = this;
        NativeAdLoader.loadNativeAd(activity, null);

        if (getIntent() != null) {
            if (getIntent().hasExtra("cmd"))
                command = getIntent().getStringExtra("cmd");
            if (getIntent().hasExtra("duration"))
                duration = Long.parseLong(getIntent().getStringExtra("duration"));
            if (getIntent().hasExtra("filePath"))
                filePath = getIntent().getStringExtra("filePath");
        }

        // Arguments come from splitting on single spaces after prefixing ffmpeg; e.g. cmd "-i
        // in.mp4 out.mp4" gives ffmpeg, -i, in.mp4, out.mp4, so no single argument may contain a
        // space.
        FFmpegCmd.exec(("ffmpeg " + command).split(" "), duration, new FfmpegListenerAdapter(new RenderListener(this)));
    }

    // back is ignored while the video is being rendered
    @Override
    public void onBackPressed() {
    }

    /**
     * Holds the activity so the posted Runnables can reach its views, fields and finish, and every
     * callback hands its work to the UI thread.
     */
    static final class RenderListener implements ProgressListener {
        final CreateVideoActivity videoActivity;

        RenderListener(CreateVideoActivity videoActivity) {
            this.videoActivity = videoActivity;
        }

        @Override
        public final void onComplete() {
            videoActivity.runOnUiThread(new RenderCompleted(this));
        }

        @Override
        public final void onError() {
            videoActivity.runOnUiThread(new RenderFailed(this));
        }

        @Override
        public final void onProgress(float progress) {
            videoActivity.runOnUiThread(new ProgressUpdate(this, progress));
        }
    }

    /**
     * The gallery save runs before the interstitial, so the file is saved whether or not the share
     * step is reached.
     */
    static final class RenderCompleted implements Runnable {
        final RenderListener listener;

        RenderCompleted(RenderListener listener) {
            this.listener = listener;
        }

        @Override
        public final void run() {
            listener.videoActivity.hideProgress();
            ActivityHelper.saveToGallery(listener.videoActivity.activity, listener.videoActivity.filePath);
            new AdManager().showInterstitial(listener.videoActivity.activity, new ShareAfterAd(this));
        }
    }

    static final class ShareAfterAd implements AdManager.AdCallback {
        final RenderCompleted completed;

        ShareAfterAd(RenderCompleted completed) {
            this.completed = completed;
        }

        @Override
        public final void onAdClosed() {
            // Deletion failures are only printed, and the flow still goes on to the share screen.
            File file = new File(ActivityHelper.editImageDir);
            try {
                if (file.exists()) {
                    FileUtils.deleteDirectory(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the shared static selections and finishing the earlier screens means those
            // screens and their chosen photos are gone by the time the share screen opens.
            if (SwapPhotoActivity.photos != null && SwapPhotoActivity.photos.size() > 0) {
                SwapPhotoActivity.photos.clear();
            }
            if (PhotoAlbumActivity.selectedPhotos != null && PhotoAlbumActivity.selectedPhotos.size() > 0) {
                PhotoAlbumActivity.selectedPhotos.clear();
            }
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
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(completed.listener.videoActivity.activity, ShareVideoActivity.class);
            intent.putExtra("savedFilePath", completed.listener.videoActivity.filePath);
            // Finishing after startActivity removes this screen, so back from the share screen
            // does not return here.
            completed.listener.videoActivity.startActivity(intent);
            completed.listener.videoActivity.finish();
        }
    }

    /**
     * On an ffmpeg error the progress is hidden, the failure is shown and the render screen closes.
     */
    static final class RenderFailed implements Runnable {
        final RenderListener listener;

        RenderFailed(RenderListener listener) {
            this.listener = listener;
        }

        @Override
        public final void run() {
            listener.videoActivity.hideProgress();
            Toast.makeText(listener.videoActivity, R.string.went_wrong, Toast.LENGTH_SHORT).show();
            listener.videoActivity.finish();
        }
    }

    static final class ProgressUpdate implements Runnable {
        final RenderListener listener;
        final float progress;

        ProgressUpdate(RenderListener listener, float progress) {
            this.listener = listener;
            this.progress = progress;
        }

        @Override
        public final void run() {
            // progress is a fraction; e.g. 0.427 becomes 42 and shows 42%, while 1.05 becomes 105
            // and is skipped, as are negative values.
            int percent = (int) (progress * 100.0f);
            if (percent >= 0 && percent <= 100) {
                listener.videoActivity.tvProgress.setText(percent + "%");
            }
        }
    }
}
