/*
 * Lets the user place a photo under a looping gif animation with a looping song, add an optional
 * frame overlay and emoji or text stickers, then export an mp4 by building an ffmpeg-syntax
 * command for CreateVideoActivity. onCreate reads the photo, sizes the preview square once layout
 * is measured, prepares the song, starts LoadResourcesTask to fill the animation, frame and emoji
 * lists, and starts the animation named ecoy. Tool taps switch panels through showPanel or open
 * child activities with request codes 18 to 21, whose results onActivityResult applies. Playback
 * state lives in mediaPlayer, gifDrawable and isVideoPlaying, and export reads songPath,
 * animationFolder, hasFrame and outputSize.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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

import androidx.core.content.ContextCompat;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EditSinglePhotoActivity extends BaseActivity {
    @BindView(R.id.moreOptionsView)
    LinearLayout moreOptionsView;

    @BindView(R.id.gifView)
    GifImageView gifView;

    @BindView(R.id.flVideoComponents)
    RelativeLayout flVideoComponents;
    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.ivFrameImage)
    ImageView ivFrameImage;
    @BindView(R.id.ivSelectedPhoto)
    ImageView ivSelectedPhoto;
    @BindView(R.id.ivPlayVideo)
    ImageView ivPlayVideo;
    @BindView(R.id.stickerView)
    StickerView stickerView;

    @BindView(R.id.llAnimation) LinearLayout llAnimation;
    @BindView(R.id.llSong) LinearLayout llSong;
    @BindView(R.id.llTransition) LinearLayout llTransition;
    @BindView(R.id.llAddPhoto) LinearLayout llAddPhoto;
    @BindView(R.id.llMore) LinearLayout llMore;
    @BindView(R.id.llFrame) LinearLayout llFrame;

    @BindView(R.id.ivAnimation) ImageView ivAnimation;
    @BindView(R.id.ivSong) ImageView ivSong;
    @BindView(R.id.ivTransition) ImageView ivTransition;
    @BindView(R.id.ivAddPhoto) ImageView ivAddPhoto;
    @BindView(R.id.ivFrame) ImageView ivFrame;
    @BindView(R.id.ivMore) ImageView ivMore;

    @BindView(R.id.tvAnimation) TextView tvAnimation;
    @BindView(R.id.tvSong) TextView tvSong;
    @BindView(R.id.tvTransition) TextView tvTransition;
    @BindView(R.id.tvFrame) TextView tvFrame;
    @BindView(R.id.tvAddPhoto) TextView tvAddPhoto;
    @BindView(R.id.tvMore) TextView tvMore;
    @BindView(R.id.llMoreAnimation)
    ImageView llMoreAnimation;

    @BindView(R.id.animationListView)
    LinearLayout animationListView;
    @BindView(R.id.rvAnimation)
    RecyclerView rvAnimation;

    @BindView(R.id.transitionListView)
    LinearLayout transitionListView;
    @BindView(R.id.rvTransitionList)
    RecyclerView rvTransitionList;

    @BindView(R.id.framesListView)
    LinearLayout framesListView;
    @BindView(R.id.rvFrameList)
    RecyclerView rvFrameList;

    @BindView(R.id.llText)
    LinearLayout llText;
    @BindView(R.id.llEmojiList)
    LinearLayout llEmojiList;
    @BindView(R.id.rvEmojiList)
    RecyclerView rvEmojiList;

    @BindView(R.id.ivText)
    ImageView ivText;
    @BindView(R.id.ivEmoji)
    ImageView ivEmoji;
    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.tvEmoji)
    TextView tvEmoji;


    /**
     * Created on first need and afterwards only notified, so the adapter keeps reading the same
     * animationFiles list.
     */
    private AnimationAdapter animationAdapter;
    private FrameAdapter frameAdapter;
    private EmojiAdapter emojiAdapter;

    /**
     * Set from the croppedImage extra in onCreate and again on request 20; stays null when the
     * intent carries no photo.
     */
    private Uri photoUri = null;
    /**
     * Assigned in onCreate and used as the Context for adapters, MediaPlayer, intents and ad
     * callbacks.
     */
    public static Activity currentActivity;
    private String gifPath;
    /**
     * Replaced by reloadSong and released in stopSong and onDestroy; play, pause and stop all
     * check it for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * One entry per subfolder of the animation root, pointing at animConfigName inside it; the
     * list object is shared with AnimationAdapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List<File> animationFiles = new ArrayList<>();
    /**
     * Index 0 holds the ic_none drawable, added before the asset frames, so FrameAdapter position
     * 0 means no frame.
     */
    private List<Drawable> frameDrawables = new ArrayList<>();
    private List<Drawable> emojiDrawables = new ArrayList<>();
    /**
     * Side in pixels of the captured bitmaps and of every scale filter in the export command;
     * stays 720 until the first pre-draw replaces it with the measured width capped at 720.
     */
    int outputSize = 720;
    /**
     * Drives the tap toggle on the preview: true means a tap pauses, false means a tap resumes;
     * onPause sets it false.
     */
    private boolean isVideoPlaying = true;
    /**
     * Set only by the frame list listener; when true, export captures ivFrameImage and adds it as
     * a third input with its own overlay.
     */
    boolean hasFrame = false;
    GifDrawable gifDrawable;
    private String songPath = "";
    /**
     * Holds animationDir plus the animation name; export takes its last path segment as the name
     * and finds the png frame sequence under it.
     */
    private String animationFolder = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_single_photo);
        currentActivity = this;
        ButterKnife.bind(this);

        // A photo comes only through the croppedImage extra; without it ivSelectedPhoto keeps
        // whatever the layout gives it.
        if(getIntent() != null){
            if(getIntent().hasExtra("croppedImage")){
                photoUri = Uri.parse(getIntent().getStringExtra("croppedImage"));
            }
        }
        if(photoUri != null){
            ivSelectedPhoto.setImageURI(photoUri);
        }

        // All three pickers scroll horizontally; their adapters are attached later in
        // LoadResourcesTask.onPostExecute.
        rvAnimation.setLayoutManager(new LinearLayoutManager(currentActivity, RecyclerView.HORIZONTAL, false));
        rvFrameList.setLayoutManager(new LinearLayoutManager(currentActivity, RecyclerView.HORIZONTAL, false));
        rvEmojiList.setLayoutManager(new LinearLayoutManager(currentActivity, RecyclerView.HORIZONTAL, false));

        // The transition tool is hidden, and the play button stays hidden while playback runs;
        // pauseSong is what shows it.
        llTransition.setVisibility(View.GONE);
        ivPlayVideo.setVisibility(View.GONE);

        // Starts with every panel hidden and every tool highlight reset.
        showPanel(null);
        try {
            // Measured sizes exist only after layout, so sizing waits for the first pre-draw; the
            // listener removes itself at once so it runs a single time.
            ViewTreeObserver vto = ivSelectedPhoto.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    ivSelectedPhoto.getViewTreeObserver().removeOnPreDrawListener(this);
                    int height = ivSelectedPhoto.getMeasuredHeight();
                    int width = ivSelectedPhoto.getMeasuredWidth();
                    int newHeight = height;
                    int newWidth = width;
                    // Only outputSize is capped: a measured width of 1080 gives outputSize 720,
                    // 600 gives 600, while the containers below still take the uncapped width.
                    if (width > 720) {
                        width = 720;
                        outputSize = width;
                    } else {
                        outputSize = width;
                    }
                    // Width is used for both sides so the preview, main frame and sticker area are
                    // squares of the same size that export captures.
                    flVideoComponents.getLayoutParams().width = newWidth;
                    flVideoComponents.getLayoutParams().height = newWidth;
                    flMain.getLayoutParams().width = newWidth;
                    flMain.getLayoutParams().height = newWidth;
                    stickerView.getLayoutParams().width = newWidth;
                    stickerView.getLayoutParams().height = newWidth;
                    stickerView.getLayoutParams().width = newWidth;
                    return true;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // The bundled default_song resource is used when no default_song.mp3 exists in the song
        // folder; it is then written there, so songPath names a file export's amovie can read.
        File songFolder = new File(ActivityHelper.songDir);
        if(!songFolder.exists()){
            songFolder.mkdirs();
        }
        File defaultSongFile = new File(ActivityHelper.songDir, "default_song.mp3");
        if(defaultSongFile.exists()){
            songPath = defaultSongFile.getAbsolutePath();
            // A stored copy is played directly; the else branch plays the bundled resource and
            // copies it here for the next start.
            mediaPlayer = MediaPlayer.create(currentActivity, Uri.parse(songPath));
            mediaPlayer.setLooping(true);
        }else{
            mediaPlayer = MediaPlayer.create(currentActivity, R.raw.default_song);
            mediaPlayer.setLooping(true);
            try (InputStream in = getResources().openRawResource(R.raw.default_song); OutputStream out = new FileOutputStream(defaultSongFile)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                // Set only after a full copy; if the copy throws, songPath stays empty while the
                // player still plays the bundled resource.
                songPath = defaultSongFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Fills the animation, frame and emoji lists off the main thread; their adapters appear
        // once it finishes.
        new LoadResourcesTask().execute();
        // false keeps the player just created and only starts it, rather than rebuilding it from
        // songPath.
        showAnimation("ecoy", false);


        // Each icon pairs a drawable with the event run when that icon is used on a selected
        // sticker.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_close), 0);
        deleteIcon.iconEvent = new DeleteIconEvent();
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_scale), 3);
        zoomIcon.iconEvent = new ScaleIconEvent();
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_flip), 1);
        flipIcon.iconEvent = new FlipIconEvent();

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.invalidateView();
        stickerView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {};

    }

    /**
     * The gif is found at root/name/name plus fileSuffix, and animationFolder keeps root/name
     * for export. isChange true rebuilds the player from songPath; false only starts the player
     * that already exists.
     */
    public final void showAnimation(String animName, boolean isChange){
        showLoading(currentActivity);
        if(gifDrawable != null && gifDrawable.isPlaying()){
            gifDrawable.stop();
            gifDrawable = null;
        }
        animationFolder = ActivityHelper.animationDir + File.separator +animName;
        gifPath = ActivityHelper.animationDir + File.separator +animName + File.separator +animName+ActivityHelper.fileSuffix;
        hideLoading();

        // The gif is loaded from the built path, e.g. animationDir/ecoy/ecoy plus fileSuffix for
        // the start-up call.
        gifView.setImageURI(Uri.fromFile(new File(gifPath)));
        // Reads the drawable back from the view so pauseGif and resumeGif act on the animation now
        // shown.
        gifDrawable = (GifDrawable) gifView.getDrawable();
        // A newly shown animation counts as playing, so the next preview tap pauses it.
        isVideoPlaying = true;
        if(isChange){
            reloadSong();
        }else{
            playSong();
        }
    }

    /**
     * Starts the gif only if it exists and is stopped, so repeated calls do no harm.
     */
    private void resumeGif(){
        if(gifDrawable != null && !gifDrawable.isPlaying()){
            gifDrawable.start();
        }
    }

    private void pauseGif(){
        if(gifDrawable != null && gifDrawable.isPlaying()){
            gifDrawable.pause();
        }
    }

    @OnClick({R.id.flVideoComponents, R.id.llExportVideo, R.id.ivBack, R.id.llMoreAnimation, R.id.llMore, R.id.llSong, R.id.llFrame, R.id.llText, R.id.llEmojiList, R.id.llAnimation, R.id.llAddPhoto, R.id.ivPlayVideo})
    public void onViewClicked(View view) {
        // Used by the song, text and more-animation cases; export shows its ad through its own
        // AdManager.
        AdManager adManager = new AdManager();
        switch (view.getId()) {
            case R.id.flVideoComponents:
            case R.id.ivPlayVideo:
                // Gif and song are paused or resumed together so they stay in the same state.
                if(isVideoPlaying){
                    pauseGif();
                    pauseSong();
                    isVideoPlaying = false;
                }else{
                    resumeGif();
                    playSong();
                    isVideoPlaying = true;
                }
                break;
            case R.id.llExportVideo:
                //Open export
                onPause();
                showLoading(currentActivity);
                StringBuilder commandStringBuilder = new StringBuilder();
                File dir = new File(ActivityHelper.videoDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The name is Video plus a yyyyMMdd_HHmmss stamp; -y below lets the encoder
                // overwrite the empty file created here.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File destination = new File(dir, "Video" + timeStamp + ".mp4");
                try {
                    if (!destination.exists())
                        destination.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Export length follows the song but never exceeds 30 s: a 245 s song gives 30, a
                // 12 s song gives 12, and a song whose length can't be read gives the helper's
                // default of 30.
                long duration = getMediaDurationSeconds(songPath);
                if(duration > 30){
                    duration = 30;
                }
                final long videoDuration = duration;

                String output = destination.getAbsolutePath();
                String frameImagePath = "";
                // The stickers are locked before flMain is drawn into a bitmap.
                stickerView.setLocked(true);
                // The whole preview becomes an outputSize square PNG and is input 0 of the
                // command.
                Bitmap bitmapMainImage = captureSquare(flMain);
                String bitPath = saveBitmapAsPng(bitmapMainImage);
                if (hasFrame) {
                    Bitmap bitmapAddImage = captureSquare(ivFrameImage);
                    frameImagePath = saveBitmapAsPng(bitmapAddImage);
                }
                // Takes the part after the last slash, e.g. .../animations/ecoy gives ecoy.
                String animationName = animationFolder.substring( animationFolder.lastIndexOf("/") + 1);
                String gifFrameFolderName = ActivityHelper.getPngFolderName(animationName);
                // Names a numbered png sequence with three-digit zero-padded indices, such as
                // ecoy_001.png, inside the folder named by getPngFolderName.
                String framePath = animationFolder+ File.separator +gifFrameFolderName + File.separator +animationName+ "_%03d.png";

                commandStringBuilder.append("-y -i "+bitPath);
                try {
                    // The frame rate is read from the folder name after png_: a folder named
                    // png_24 splits into an empty string and 24, so the sequence reads at 24 fps;
                    // a name without png_ leaves one part, the index fails, and the catch uses 30.
                    String[] fpsArr = gifFrameFolderName.split("png_");
                    // -loop 1 repeats the png sequence, so its length never limits the output; -t
                    // below does.
                    commandStringBuilder.append(" -loop 1 -r "+fpsArr[1]);
                } catch (Exception e) {
                    commandStringBuilder.append(" -loop 1 -r "+30);
                }
                // The png sequence is input 1 and the optional frame image is input 2, which the
                // [1] and [2] labels in the filter graph rely on.
                commandStringBuilder.append(" -i "+framePath);
                if (hasFrame) {
                    commandStringBuilder.append(" -loop 1 -i "+frameImagePath);
                }
                // amovie reads the song as the audio source with loop=0 repeating it without end,
                // and asetpts rebuilds its timestamps from the sample count so each repeat follows
                // on; each picture input is scaled to an outputSize square with square pixels.
                commandStringBuilder.append(" -filter_complex amovie="+songPath+":loop=0,asetpts=N/SR/TB[a]" +
                        ";[0]scale="+outputSize+":"+outputSize+",setsar=1[simg]" +
                        ";[1]scale="+outputSize+":"+outputSize+",setsar=1[seffect]" +
                        ";");
                if(hasFrame) {
                    commandStringBuilder.append("[2]scale="+outputSize+":"+outputSize+",setsar=1[sFrame]" +
                            ";");
                }
                // For outputSize 720 and no frame the graph ends as
                // [0]scale=720:720,setsar=1[simg];[1]scale=720:720,setsar=1[seffect];[simg][seffect]overlay=0:0[v],
                // the effect drawn over the photo at the top-left corner.
                commandStringBuilder.append("[simg][seffect]overlay=0:0");
                if (hasFrame) {
                    // With a frame the first overlay's output is named [svideo] and the frame is
                    // drawn over it, so the frame lies on top of both photo and animation.
                    commandStringBuilder.append("[svideo];[svideo][sFrame]overlay=0:0");
                }

                // The last overlay's output, labelled [v], is the video that is mapped.
                commandStringBuilder.append("[v] -strict experimental -map [v] -map [a] -c:v copy -c:a aac -c:v libx264 -t "+duration+" -preset ultrafast -pix_fmt yuv420p " + output);

                hideLoading();
                // The command is handed on only after the interstitial closes; duration goes as
                // microseconds in a string, e.g. 30 s becomes 30000000, and this activity finishes
                // so it isn't on the back stack.
                new AdManager().showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(currentActivity, CreateVideoActivity.class);
                        intent.putExtra("cmd", commandStringBuilder.toString());
                        intent.putExtra("duration", String.valueOf(videoDuration * 1000000));
                        intent.putExtra("filePath", output);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llAnimation:
                // Opens the panel only when it is hidden; a second tap does not close it.
                if(animationListView.getVisibility() == View.GONE){
                    showPanel(animationListView);
                    ivAnimation.setImageDrawable(getResources().getDrawable(R.drawable.ic_animation_sel));
                    tvAnimation.setTextColor(getResources().getColor(R.color.selection_color));
                }
                break;
            case R.id.llSong:
                //Open songlist
                adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        showPanel(null);
                        ivSong.setImageDrawable(getResources().getDrawable(R.drawable.ic_song_sel));
                        tvSong.setTextColor(getResources().getColor(R.color.selection_color));
                        startActivityForResult(new Intent(currentActivity, SongActivity.class), 19);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });
                break;
            case R.id.llAddPhoto:
                showPanel(null);
                ivAddPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_photo_sel));
                tvAddPhoto.setTextColor(getResources().getColor(R.color.selection_color));
                // Request 20 returns the chosen photo through the croppedImage extra.
                startActivityForResult(new Intent(currentActivity, PhotoAlbumActivity.class).putExtra("isSinglePhoto", true).putExtra("isFromEditVideo", true), 20);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;
            case R.id.llFrame:
                if(framesListView.getVisibility() == View.GONE){
                    showPanel(framesListView);
                    ivFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame_sel));
                    tvFrame.setTextColor(getResources().getColor(R.color.selection_color));
                }
                break;
            case R.id.llMore:
                // Shown on every tap, unlike animation and frame, which check visibility first.
                showPanel(moreOptionsView);
                ivMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_options_sel));
                tvMore.setTextColor(getResources().getColor(R.color.selection_color));
                break;
            case R.id.llText:
                // INVISIBLE hides the emoji list but keeps its space in the layout.
                rvEmojiList.setVisibility(View.INVISIBLE);
                resetSubmenuIcons();
                resetSubmenuText();
                ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_text_sel));
                tvText.setTextColor(getResources().getColor(R.color.selection_color));
                //Open the text sticker editor
                adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivityForResult(new Intent(currentActivity, TextStickerActivity.class), 21);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });
                break;
            case R.id.llEmojiList:
                // Shows only the emoji list, without showPanel, so the more-options panel stays
                // open around it.
                rvEmojiList.setVisibility(View.VISIBLE);
                resetSubmenuIcons();
                resetSubmenuText();
                ivEmoji.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_sticker_sel));
                tvEmoji.setTextColor(getResources().getColor(R.color.selection_color));
                break;
            case R.id.llMoreAnimation:
                adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // Request 18 returns animationPath and animationName, handled in
                        // onActivityResult.
                        startActivityForResult(new Intent(currentActivity, AnimationStoreActivity.class), 18);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });
                break;
        }
    }

    /**
     * Hides the four panels and the emoji list, then shows the given panel; null leaves all
     * hidden. Highlights are reset last, so callers set the selected icon and text after calling.
     */
    private void showPanel(LinearLayout view){
        transitionListView.setVisibility(View.GONE);
        animationListView.setVisibility(View.GONE);
        framesListView.setVisibility(View.GONE);
        moreOptionsView.setVisibility(View.GONE);
        rvEmojiList.setVisibility(View.INVISIBLE);
        if(view != null) {
            view.setVisibility(View.VISIBLE);
        }
        resetToolIcons();
        resetToolText();
    }

    /**
     * Also resets the submenu icons, so every tool change clears the text and emoji highlights
     * too.
     */
    private void resetToolIcons(){
        ivAnimation.setImageDrawable(getResources().getDrawable(R.drawable.ic_animation));
        ivSong.setImageDrawable(getResources().getDrawable(R.drawable.ic_song));
        ivFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame));
        ivAddPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_photo));
        ivMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_options));
        resetSubmenuIcons();

    }

    private void resetToolText(){
        tvAnimation.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvSong.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvFrame.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvAddPhoto.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvMore.setTextColor(getResources().getColor(R.color.text_unselected_color));
        resetSubmenuText();
    }

    private void resetSubmenuIcons(){
        ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_text));
        ivEmoji.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_sticker));
    }

    private void resetSubmenuText(){
        tvText.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvEmoji.setTextColor(getResources().getColor(R.color.text_unselected_color));
    }

    /**
     * The old player is stopped, reset and released, then replaced; a missing file at songPath
     * falls back to the bundled default_song.
     */
    private void reloadSong(){
        // Releases the old player before a new one is created, so two players never play at once.
        stopSong();
        File f = new File(songPath);
        if(f.exists()) {
            mediaPlayer = MediaPlayer.create(currentActivity, Uri.parse(songPath));
            mediaPlayer.setLooping(true);
        }else{
            mediaPlayer = MediaPlayer.create(currentActivity, R.raw.default_song);
            mediaPlayer.setLooping(true);
        }
        playSong();
    }
    private void playSong(){
        // Hiding the play button is the visible cue that playback is running.
        ivPlayVideo.setVisibility(View.GONE);
        try{
            // Exceptions from a player in the wrong state are caught and printed, not thrown to
            // the click handler.
            if(mediaPlayer != null && !mediaPlayer.isPlaying()){
                mediaPlayer.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void pauseSong(){
        // Showing the play button marks the paused state; tapping it resumes through
        // onViewClicked.
        ivPlayVideo.setVisibility(View.VISIBLE);
        try{
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only reloadSong calls this, and it assigns a new player right after the release.
     */
    private void stopSong(){
        try{
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            if(mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current photo, song and animation
        // as they were.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 18:
                    if(data != null) {
                        String path = data.getStringExtra("animationPath");
                        String animationName = data.getStringExtra("animationName");
                        // The list is rebuilt from the animation root the same way
                        // LoadResourcesTask builds it, and the existing adapter is notified or a
                        // new one is attached.
                        if (animationFiles != null && animationFiles.size() > 0) {
                            animationFiles.clear();
                        }
                        File dir = new File(ActivityHelper.animationDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File[] files = dir.listFiles();
                        if (files != null && files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                // Each subfolder of the animation root is expected to hold a gif
                                // named animConfigName; the entry is added whether or not that file
                                // exists.
                                String gifPath = ActivityHelper.animationDir + File.separator + files[i].getName() + File.separator + ActivityHelper.animConfigName;
                                animationFiles.add(new File(gifPath));
                            }
                        }
                        if (animationAdapter != null) {
                            animationAdapter.notifyDataSetChanged();
                        } else {
                            animationAdapter = new AnimationAdapter(currentActivity, animationFiles, new AnimationAdapter.OnAnimationClickListener() {
                                @Override
                                public void onFileClicked(File gifFile) {
                                    // The clicked file's parent folder names the animation, e.g.
                                    // .../animations/ecoy/config gives ecoy; true rebuilds the
                                    // player from songPath.
                                    String animPath = gifFile.getParentFile().getAbsolutePath();
                                    if (animPath != null && !animPath.equals("")) {
                                        String animName = animPath.substring(animPath.lastIndexOf("/") + 1);
                                        showAnimation(animName, true);
                                    }
                                }
                            });
                            rvAnimation.setAdapter(animationAdapter);
                        }
                        // Opens the animation panel if it is hidden.
                        llAnimation.performClick();
                        if (path != null && !path.equals("")) {
                            // The last segment of the returned path selects the animation; false
                            // keeps the current player and only starts it.
                            String gifAnimationName = path.substring(path.lastIndexOf("/") + 1);
                            showAnimation(gifAnimationName, false);
                        }
                    }
                    break;
                case 19:
                    if(data != null){
                        // The chosen song path replaces songPath, which export also reads; a
                        // missing file makes reloadSong play the bundled song.
                        songPath = data.getStringExtra("selSong");
                        reloadSong();
                        // Restarts the gif, which onPause stopped when the song list opened.
                        resumeGif();
                    }
                    break;
                case 20:
                    if(data != null){
                        if(data.hasExtra("croppedImage")){
                            photoUri = Uri.parse(data.getStringExtra("croppedImage"));
                            // ImageView ignores a URI equal to the one it already shows, so it is
                            // cleared first to make a cropped file saved at the same path load
                            // again.
                            ivSelectedPhoto.setImageURI(null);
                            ivSelectedPhoto.invalidate();
                            ivSelectedPhoto.setImageURI(photoUri);
                        }
                    }
                    break;
                case 21:
                    if(data != null){
                        // The text editor returns its rendered text as encoded image bytes, which
                        // become a new sticker.
                        byte[] byteArray = data.getByteArrayExtra("textBmp");
                        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                        DrawableSticker sticker = new DrawableSticker(drawable);
                        stickerView.addSticker(sticker);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so the next preview tap resumes rather than pauses.
        isVideoPlaying = false;
        pauseSong();
        pauseGif();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the activity once the default back handling has run.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same stop, reset and release steps as stopSong, so the player's resources are freed when
        // the activity ends.
        try{
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            if(mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * doInBackground fills the three shared lists off the main thread; onPostExecute then attaches
     * adapters on the main thread, so the lists are read only after they are full.
     */
    class LoadResourcesTask extends AsyncTask<Void, Void, Void> {

        LoadResourcesTask(){

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            // Cleared because the list may already hold entries from an earlier scan.
            if (animationFiles != null && animationFiles.size() > 0) {
                animationFiles.clear();
            }
            File dir = new File(ActivityHelper.animationDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String gifPath = ActivityHelper.animationDir + File.separator + files[i].getName() + File.separator + ActivityHelper.animConfigName;
                    animationFiles.add(new File(gifPath));
                }
            }
            try {
                // Frame asset names are sorted by ActivityHelper.sortNames with the separator _
                // before loading, so list order follows that sort.
                String[] frameNamesArray = getAssets().list("frames");
                ActivityHelper.sortNames(frameNamesArray, "_");
                // Added before the asset frames so position 0 is the no-frame choice that the
                // frame listener checks for.
                frameDrawables.add(getResources().getDrawable(R.drawable.ic_none));
                for (int i = 0; i < frameNamesArray.length; i++) {
                    Drawable frameDrawable = Drawable.createFromStream(getAssets().open("frames/" + frameNamesArray[i]), null);
                    frameDrawables.add(frameDrawable);
                }
                String[] emojiNamesArray = getAssets().list("emoji");
                ActivityHelper.sortNames(emojiNamesArray, "_");
                for (int i = 0; i < emojiNamesArray.length; i++) {
                    Drawable emojiDrawable = Drawable.createFromStream(getAssets().open("emoji/" + emojiNamesArray[i]), null);
                    emojiDrawables.add(emojiDrawable);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (animationAdapter != null) {
                animationAdapter.notifyDataSetChanged();
            } else {
                animationAdapter = new AnimationAdapter(currentActivity, animationFiles, new AnimationAdapter.OnAnimationClickListener() {
                    @Override
                    public void onFileClicked(File gifFile) {
                        String animPath = gifFile.getParentFile().getAbsolutePath();
                        if (animPath != null && !animPath.equals("")) {
                            String animName = animPath.substring(animPath.lastIndexOf("/") + 1);
                            showAnimation(animName, true);
                        }
                    }
                });
                rvAnimation.setAdapter(animationAdapter);
            }
            // Opens the animation panel once the list is ready.
            llAnimation.performClick();

            frameAdapter = new FrameAdapter(currentActivity, "frames", frameDrawables, new FrameAdapter.OnFrameSelectedListener() {
                @Override
                public void onFrameSelected(int pos, Drawable frame) {
                    try {
                        // Position 0 is the ic_none entry: it clears the overlay and hasFrame, so
                        // export leaves out the frame input.
                        if (pos == 0) {
                            hasFrame = false;
                            ivFrameImage.setImageDrawable(null);
                        } else {
                            hasFrame = true;
                            ivFrameImage.setImageDrawable(frame);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            rvFrameList.setAdapter(frameAdapter);

            emojiAdapter = new EmojiAdapter(currentActivity, emojiDrawables, new EmojiAdapter.OnEmojiSelectedListener() {
                @Override
                public void onEmojiSelected(Drawable emoji) {
                    // Each tap adds a new sticker, so the same emoji can be placed more than once.
                    DrawableSticker sticker = new DrawableSticker(emoji);
                    stickerView.addSticker(sticker);
                }
            });
            rvEmojiList.setAdapter(emojiAdapter);
        }

    }

    /**
     * Reads the duration in milliseconds and returns whole seconds, truncating: 45678 ms gives 45.
     * Any failure, including unparsable metadata, keeps the 30000 ms default and returns 30.
     */
    private static long getMediaDurationSeconds(String path) {
        long duration = 30000;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
            duration = Long.parseLong(durationStr);
        } catch (Exception e) {
        }
        return duration/1000;
    }

    /**
     * The file name is the current time in milliseconds under videoAssetDir. The returned path
     * is the one built here whether or not the write succeeded; the quality value has no effect
     * for PNG, which is lossless.
     */
    private static String saveBitmapAsPng(Bitmap bm) {
        File file = new File(ActivityHelper.videoAssetDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath = ActivityHelper.videoAssetDir +File.separator+ System.currentTimeMillis() + ".png";
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(filePath);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Draws the view at its measured size, then scales it to cover an outputSize square and
     * centers it, cropping the longer side. An 800x600 view with outputSize 720 gives scale
     * max(0.9, 1.2) = 1.2, a 960x720 image and dx = -120, so 120 px are cut from each side; a 1080
     * square gives scale 0.667 and no crop.
     */
    private Bitmap captureSquare(final View view) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        final int IMAGE_WIDTH = outputSize, IMAGE_HEIGHT = outputSize;
        // max makes the shorter side fill the square; min would leave empty bands instead.
        float scale = Math.max((float) IMAGE_WIDTH / (float) bmp.getWidth(), (float) IMAGE_HEIGHT / (float) bmp.getHeight());
        final float dx = (IMAGE_WIDTH - scale * bmp.getWidth()) / 2;
        final float dy = (IMAGE_HEIGHT - scale * bmp.getHeight()) / 2;
        // Negative dx or dy place the scaled image past the square's edges, which is what crops
        // it.
        final RectF afterScale = new RectF(dx, dy, IMAGE_WIDTH - dx, IMAGE_HEIGHT - dy);
        Bitmap result = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, bmp.getConfig());
        c = new Canvas(result);
        c.drawBitmap(bmp, null, afterScale, null);
        return result;
    }
}
