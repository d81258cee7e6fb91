package com.velvenia.photoeffect.activity;

import Jni.FFmpegCmd;

import ffmpeg.FfmpegListenerAdapter;

import android.app.Activity;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.utils.NativeAdLoader;
import com.velvenia.photoeffect.view.ThemeTextView;

/**
 * Runs the ffmpeg command passed in the intent and shows its progress. CreateVideoActivity$1
 * handles completion and errors.
 */
public class CreateVideoActivity extends BaseActivity {
    @BindView(R.id.tvProcessing)
    ThemeTextView tvProcessing;
    @BindView(R.id.tvProgress)
    ThemeTextView tvProgress;
    Activity activity;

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

        // Arguments are split on single spaces, so no argument may itself contain a space.
        FFmpegCmd.exec(("ffmpeg " + command).split(" "), duration, new FfmpegListenerAdapter(new CreateVideoActivity$1(this)));
    }

    // back is ignored while the video is being rendered
    @Override
    public void onBackPressed() {
    }
}
