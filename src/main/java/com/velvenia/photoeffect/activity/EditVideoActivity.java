/*
 * Lets the user decorate a chosen video with an animated overlay, an optional frame image and
 * movable stickers, then builds the FFmpeg command for the final render. The source video is first
 * transcoded by FFmpeg into a square temp clip, which ExoPlayer loops while a GIF of the selected
 * animation plays above it. A background task loads the animation folders and the frame and emoji
 * assets, then wires the three bottom lists to their adapters. Picking items updates shared fields
 * such as animationDirPath, animationGifPath and hasFrame. The export branch reads those fields to
 * snapshot the sticker and frame layers as PNGs and assemble the filter graph. The command string,
 * output path and duration then go to CreateVideoActivity.
 */
package com.velvenia.photoeffect.activity;

import Jni.FFmpegCmd;

import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.AnimationAdapter;
import com.velvenia.photoeffect.adapter.EmojiAdapter;
import com.velvenia.photoeffect.adapter.FrameAdapter;
import com.velvenia.photoeffect.sticker.DeleteIconEvent;
import com.velvenia.photoeffect.sticker.DrawableSticker;
import com.velvenia.photoeffect.sticker.FlipIconEvent;
import com.velvenia.photoeffect.sticker.ScaleIconEvent;
import com.velvenia.photoeffect.sticker.StickerIcon;
import com.velvenia.photoeffect.sticker.StickerView;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import static com.velvenia.photoeffect.utils.ActivityHelper.animationDir;
import static com.velvenia.photoeffect.utils.ActivityHelper.getPngFolderName;
import static com.velvenia.photoeffect.utils.ActivityHelper.fileSuffix;
import static com.velvenia.photoeffect.utils.ActivityHelper.animConfigName;
import static com.velvenia.photoeffect.utils.ActivityHelper.videoAssetDir;
import static com.velvenia.photoeffect.utils.ActivityHelper.videoDir;

public class EditVideoActivity extends BaseActivity {


    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy. Adapters, ad
     * calls and progress dialogs receive it as their Activity.
     */
    public static Activity activity;
    @BindView(R.id.exoPlayer)
    PlayerView exoPlayer;
    @BindView(R.id.llFrame)
    LinearLayout llFrame;
    @BindView(R.id.llAnimation)
    LinearLayout llAnimation;
    @BindView(R.id.llAddPhoto)
    LinearLayout llAddPhoto;
    @BindView(R.id.llText)
    LinearLayout llText;
    @BindView(R.id.framesListView)
    LinearLayout framesListView;
    @BindView(R.id.animationListView)
    LinearLayout animationListView;
    @BindView(R.id.PhotoStickersListView)
    LinearLayout PhotoStickersListView;


    @BindView(R.id.rvAnimation)
    RecyclerView rvAnimation;
    @BindView(R.id.rvFrameList)
    RecyclerView rvFrameList;
    @BindView(R.id.rvEmojiList)
    RecyclerView rvEmojiList;
    @BindView(R.id.llEmojiList)
    LinearLayout llEmojiList;

    @BindView(R.id.ivFrame)
    ImageView ivFrame;
    @BindView(R.id.ivAnimation)
    ImageView ivAnimation;
    @BindView(R.id.ivAddPhoto)
    ImageView ivAddPhoto;
    @BindView(R.id.ivText)
    ImageView ivText;
    @BindView(R.id.ivEmoji)
    ImageView ivEmoji;
    @BindView(R.id.ivPlayVideo)
    ImageView ivPlayVideo;


    @BindView(R.id.tvFrame)
    TextView tvFrame;
    @BindView(R.id.tvAnimation)
    TextView tvAnimation;
    @BindView(R.id.tvAddPhoto)
    TextView tvAddPhoto;
    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.tvEmoji)
    TextView tvEmoji;
    @BindView(R.id.ivFrameImage)
    ImageView ivFrameImage;
    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.stickerView)
    StickerView stickerView;
    @BindView(R.id.flVideoComponents)
    RelativeLayout flVideoComponents;
    @BindView(R.id.gifView)
    GifImageView gifView;
    @BindView(R.id.llExportVideo)
    LinearLayout llExportVideo;


    /**
     * Built in LoadAssetsTask.onPostExecute, except the animation adapter, which the animation
     * store result may create first.
     */
    private AnimationAdapter animationAdapter;
    private FrameAdapter frameAdapter;
    private EmojiAdapter emojiAdapter;

    /**
     * A new player is built on each successful transcode. It stays null until the first transcode
     * finishes, so every use checks for null.
     */
    private ExoPlayer player;
    /**
     * Path of the user's source video, taken from the launch intent or from the video album
     * result. Only transcodeVideo consumes it.
     */
    private String videoPath = "";
    /**
     * Square transcoded copy under videoAssetDir. It is both what the player shows and input 0 of
     * the export command.
     */
    String tempVideoPath = "";

    /**
     * Filled off the UI thread by LoadAssetsTask and handed to the emoji adapter once loading
     * ends.
     */
    private List<Drawable> emojiDrawables = new ArrayList<>();

    /**
     * Each entry is the config file inside one animation subfolder, not the folder itself. Click
     * handlers walk up to the parent to get the folder name.
     */
    private List<File> animationFiles = new ArrayList<>();

    /**
     * Index 0 is always the "none" drawable, and the real asset frames follow it.
     */
    private List<Drawable> frameDrawables = new ArrayList<>();

    /**
     * Folder of the current animation. The export takes its last path segment as the animation's
     * folder name.
     */
    private String animationDirPath = "";
    /**
     * Side in pixels of the square output, used by both FFmpeg commands and by the layer
     * snapshots. It starts at 720 and drops to the player's measured width when that width is
     * smaller.
     */
    int videoSize = 720;
    /**
     * True while playback is meant to run. The tap handlers read it to choose between pausing and
     * resuming.
     */
    private boolean isPlaying = true;
    /**
     * Drawable shown by gifView, fetched again after each setImageURI. It is null when no GIF is
     * loaded or after setAnimation stops it.
     */
    pl.droidsonroids.gif.GifDrawable gifDrawable;
    private DataSpec dataSpec;
    /**
     * Path to the GIF of the current animation. It is shown in gifView after a transcode succeeds
     * or when an animation is picked with loadNow true.
     */
    private String animationGifPath;
    /**
     * Set by the frame list listener. It picks the export filter branch and decides whether a
     * frame PNG is added as an input.
     */
    boolean hasFrame = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        activity = this;
        ButterKnife.bind(this);
        // Without a "videoPath" extra no transcode runs, so no player or GIF appears until a video
        // comes back from the album.
        if (getIntent() != null && getIntent().hasExtra("videoPath")) {
            videoPath = getIntent().getStringExtra("videoPath");

            // This call builds its command before the pre-draw listener has measured the player,
            // so this first transcode uses the default videoSize of 720.
            transcodeVideo(videoPath);
        }
        ivPlayVideo.setVisibility(View.GONE);

        // Passing null hides all three list panels and resets every toolbar icon and label to
        // unselected.
        showPanel(null);
        rvAnimation.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFrameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvEmojiList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        try {
            // Runs at the first draw, after layout has measured the player, so the measured width
            // is known here.
            exoPlayer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so this sizing runs a single time.
                    exoPlayer.getViewTreeObserver().removeOnPreDrawListener(this);

                    int w = exoPlayer.getMeasuredWidth();
                    int h = exoPlayer.getMeasuredHeight();
                    // Caps the output side at 720. A 1080-wide player gives 720, and a 600-wide
                    // one gives 600.
                    if (w > 720) {
                        videoSize = 720;
                    } else {
                        videoSize = w;
                    }

                    // The container and the player take the measured width as both sides, making
                    // them square. The sticker view only gets its width set.
                    flVideoComponents.getLayoutParams().width = w;
                    flVideoComponents.getLayoutParams().height = w;


                    exoPlayer.getLayoutParams().width = w;
                    exoPlayer.getLayoutParams().height = w;

                    stickerView.getLayoutParams().width = w;


                    // Returning true lets this draw pass go ahead.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads animations, frames and emoji off the UI thread. The lists are wired to their
        // adapters in onPostExecute.
        new LoadAssetsTask().execute();

        // Records the paths for the default "ecoy" animation without loading it. The GIF is shown
        // later, when the transcode's onSuccess loads animationGifPath.
        setAnimation("ecoy", false);


        // Each control icon pairs a drawable with an event object, and setIcons below hands all
        // three to the sticker view.
        StickerIcon deleteIcon = new StickerIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_sticker_close), 0);
        deleteIcon.iconEvent = new DeleteIconEvent();

        StickerIcon zoomIcon = new StickerIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_sticker_scale), 3);
        zoomIcon.iconEvent = new ScaleIconEvent();

        StickerIcon flipIcon = new StickerIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_sticker_flip), 1);
        flipIcon.iconEvent = new FlipIconEvent();

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        // Left unlocked so stickers can be moved while editing. The export locks it just before
        // taking the snapshot.
        stickerView.setLocked(false);
        stickerView.invalidateView();
        stickerView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
        };


    }

    /**
     * Converts the source into a square clip of videoSize per side at 25 fps, keeping any audio.
     * On success it sets up looping playback of the result plus the current animation GIF. The
     * progress dialog shown here is hidden in both onSuccess and onFailure.
     */
    private void transcodeVideo(String videoPath) {
        showProgress(activity);

        // videoAssetDir is wiped and recreated on every call. That also deletes any PNG layers
        // that saveBitmap wrote there earlier.
        File iFile = new File(videoAssetDir);

        if (!iFile.exists()) {
            iFile.mkdir();
        } else {
            try {
                org.apache.commons.io.FileUtils.deleteDirectory(iFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            iFile.mkdirs();
        }

        // The name is fixed, so each transcode replaces the previous temp clip.
        File mFile = new File(iFile, "TempVideo" + ".mp4");
        if (mFile.exists()) {
            mFile.delete();
        }
        tempVideoPath = mFile.getAbsolutePath();

        // Square output: blurred, stretched copy as background with the original scaled and centred on top
        String[] cmd = new String[]{"-y", "-i", videoPath, "-filter_complex",
                "[0:v]scale=" + videoSize + ":" + videoSize + ",setdar=1:1,gblur=sigma=20[bg];[0:v]scale=-1:" + videoSize + "[ov];[bg][ov]overlay=(W-w)/2:0[mix]",
                "-map", "[mix]", "-map", "0:a?", "-r", "25", "-preset", "ultrafast", tempVideoPath};
        // The duration is passed in microseconds for progress reporting. A 12,345 ms clip reads as
        // 12 s and is passed as 12,000,000; an unreadable duration gives 0. In the command,
        // scale=-1 keeps the aspect ratio, and "0:a?" maps audio only when the source has an audio
        // stream.
        FFmpegCmd.exec(cmd, getVideoDurationSeconds(videoPath) * 1000000L,
                new OnEditorListener() {
                    @Override
                    public final void onSuccess() {
                        // The editor callbacks touch views and the player, so each one posts its
                        // work to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    // A fresh player is created for each successful transcode and
                                    // then attached to the PlayerView below.
                                    player = new ExoPlayer.Builder(EditVideoActivity.this).build();

                                    dataSpec = new DataSpec(Uri.parse(tempVideoPath));


                                    // One FileDataSource is opened on the temp clip, and the
                                    // factory below returns that same instance every time. Its URI
                                    // also builds the media item. If open throws, the error is
                                    // only printed and setup carries on.
                                    final FileDataSource fileDataSource = new FileDataSource();
                                    try {
                                        fileDataSource.open(dataSpec);
                                    } catch (FileDataSource.FileDataSourceException e) {
                                        e.printStackTrace();
                                    }

                                    DataSource.Factory factory = new DataSource.Factory() {
                                        @Override
                                        public DataSource createDataSource() {
                                            return fileDataSource;
                                        }
                                    };
                                    ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(fileDataSource.getUri()));
                                    // The looping wrapper, together with REPEAT_MODE_ALL set
                                    // below, keeps the preview clip repeating.
                                    LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);

                                    // The true argument resets playback to the start of the new
                                    // source.
                                    player.setMediaSource(loopingSource, true);
                                    player.prepare();
                                    player.setPlayWhenReady(true);
                                    exoPlayer.setPlayer(player);
                                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                                    // Shows the GIF path recorded by setAnimation. If the file is
                                    // missing or is not decoded as a GIF, the cast or the load
                                    // throws into the catch below.
                                    gifView.setImageURI(Uri.fromFile(new File(animationGifPath)));
                                    gifDrawable = (pl.droidsonroids.gif.GifDrawable) gifView.getDrawable();
                                    resumePlayback();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Placed after the try so the dialog closes even when player setup
                                // throws.
                                hideProgress();
                            }
                        });
                    }

                    @Override
                    public final void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure only the dialog is closed, and the player is left as
                                // it was.
                                hideProgress();
                            }
                        });

                    }

                    @Override
                    public final void onProgress(final float progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress arrives as a fraction, so 0.42 becomes 42. Anything
                                // outside 0 to 100 is skipped, not shown.
                                int percent = (int) (progress * 100);
                                if (percent >= 0 && percent <= 100) {
                                    updateProgress(percent);
                                }
                            }
                        });
                    }
                });

    }

    /**
     * When loadNow is false, this only records the folder paths and pauses playback. The GIF is
     * loaded later, once the transcode finishes. When it is true, the GIF is loaded and playback
     * resumes at once.
     */
    public final void setAnimation(String folderName, boolean loadNow) {
        showLoading(activity);
        // Pauses the video and stops and drops the old GIF before switching. That way a later
        // resumeGif cannot restart the previous animation.
        isPlaying = false;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (gifDrawable != null && gifDrawable.isPlaying()) {
            gifDrawable.stop();
            gifDrawable = null;
        }
        // For folder "ecoy" this is animationDir/ecoy, and the GIF path below becomes
        // animationDir/ecoy/ecoy followed by fileSuffix.
        animationDirPath = animationDir + File.separator + folderName;
        // The expected layout is animationDir/<folder>/<folder><fileSuffix>. The export also builds
        // its frame path from animationDirPath.
        animationGifPath = animationDir + File.separator + folderName + File.separator + folderName + fileSuffix;
        hideLoading();

        if (loadNow) {
            gifView.setImageURI(Uri.fromFile(new File(animationGifPath)));

            gifDrawable = (pl.droidsonroids.gif.GifDrawable) gifView.getDrawable();


            // Restarts the paused video, hides the play button and sets isPlaying back to true.
            resumePlayback();
        }

    }

    /**
     * Starts the GIF only when one is loaded and not already running. It is used when resuming
     * after a pause.
     */
    private void resumeGif() {
        if (gifDrawable != null && !gifDrawable.isPlaying()) {
            gifDrawable.start();
        }
    }

    /**
     * Every toolbar, player and export tap routes here. A new AdManager is made on each click, but
     * only the text and more-animation branches use it.
     */
    @OnClick({R.id.llFrame, R.id.llAnimation, R.id.llAddPhoto, R.id.llText, R.id.llEmojiList, R.id.flVideoComponents, R.id.ivPlayVideo, R.id.llExportVideo, R.id.ivBack, R.id.llMoreAnimation})
    public void onViewClicked(View view) {
        final AdManager adManager = new AdManager();
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Tapping the video area toggles playback. Pausing shows the play button through
            // onPause, and resuming hides it and restarts both the GIF and the video.
            case R.id.flVideoComponents:
                if (isPlaying) {
                    // onPause is called directly so that a tap pause and a lifecycle pause make
                    // the same state changes.
                    onPause();
                } else {
                    ivPlayVideo.setVisibility(View.GONE);
                    resumeGif();
                    resumePlayback();

                }
                break;
            case R.id.ivPlayVideo:
                if (isPlaying) {
                    onPause();
                } else {
                    ivPlayVideo.setVisibility(View.GONE);
                    resumeGif();
                    resumePlayback();
                }
                break;
            case R.id.llFrame:
                // Acts only when the panel is hidden, so tapping the tab of an open panel leaves
                // it open.
                if (framesListView.getVisibility() == View.GONE) {
                    showPanel(framesListView);
                    // The highlight is set after showPanel because showPanel resets every icon and
                    // label to unselected.
                    ivFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame_sel));
                    tvFrame.setTextColor(getResources().getColor(R.color.selection_color));

                }
                break;
            case R.id.llAnimation:
                if (animationListView.getVisibility() == View.GONE) {
                    showPanel(animationListView);
                    ivAnimation.setImageDrawable(getResources().getDrawable(R.drawable.ic_animation_sel));
                    tvAnimation.setTextColor(getResources().getColor(R.color.selection_color));
                }
                break;
            case R.id.llAddPhoto:
                showPanel(null);
                ivAddPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_photo_sel));
                tvAddPhoto.setTextColor(getResources().getColor(R.color.selection_color));
                // Request code 34 returns a new "videoPath", which onActivityResult transcodes.
                startActivityForResult(new Intent(activity, VideoAlbumActivity.class).putExtra("isFromEditVideo", true), 34);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;

            case R.id.llEmojiList:
                if (PhotoStickersListView.getVisibility() == View.GONE) {
                    showPanel(PhotoStickersListView);
                    ivEmoji.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_sticker_sel));
                    tvEmoji.setTextColor(getResources().getColor(R.color.selection_color));
                }
                break;
            case R.id.llText:
                showPanel(null);
                ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_text_sel));
                tvText.setTextColor(getResources().getColor(R.color.selection_color));

                // The text editor opens only after the interstitial closes. Request code 1 returns
                // the rendered text bitmap.
                adManager.showInterstitial(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivityForResult(new Intent(activity, TextStickerActivity.class), 1);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });

                break;

            case R.id.llExportVideo:
                // Export begins by stopping the video and GIF so the layers are captured in a
                // still state.
                onPause();
                showLoading(activity);
                StringBuilder commandStringBuilder = new StringBuilder();

                File iFile = new File(videoDir);

                if (!iFile.exists()) {
                    iFile.mkdir();
                }
                // The name carries a yyyyMMdd_HHmmss timestamp. The file is created empty here and
                // named as the output at the end of the command.
                String currentDateTimeString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File mFile = new File(iFile, "Video" + currentDateTimeString + ".mp4");
                try {
                    if (!mFile.exists()) {
                        mFile.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String filePath = mFile.getAbsolutePath();
                // Duration in whole seconds of the transcoded clip. It is used as -t in the
                // command and, multiplied by 1,000,000, as the microsecond duration passed on.
                final long totalTime = getVideoDurationSeconds(tempVideoPath);

                String stickerImagePath = "";

                // Only when at least one sticker exists is flMain drawn into a videoSize square
                // PNG. The sticker view is locked just before the snapshot.
                if (stickerView != null && stickerView.getStickerCount() > 0) {
                    stickerView.setLocked(true);
                    stickerImagePath = saveBitmap(drawViewToBitmap(flMain));
                }

                String effectImagePath = "";

                // The frame image view is snapshotted only when a real frame, not the "none"
                // entry, is selected.
                if (hasFrame) {
                    effectImagePath = saveBitmap(drawViewToBitmap(ivFrameImage));

                }

                // Takes the last path segment as the folder name, so ".../ecoy" gives "ecoy".
                // getPngFolderName maps it to the subfolder tag that holds the PNG frames.
                int trimEndIndex = animationDirPath.lastIndexOf("/");
                String folderName = animationDirPath.substring(trimEndIndex + 1);
                String fileTag = getPngFolderName(folderName);

                // "%03d" is FFmpeg's image sequence pattern, matching files such as ecoy_001.png,
                // ecoy_002.png and so on inside that subfolder.
                String effectPath = animationDirPath + File.separator + fileTag + File.separator + folderName + "_%03d.png";

                // Inputs: video, optional sticker layer, looped animation frames, optional frame image
                commandStringBuilder.append("-y");
                // Input order fixes the stream indices the filter uses: video is 0, the sticker
                // layer is 1 when present, then the animation frames, then the frame image last.
                commandStringBuilder.append(" -i " + tempVideoPath);
                if (!stickerImagePath.equals("")) {
                    commandStringBuilder.append(" -i " + stickerImagePath);
                }
                // The input rate is the text after "png_" in the tag, so a tag "a_png_24" gives
                // 24. When no such text exists, fpsParts[1] throws and 30 is used instead. "-loop
                // 1" repeats the sequence endlessly, so -t below is what ends the output.
                try {
                    String[] fpsParts = fileTag.split("png_");
                    String fps = fpsParts[1];
                    commandStringBuilder.append(" -loop 1 -r " + fps + " -i " + effectPath);

                } catch (Exception e) {
                    commandStringBuilder.append(" -loop 1 -r 30 -i " + effectPath);

                }

                if (hasFrame) {
                    commandStringBuilder.append(" -i " + effectImagePath);
                }

                commandStringBuilder.append(" -filter_complex");
                // Every input is scaled to a videoSize square with square pixels, so all overlays
                // placed at 0:0 line up exactly.
                commandStringBuilder.append(" [0]scale=" + videoSize + ":" + videoSize + ",setsar=1[svideo];");
                // Four branches cover the sticker and frame combinations, and the indices shift
                // down by one when there is no sticker. Layers stack as video, then sticker, then
                // animation. The [sframe] label is defined here but consumed only by the append
                // below.
                if (!stickerImagePath.equals("") && hasFrame) {
                    commandStringBuilder.append("[1]scale=" + videoSize + ":" + videoSize + ",setsar=1[ssticker];[2]scale=" + videoSize + ":" + videoSize + ",setsar=1[seffect];[3]scale=" + videoSize + ":" + videoSize + ",setsar=1[sframe];");
                    commandStringBuilder.append("[svideo][ssticker]overlay=0:0[joined];");
                    commandStringBuilder.append("[joined][seffect]overlay=0:0");
                } else if (stickerImagePath.equals("") && hasFrame) {
                    commandStringBuilder.append("[1]scale=" + videoSize + ":" + videoSize + ",setsar=1[seffect];[2]scale=" + videoSize + ":" + videoSize + ",setsar=1[sframe];");
                    commandStringBuilder.append("[svideo][seffect]overlay=0:0");
                } else if (!stickerImagePath.equals("") && !hasFrame) {
                    commandStringBuilder.append("[1]scale=" + videoSize + ":" + videoSize + ",setsar=1[ssticker];[2]scale=" + videoSize + ":" + videoSize + ",setsar=1[seffect];");
                    commandStringBuilder.append("[svideo][ssticker]overlay=0:0[joined];");
                    commandStringBuilder.append("[joined][seffect]overlay=0:0");
                } else if (stickerImagePath.equals("") && !hasFrame) {
                    commandStringBuilder.append("[1]scale=" + videoSize + ":" + videoSize + ",setsar=1[seffect];");
                    commandStringBuilder.append("[svideo][seffect]overlay=0:0");
                }

                if (hasFrame) {
                    // Labels the last overlay [a1] and places the frame image on top of everything
                    // else.
                    commandStringBuilder.append("[a1];[a1][sframe]overlay=0:0");
                }


                // -t limits the output to the transcoded clip's length. yuv420p is the pixel
                // format most players can decode. The whole command is one space-separated string.
                final String command = commandStringBuilder.append(" -c:v libx264" +
                        " -t " + totalTime +
                        " -preset ultrafast" +
                        " -pix_fmt yuv420p" +
                        " " + filePath).toString();
                hideLoading();
                // Hands off once the ad closes. The duration goes as a microsecond string, so 12 s
                // becomes "12000000", and this activity then finishes.
                new AdManager().showInterstitial(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(activity, CreateVideoActivity.class);
                        intent.putExtra("cmd", command);
                        intent.putExtra("duration", String.valueOf(totalTime * 1000000));
                        intent.putExtra("filePath", filePath);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            // Opens the animation store with request code 18. Its result is handled in
            // onActivityResult, which also rescans the animation folders.
            case R.id.llMoreAnimation:
                adManager.showInterstitial(activity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {


                        startActivityForResult(new Intent(activity, AnimationStoreActivity.class), 18);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });
                break;
        }
    }


    /**
     * Writes the bitmap as a PNG under videoAssetDir, named by the current time in milliseconds.
     * PNG is lossless, so the quality value has no effect. The path is returned whether or not the
     * write succeeded.
     */
    private static String saveBitmap(Bitmap bitmap) {
        if (!new File(videoAssetDir).exists()) {
            new File(videoAssetDir).mkdirs();
        }
        String path = videoAssetDir + File.separator + System.currentTimeMillis() + ".png";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Draws the view at its measured size, then scales it to cover a videoSize square, centring it
     * and cropping the overflow. With a 1080x1200 view and 720, the scales are 0.667 and 0.6, so
     * 0.667 is used. That gives 720x800 with top at -40, cutting 40 px from top and bottom. A zero
     * measured size makes createBitmap throw.
     */
    private Bitmap drawViewToBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        int width = videoSize;
        int height = videoSize;
        float widthScale = (float) width / (float) returnedBitmap.getWidth();
        float heightScale = (float) height / (float) returnedBitmap.getHeight();
        float scale = Math.max(widthScale, heightScale);
        float scaledWidth = scale * (float) returnedBitmap.getWidth();
        float scaledHeight = scale * (float) returnedBitmap.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap dest = Bitmap.createBitmap(width, height, returnedBitmap.getConfig());
        Canvas canvas1 = new Canvas(dest);
        Paint paint = null;
        canvas1.drawBitmap(returnedBitmap, null, targetRect, paint);

        return dest;
    }


    /**
     * Reads the container duration in milliseconds and returns whole seconds, truncated, so 12,999
     * ms gives 12. Any failure, including a missing duration key that makes parseLong throw,
     * returns 0.
     */
    private static long getVideoDurationSeconds(String filePath) {
        long videoDuration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);

            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();

            long timeInMilliseconds = Long.parseLong(time);
            videoDuration = timeInMilliseconds;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (videoDuration / 1000);
    }

    /**
     * Leaves the GIF alone, so callers that also want the animation running call resumeGif
     * separately.
     */
    private void resumePlayback() {
        ivPlayVideo.setVisibility(View.GONE);
        if (player != null)
            player.setPlayWhenReady(true);
        isPlaying = true;
    }

    /**
     * Works as an accordion: all three panels are hidden first, so at most one is visible
     * afterwards. Every icon is then reset, and callers highlight their own tab afterwards.
     */
    private void showPanel(LinearLayout linLayout) {
        animationListView.setVisibility(View.GONE);
        framesListView.setVisibility(View.GONE);
        PhotoStickersListView.setVisibility(View.GONE);

        if (linLayout != null) {
            linLayout.setVisibility(View.VISIBLE);
        }
        resetIcons();
    }


    /**
     * Restores the unselected icon for all five toolbar tabs, then their label colours.
     */
    private void resetIcons() {
        ivAnimation.setImageDrawable(getResources().getDrawable(R.drawable.ic_animation));
        ivFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame));
        ivAddPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_photo));
        ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_text));
        ivEmoji.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_sticker));
        resetTextColors();
    }

    private void resetTextColors() {

        tvAnimation.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvFrame.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvAddPhoto.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvText.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvEmoji.setTextColor(getResources().getColor(R.color.text_unselected_color));
    }


    /**
     * Results are handled only when the result is RESULT_OK. Code 1 is the text editor, 18 the
     * animation store and 34 the video album.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // The text image arrives as encoded bytes under "textBmp". It is decoded
                        // and added as a new movable sticker.
                        byte[] textByteArray = data.getByteArrayExtra("textBmp");
                        Bitmap textBmp = BitmapFactory.decodeByteArray(textByteArray, 0, textByteArray.length);

                        BitmapDrawable bmDraw = new BitmapDrawable(getResources(), textBmp);
                        stickerView.addSticker(new DrawableSticker(bmDraw));
                    }
                    break;
                case 18:
                    if (data != null) {
                        String path = data.getStringExtra("animationPath");
                        data.getStringExtra("animationName");

                        // Rescans animationDir the same way LoadAssetsTask does, so newly added
                        // animations show up. The list is cleared first so entries are not
                        // duplicated.
                        if (animationFiles != null && animationFiles.size() > 0) {
                            animationFiles.clear();
                        }
                        File dir = new File(animationDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        final File[] files = dir.listFiles();

                        if (files != null && files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                String file = animationDir + File.separator + files[i].getName() + File.separator + animConfigName;
                                animationFiles.add(new File(file));
                            }
                        }
                        // The existing adapter was built on this same list object. If no adapter
                        // exists yet, one is created here with the same click handling as in
                        // onPostExecute.
                        if (animationAdapter != null) {
                            animationAdapter.notifyDataSetChanged();
                        } else {
                            animationAdapter = new AnimationAdapter(activity, animationFiles, new AnimationAdapter.OnAnimationClickListener() {
                                @Override
                                public void onFileClicked(File file) {
                                    // Each entry is a config file inside its animation folder, so
                                    // the parent's last segment is the folder name:
                                    // ".../ecoy/config" gives "ecoy".
                                    String path = file.getParentFile().getAbsolutePath();
                                    if (path != null && !path.equals("")) {
                                        int j = path.lastIndexOf("/");
                                        String name = path.substring(j + 1);
                                        setAnimation(name, true);
                                    }
                                }
                            });
                            rvAnimation.setAdapter(animationAdapter);
                        }
                        // Opens the animation panel, then applies the animation the store
                        // returned, using the last segment of "animationPath".
                        llAnimation.performClick();
                        if (path != null && !path.equals("")) {
                            int i = path.lastIndexOf("/");
                            String folderName = path.substring(i + 1);
                            setAnimation(folderName, true);
                        }
                    }
                    break;
                case 34:
                    if (data != null && data.hasExtra("videoPath")) {
                        videoPath = data.getStringExtra("videoPath");
                        // Transcodes only when the returned path is non-null and is not the
                        // literal text "videoPath".
                        if (videoPath != null && !videoPath.equals("videoPath")) {
                            transcodeVideo(videoPath);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the lifecycle pause, and is also called directly from the tap and export branches.
     * It pauses the GIF and the player, shows the play button and clears isPlaying.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPlaying = false;
        ivPlayVideo.setVisibility(View.VISIBLE);
        if (gifDrawable != null && gifDrawable.isPlaying()) {
            gifDrawable.pause();
        }
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points here, so a newer instance that has already set it
        // keeps its value.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Reads the animation folders and the frame and emoji assets in the background, then builds
     * and binds the adapters on the UI thread.
     */
    public final class LoadAssetsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Same scan as the store result path: one config-file entry for each subfolder of
                // animationDir.
                if (animationFiles != null && animationFiles.size() > 0) {
                    animationFiles.clear();
                }
                File dir = new File(animationDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                final File[] files = dir.listFiles();

                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        String file = animationDir + File.separator + files[i].getName() + File.separator + animConfigName;
                        animationFiles.add(new File(file));
                    }
                }

                // Asset names are ordered by ActivityHelper.sortNames with "_" before decoding, so
                // list positions follow that order.
                String[] framesList = getAssets().list("frames");
                ActivityHelper.sortNames(framesList, "_");
                // Index 0 is always the "none" entry. The frame listener treats position 0 as "no
                // frame", so this must stay first.
                frameDrawables.add(getResources().getDrawable(R.drawable.ic_none));
                for (int i = 0; i < framesList.length; i++) {
                    // Each asset is decoded into a Drawable, and try-with-resources closes the
                    // stream. An exception on any file jumps to the outer catch, which skips the
                    // remaining assets but keeps those already loaded.
                    try (InputStream in = getAssets().open("frames/" + framesList[i])) {
                        Drawable newDraw = Drawable.createFromStream(in, null);
                        frameDrawables.add(newDraw);
                    }
                }
                String[] emojiList = getAssets().list("emoji");
                ActivityHelper.sortNames(emojiList, "_");
                for (int i = 0; i < emojiList.length; i++) {
                    try (InputStream in = getAssets().open("emoji/" + emojiList[i])) {
                        Drawable newDraw = Drawable.createFromStream(in, null);
                        emojiDrawables.add(newDraw);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Reuses the adapter if the store result already created one. Otherwise it creates one
            // with a listener that maps the config file's parent folder to setAnimation.
            if (animationAdapter != null) {
                animationAdapter.notifyDataSetChanged();
            } else {
                animationAdapter = new AnimationAdapter(EditVideoActivity.activity, animationFiles, new AnimationAdapter.OnAnimationClickListener() {
                    @Override
                    public void onFileClicked(File file) {
                        String path = file.getParentFile().getAbsolutePath();
                        if (path != null && !path.equals("")) {
                            int i = path.lastIndexOf("/");
                            String folderName = path.substring(i + 1);
                            setAnimation(folderName, true);
                        }
                    }
                });
                rvAnimation.setAdapter(animationAdapter);
            }
            // Opens the animation panel as the tab shown by default once loading ends.
            llAnimation.performClick();

            // Position 0 is the "none" drawable added first in doInBackground. Choosing it clears
            // hasFrame and the frame image, and any other position sets both.
            frameAdapter = new FrameAdapter(EditVideoActivity.activity, "frames", frameDrawables, new FrameAdapter.OnFrameSelectedListener() {
                @Override
                public void onFrameSelected(int position, Drawable frame) {
                    try {
                        if (position == 0) {
                            hasFrame = false;
                            ivFrameImage.setImageDrawable(null);
                        } else {
                            hasFrame = true;
                            ivFrameImage.setImageDrawable(frame);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            rvFrameList.setAdapter(frameAdapter);

            // Each tap wraps the tapped drawable in a new DrawableSticker and adds it to the
            // sticker view.
            emojiAdapter = new EmojiAdapter(activity, emojiDrawables, new EmojiAdapter.OnEmojiSelectedListener() {
                @Override
                public void onEmojiSelected(Drawable drawable) {
                    stickerView.addSticker(new DrawableSticker(drawable));
                }
            });
            rvEmojiList.setAdapter(emojiAdapter);

        }
    }


}
