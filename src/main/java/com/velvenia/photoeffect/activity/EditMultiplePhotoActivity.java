/*
 * Builds a photo slideshow editor. A background thread renders a transition into each chosen photo
 * from the one before it (the first photo transitions from itself) and writes the result as
 * numbered JPEG frames under transitDir. Meanwhile the main thread polls frameItems, and once 25
 * frames exist it shows them one per Handler tick alongside a looping MediaPlayer and an optional
 * GIF overlay. Picking a transition or new photos either restarts rendering at once or, while a
 * render is still running, sets stopRequested so that the render thread restarts itself. Export
 * captures stickers and the chosen frame as PNGs, writes an ffmpeg concat list and command string,
 * and hands them to CreateVideoActivity.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.DebugLog;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.AnimationAdapter;
import com.velvenia.photoeffect.adapter.EmojiAdapter;
import com.velvenia.photoeffect.adapter.FrameAdapter;
import com.velvenia.photoeffect.bean.AlbumPhotoListBean;
import com.velvenia.photoeffect.image.FrameEffects;
import com.velvenia.photoeffect.image.ImageUtils;
import com.velvenia.photoeffect.sticker.DeleteIconEvent;
import com.velvenia.photoeffect.sticker.DrawableSticker;
import com.velvenia.photoeffect.sticker.FlipIconEvent;
import com.velvenia.photoeffect.sticker.ScaleIconEvent;
import com.velvenia.photoeffect.sticker.StickerIcon;
import com.velvenia.photoeffect.sticker.StickerView;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;
import com.velvenia.photoeffect.view.ThemeTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Rendering, playback and export share state through fields that both the render thread and the
 * main thread touch. Of these fields, only frameItems is wrapped for synchronized access.
 */
public class EditMultiplePhotoActivity extends BaseActivity {

    /**
     * Side length in pixels of each rendered frame. It starts at 720 and is reset in onCreate's
     * pre-draw listener to the measured preview width, capped at 720. It is static, so it is
     * shared across instances, and the export command and captureSquare also read it.
     */
    public static int frameSize = 720;
    public static int frameHeight = 720;
    /**
     * Frames are square, so frameWidth and frameHeight are kept equal to frameSize; rebuildFrames
     * copies frameSize into both before it renders.
     */
    public static int frameWidth = frameSize;

    @BindView(R.id.ivSelectedPhoto)
    ImageView ivSelectedPhoto;
    @BindView(R.id.tvCurrTime)
    ThemeTextView tvCurrTime;
    @BindView(R.id.sbDuration)
    AppCompatSeekBar sbDuration;
    @BindView(R.id.tvEndTime)
    ThemeTextView tvEndTime;
    @BindView(R.id.llTransition)
    LinearLayout llTransition;
    @BindView(R.id.llAddPhoto)
    LinearLayout llAddPhoto;
    @BindView(R.id.llExportVideo)
    LinearLayout llExportVideo;
    @BindView(R.id.transitionListView)
    LinearLayout transitionListView;
    @BindView(R.id.animationListView)
    LinearLayout animationListView;
    @BindView(R.id.framesListView)
    LinearLayout framesListView;
    @BindView(R.id.llProgress)
    LinearLayout llProgress;
    @BindView(R.id.rvTransitionList)
    RecyclerView rvTransitionList;
    @BindView(R.id.rvAnimation)
    RecyclerView rvAnimation;
    @BindView(R.id.rvFrameList)
    RecyclerView rvFrameList;
    @BindView(R.id.moreOptionsView)
    LinearLayout moreOptionsView;
    @BindView(R.id.ivTransition)
    ImageView ivTransition;
    @BindView(R.id.ivAnimation)
    ImageView ivAnimation;
    @BindView(R.id.ivSong)
    ImageView ivSong;
    @BindView(R.id.ivFrame)
    ImageView ivFrame;
    @BindView(R.id.ivMore)
    ImageView ivMore;
    @BindView(R.id.ivAddPhoto)
    ImageView ivAddPhoto;
    @BindView(R.id.tvTransition)
    TextView tvTransition;
    @BindView(R.id.tvAnimation)
    TextView tvAnimation;
    @BindView(R.id.tvSong)
    TextView tvSong;
    @BindView(R.id.tvFrame)
    TextView tvFrame;
    @BindView(R.id.tvMore)
    TextView tvMore;
    @BindView(R.id.tvAddPhoto)
    TextView tvAddPhoto;
    @BindView(R.id.ivFrameImage)
    ImageView ivFrameImage;
    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.rvEmojiList)
    RecyclerView rvEmojiList;
    @BindView(R.id.llMoreAnimation)
    ImageView llMoreAnimation;
    @BindView(R.id.gifView)
    GifImageView gifView;


    /**
     * The render thread sets this true only when a render runs to the end without a stop request.
     * Selection handlers read it to choose between calling rebuildFrames right away and setting
     * stopRequested.
     */
    boolean completed = false;
    GifDrawable gifDrawable;
    int transitionIndex = 0;
    public static String outputDir = ActivityHelper.videoDir;
    /**
     * Cleared when a render starts and set once its photo loop exits, whether it finished or was
     * stopped.
     */
    private boolean renderDone = false;
    private List photoList;
    private EmojiAdapter emojiAdapter;
    /**
     * The 19 effect ids that both render switches handle. A random transition is drawn from this
     * array, so a random pick always lands on a case that produces a frame.
     */
    private int transitionIds[] = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
    @BindView(R.id.llEmojiList)
    LinearLayout llEmojiList;
    @BindView(R.id.ivEmoji)
    ImageView ivEmoji;
    @BindView(R.id.tvEmoji)
    TextView tvEmoji;
    @BindView(R.id.ivText)
    ImageView ivText;
    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.llText)
    LinearLayout llText;
    @BindView(R.id.stickerView)
    StickerView stickerView;
    @BindView(R.id.flVideoComponents)
    RelativeLayout flVideoComponents;
    private FrameAdapter frameAdapter;
    @BindView(R.id.ivPlayVideo)
    ImageView ivPlayVideo;
    /**
     * Random per-photo effects apply only while this is true and transitionIndex is 0. Choosing
     * any transition in the list clears it, and nothing in this class sets it back.
     */
    boolean randomTransition = true;
    private AnimationAdapter animationAdapter;
    private MediaPlayer mediaPlayer;
    private Runnable progressRunnable;
    private Handler playHandler = new Handler();
    private Runnable playRunnable;
    /**
     * These request codes are final ints with constant initializers, which makes them constant
     * variables; that is what allows onActivityResult to use them as switch case labels.
     */
    public final int animationRequestCode = 18;
    public final int textRequestCode = 33;
    public final int songRequestCode = 34;
    public final int photoRequestCode = 35;
    private Uri croppedImageUri = null;
    /**
     * The photos in slideshow order. The render thread reads this list through photoList and by
     * index on every iteration, so replacing it while a render runs affects that render.
     */
    private List<AlbumPhotoListBean> selectedPhotos = new ArrayList<>();
    private List<Drawable> frameList = new ArrayList<>();
    private List<Drawable> emojiList = new ArrayList<>();
    private List<File> animationList = new ArrayList<>();
    private List<Drawable> transitionList = new ArrayList<>();
    private FrameAdapter transitionAdapter;
    /**
     * Path of the song used for playback and for the export's amovie audio source. onCreate sets
     * it to a file in the song folder, and a song picked in SongActivity replaces it.
     */
    private String songPath = "";
    /**
     * Full path of the selected animation's folder, written by PreviewLoadTask. Export builds the
     * PNG sequence pattern from it.
     */
    private String projectDir = "";
    /**
     * Index of the last frame known when startPlayback last ran. The playback tick compares
     * currentIndex against it to detect the end.
     */
    private int lastIndex;
    /**
     * Delay in milliseconds between playback ticks, recomputed from framesPerSecond on each
     * startPlayback call.
     */
    private long frameDelay;
    /**
     * Both handlers are created while the activity is constructed on the main thread, so the
     * runnables they post run on the main looper and may touch views.
     */
    private Handler progressHandler = new Handler();
    private String gifPath;
    /**
     * Set on the main thread to ask a running render to end. The render thread checks it between
     * steps, and when it sees it at the end of the photo loop it schedules a fresh rebuildFrames.
     */
    boolean stopRequested = false;
    /**
     * Nine frames per second drives the seek bar's time labels, the song seek position and the
     * export duration, and matches the "-r 9" in the export command.
     */
    private int framesPerSecond = 9;
    /**
     * One entry per written frame, holding its JPEG path in coverPath. The render thread appends
     * to it while the main thread reads its size and items, which is why it is a synchronized
     * list.
     */
    private List<AlbumPhotoListBean> frameItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Collects frame paths in render order, with the last frame of each transition repeated.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Integer.MAX_VALUE marks "no pending index". The render loop resets it to that value after it
     * consumes a pending index.
     */
    private int pendingIndex = Integer.MAX_VALUE;
    private boolean awaitingPending = false;
    private boolean skipOutput = false;
    private String logTag;

    /**
     * A static reference to the live editor, used as the Context for dialogs, players, adapters
     * and intents, including those inside anonymous callbacks.
     */
    public static Activity currentActivity;

    /**
     * Sets up views, lists and the default song, then defers the first render until the preview
     * has been measured, because frameSize depends on the preview's width.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_multiple_photo);
        currentActivity = this;

        ButterKnife.bind(this);

        // An optional cropped image passed as a string extra is shown immediately as the preview,
        // before any frame has been rendered.
        if (getIntent() != null && getIntent().hasExtra("croppedImage")) {
            croppedImageUri = Uri.parse(getIntent().getStringExtra("croppedImage"));
        }

        if (croppedImageUri != null) {
            ivSelectedPhoto.setImageURI(croppedImageUri);
        }

        // The loading overlay stays up until the playback poll in rebuildFrames sees 25 frames and
        // hides it.
        showLoading(currentActivity);

        // The photo list is taken from SwapPhotoActivity's static field, so that screen must have
        // filled it before this activity starts.
        selectedPhotos = SwapPhotoActivity.photos;

        ivPlayVideo.setVisibility(View.GONE);

        // Passing null hides every side panel and resets all tab icons and colours to the
        // unselected state.
        showPanel(null);

        rvTransitionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvAnimation.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFrameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvEmojiList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        try {
            // The listener removes itself first, so it runs only on the first pre-draw; if it
            // stayed registered, every draw would start another render thread.
            ivSelectedPhoto.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ivSelectedPhoto.getViewTreeObserver().removeOnPreDrawListener(this);
                    int imageViewWidth = ivSelectedPhoto.getMeasuredWidth();
                    int imageViewHeight = ivSelectedPhoto.getMeasuredHeight();
                    // For example, a preview 1080 px wide gives frameSize 720, while one 600 px
                    // wide gives frameSize 600. Rendered frames are therefore never wider than 720
                    // px.
                    EditMultiplePhotoActivity.frameSize = imageViewWidth >= 720 ? 720 : imageViewWidth;
                    EditMultiplePhotoActivity.frameHeight = EditMultiplePhotoActivity.frameSize;
                    EditMultiplePhotoActivity.frameWidth = EditMultiplePhotoActivity.frameSize;
                    // The containers are sized to the full measured width, not to frameSize, so
                    // the preview area stays square on screen and the ImageView scales 720 px
                    // frames up to fill it.
                    flVideoComponents.getLayoutParams().width = imageViewWidth;
                    flVideoComponents.getLayoutParams().height = imageViewWidth;
                    ivSelectedPhoto.getLayoutParams().width = imageViewWidth;
                    ivSelectedPhoto.getLayoutParams().height = imageViewWidth;
                    stickerView.getLayoutParams().width = imageViewWidth;
                    // the first render starts here, once frameSize is measured
                    rebuildFrames(false);
                    // Returning true lets the current draw pass go ahead once the layout params
                    // have been changed.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The song folder is created first so that the default song can be copied into it below.
        File songFolder = new File(ActivityHelper.songDir);
        if (!songFolder.exists()) {
            songFolder.mkdirs();
        }
        // A default_song.mp3 in the song folder takes priority. Otherwise the bundled default is
        // played and written there, so songPath names a file export's amovie can read. Either way
        // the song loops.
        File soundFile = new File(ActivityHelper.songDir, "default_song.mp3");
        if (soundFile.exists()) {
            songPath = soundFile.getAbsolutePath();
            mediaPlayer = MediaPlayer.create(currentActivity, Uri.parse(songPath));
            mediaPlayer.setLooping(true);
        } else {
            mediaPlayer = MediaPlayer.create(currentActivity, R.raw.default_song);
            mediaPlayer.setLooping(true);
            // The copy uses an 8 KB buffer and stops when read returns no more bytes. songPath is
            // set only after the whole copy succeeds, so after an IOException it keeps its
            // previous value.
            try (InputStream in = getResources().openRawResource(R.raw.default_song); OutputStream out = new FileOutputStream(soundFile)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                songPath = soundFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // AssetLoadTask fills the transition, animation, frame and emoji lists and then builds
        // their adapters. The PreviewLoadTask call, given a fixed folder name with both flags
        // false, sets projectDir and gifPath for a default animation without showing it or
        // resuming playback.
        AssetLoadTask task = new AssetLoadTask();
        task.execute();
        PreviewLoadTask previewTask = new PreviewLoadTask("ecoy", false, false);
        previewTask.execute();

        // Each sticker control icon is created from a drawable and a number that is passed to
        // StickerIcon as given, and is paired with the event it triggers when touched.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(EditMultiplePhotoActivity.this, R.drawable.ic_sticker_close), 0);
        deleteIcon.iconEvent = new DeleteIconEvent();
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(EditMultiplePhotoActivity.this, R.drawable.ic_sticker_scale), 3);
        scaleIcon.iconEvent = new ScaleIconEvent();
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(EditMultiplePhotoActivity.this, R.drawable.ic_sticker_flip), 1);
        flipIcon.iconEvent = new FlipIconEvent();
        // The three icons are installed together; the sticker view is then made transparent so the
        // preview shows through, and unlocked so stickers can be moved.
        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.enableConstraints();
        stickerView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
        };
    }

    /**
     * Set by the frame list when any entry other than the first "none" item is picked. Export
     * reads it to decide whether to capture ivFrameImage and add a frame input.
     */
    boolean hasFrame = false;

    /**
     * Restarts rendering and playback from scratch. It clears the old frames, starts a render
     * thread that writes new ones, and posts a poll that starts playback once 25 frames exist.
     * isDeleted true makes the poll recreate the MediaPlayer before it plays, so the song restarts
     * from the beginning.
     */
    public final void rebuildFrames(final boolean isDeleted) {

        showLoading(currentActivity);
        // The previous run's pending tick and loading poll are removed, so only one playback loop
        // runs over the new frames.
        playHandler.removeCallbacks(playRunnable);
        progressHandler.removeCallbacks(progressRunnable);
        // frameItems and currentIndex are reset before the new thread starts, so the poll below
        // counts only frames from this render.
        frameItems.clear();
        currentIndex = 0;

        new Thread(new Runnable() {

            @Override
            public void run() {

                // The effect is read once when the thread starts. A transition picked later
                // reaches the next render through stopRequested and a restart.
                int effectIndex = transitionIndex;

                // Clearing the flag here, on the render thread, throws away any stop request made
                // before this render began.
                stopRequested = false;

                // The whole transit folder is deleted so that folders left over from an earlier,
                // longer photo list do not show up in export's directory listing.
                File folder = new File(ActivityHelper.transitDir);
                try {
                    if (folder.exists()) {
                        org.apache.commons.io.FileUtils.deleteDirectory(folder);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                photoList = selectedPhotos;
                renderDone = false;

                // The size is captured once, so every frame in this render has the same dimensions
                // even if frameSize changes during the render.
                int size = frameSize;
                frameWidth = size;
                frameHeight = size;

                int photoIndex = 0;
                Bitmap prevComposited = null;

                // The label lets the wait loop further down leave the photo loop entirely when a
                // stop is requested.
                photoLoop:
                while (photoIndex < photoList.size()) {
                    File dirForPreview = new File(ActivityHelper.transitDir);
                    if (!dirForPreview.exists()) {
                        dirForPreview.mkdirs();
                    }
                    // Each photo gets its own folder, named from its index with zero padding;
                    // index 7 gives IMG_007. The padding keeps name order equal to photo order
                    // when export sorts the folders.
                    File dirFrame = new File(dirForPreview, String.format("IMG_%03d", photoIndex));
                    if (!dirFrame.exists()) {
                        dirFrame.mkdirs();
                    }

                    // With random transitions, a new effect is drawn for every photo, so
                    // consecutive transitions may differ.
                    if (randomTransition && transitionIndex == 0) {
                        Random random = new Random();
                        effectIndex = transitionIds[random.nextInt(transitionIds.length)];
                    }

                    // For the first photo, the "previous" image is that same photo composited, so
                    // its transition runs from the photo into itself.
                    if (photoIndex == 0) {
                        Bitmap bmpFirst = ImageUtils.loadRotatedBitmap(selectedPhotos.get(photoIndex).imagePath);
                        Bitmap bmpSrcFirst = ImageUtils.centerCrop(bmpFirst, size, size);
                        prevComposited = ImageUtils.blurredBackground(bmpFirst, bmpSrcFirst, size, size);
                        bmpSrcFirst.recycle();
                        bmpFirst.recycle();
                        System.gc();
                    } else if (prevComposited == null || prevComposited.isRecycled()) {
                        Bitmap bmpFirst = ImageUtils.loadRotatedBitmap(selectedPhotos.get(photoIndex).imagePath);
                        Bitmap bmpSrcFirst = ImageUtils.centerCrop(bmpFirst, size, size);
                        prevComposited = ImageUtils.blurredBackground(bmpFirst, bmpSrcFirst, size, size);
                        bmpSrcFirst.recycle();
                        bmpFirst.recycle();
                    }

                    // Stop checks sit between the expensive load and crop steps, so a stop request
                    // is noticed before more bitmaps are decoded.
                    if (stopRequested) {
                        break;
                    }

                    // The current photo is decoded with its rotation applied, centre-cropped to
                    // size, and drawn over a blurred copy of itself. The intermediate bitmaps are
                    // recycled straight away and only the composite is kept.
                    Bitmap bmpCurr = ImageUtils.loadRotatedBitmap(selectedPhotos.get(photoIndex).imagePath);
                    if (stopRequested) {
                        break;
                    }
                    Bitmap bmpSrcCurr = ImageUtils.centerCrop(bmpCurr, size, size);
                    Bitmap bmpCurrComposited = ImageUtils.blurredBackground(bmpCurr, bmpSrcCurr, size, size);
                    bmpSrcCurr.recycle();
                    bmpCurr.recycle();
                    System.gc();

                    if (stopRequested) {
                        break;
                    }

                    // FrameEffects is static shared state, so it is reinitialised and reconfigured
                    // for each photo before any frame is drawn. Paired cases such as 7 and 8, or 1
                    // and 2, pass the previous and current composites in swapped order to the
                    // prepare call.
                    FrameEffects.init();

                    // Cases 0 and 4 use resetRenderConfig. Cases 1 and 2 prepare flip bitmaps, and
                    // cases 7 to 14 prepare slice bitmaps. Cases 3, 5, 6 and 15 to 18 only set
                    // pieces, direction, camera and matrix, because their draw calls receive both
                    // bitmaps directly.
                    switch (effectIndex) {
                        case 0:
                        case 4:
                            resetRenderConfig();
                            break;
                        case 1:
                            FrameEffects.pieces = 8;
                            FrameEffects.direction = 1;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareFlipBitmaps(bmpCurrComposited, prevComposited);
                            break;
                        case 2:
                            FrameEffects.pieces = 8;
                            FrameEffects.direction = 0;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareFlipBitmaps(prevComposited, bmpCurrComposited);
                            break;
                        case 3:
                            FrameEffects.direction = 1;
                            FrameEffects.pieces = 8;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            break;
                        case 5:
                            FrameEffects.pieces = 1;
                            FrameEffects.direction = 8;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            break;
                        case 6:
                            FrameEffects.pieces = 8;
                            FrameEffects.direction = 0;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            break;
                        case 7:
                            FrameEffects.pieces = 4;
                            FrameEffects.direction = 1;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareBitmaps(bmpCurrComposited, prevComposited);
                            break;
                        case 8:
                            FrameEffects.pieces = 4;
                            FrameEffects.direction = 1;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareBitmaps(prevComposited, bmpCurrComposited);
                            break;
                        case 9:
                            FrameEffects.pieces = 4;
                            FrameEffects.direction = 0;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareBitmaps(prevComposited, bmpCurrComposited);
                            break;
                        case 10:
                            FrameEffects.pieces = 4;
                            FrameEffects.direction = 0;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareBitmaps(bmpCurrComposited, prevComposited);
                            break;
                        case 11:
                            FrameEffects.pieces = 8;
                            FrameEffects.direction = 1;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareBitmaps(bmpCurrComposited, prevComposited);
                            break;
                        case 12:
                            FrameEffects.pieces = 8;
                            FrameEffects.direction = 1;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareBitmaps(prevComposited, bmpCurrComposited);
                            break;
                        case 13:
                            FrameEffects.pieces = 8;
                            FrameEffects.direction = 0;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareBitmaps(prevComposited, bmpCurrComposited);
                            break;
                        case 14:
                            FrameEffects.pieces = 8;
                            FrameEffects.direction = 0;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            FrameEffects.prepareBitmaps(bmpCurrComposited, prevComposited);
                            break;
                        case 15:
                        case 16:
                            FrameEffects.pieces = 8;
                            FrameEffects.direction = 1;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            break;
                        case 17:
                        case 18:
                            FrameEffects.pieces = 1;
                            FrameEffects.direction = 8;
                            FrameEffects.camera = new Camera();
                            FrameEffects.matrix = new Matrix();
                            break;
                        default:
                            break;
                    }
                    System.gc();

                    // Frames are produced until frameIndex reaches FrameEffects.totalFrames, which
                    // FrameEffects holds. The index is compared as a float because totalFrames is
                    // compared that way here and below.
                    int frameIndex = 0;
                    while (true) {
                        float frame = frameIndex;
                        if (frame >= FrameEffects.totalFrames) {
                            break;
                        }

                        // a stop request moves on to the next photo, where the loop ends
                        if (stopRequested) {
                            DebugLog.log("MultiImage", logTag + " break");
                            break;
                        }

                        Bitmap renderedFrame;
                        // Cases that pass FrameEffects.lastFrame minus frameIndex run their effect
                        // backwards: if lastFrame is L, frame 0 renders progress L and frame L
                        // renders progress 0. The others pass frameIndex and run forwards. Each
                        // case draws into a new frameWidth by frameHeight ARGB_8888 bitmap.
                        switch (effectIndex) {
                            case 0:
                            case 4: {
                                renderedFrame = renderTransitionFrame(prevComposited, bmpCurrComposited, frameIndex);
                                break;
                            }
                            case 1: {
                                FrameEffects.setFlipProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawFlip(canvasEffect);
                                break;
                            }
                            case 2: {
                                FrameEffects.setFlipProgress(frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawFlip(canvasEffect);
                                break;
                            }
                            case 3: {
                                FrameEffects.setProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawTransition(bmpCurrComposited, prevComposited, canvasEffect, false);
                                break;
                            }
                            case 5: {
                                FrameEffects.setProgress(frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawTransition(prevComposited, bmpCurrComposited, canvasEffect, false);
                                break;
                            }
                            case 6: {
                                FrameEffects.setProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawTransition(bmpCurrComposited, prevComposited, canvasEffect, false);

                                break;
                            }
                            case 7: {
                                FrameEffects.setProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawSlices(canvasEffect);
                                break;
                            }
                            case 8: {
                                FrameEffects.setProgress(frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawSlices(canvasEffect);
                                break;
                            }
                            case 9: {
                                FrameEffects.setProgress(frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawSlices(canvasEffect);
                                break;
                            }
                            case 10: {
                                FrameEffects.setProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawSlices(canvasEffect);
                                break;
                            }
                            case 11: {
                                FrameEffects.setSplitProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawSplit(canvasEffect);
                                break;
                            }
                            case 12: {
                                FrameEffects.setSplitProgress(frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawSplit(canvasEffect);
                                break;
                            }
                            case 13: {
                                FrameEffects.setSplitProgress(frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawSplit(canvasEffect);
                                break;
                            }
                            case 14: {
                                FrameEffects.setSplitProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawSplit(canvasEffect);
                                break;
                            }
                            case 15: {
                                FrameEffects.setProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawTransition(bmpCurrComposited, prevComposited, canvasEffect, true);
                                break;
                            }
                            case 16: {
                                FrameEffects.setProgress(frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawTransition(prevComposited, bmpCurrComposited, canvasEffect, true);
                                break;
                            }
                            case 17: {
                                FrameEffects.setProgress(frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawTransition(prevComposited, bmpCurrComposited, canvasEffect, true);
                                break;
                            }

                            case 18: {
                                FrameEffects.setProgress(FrameEffects.lastFrame - frameIndex);
                                renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvasEffect = new Canvas(renderedFrame);
                                FrameEffects.drawTransition(bmpCurrComposited, prevComposited, canvasEffect, true);
                                break;
                            }
                            default:
                                renderedFrame = null;
                                break;
                        }


                        if (stopRequested) {
                            break;
                        }

                        // Frames are named by index with two digits, so frame 5 becomes img05.jpg;
                        // this matches the img%02d.jpg pattern written into export's concat list.
                        String frameName = String.format("img%02d.jpg", frameIndex);
                        File frameFile = new File(dirFrame, frameName);

                        try {

                            // A leftover file with the same name is deleted before it is written
                            // again.
                            if (frameFile.exists()) {
                                frameFile.delete();
                            }

                            if (stopRequested) {
                                break;
                            }
                            // Each frame is saved as JPEG at quality 100. A failure to open the
                            // file is printed and the loop goes on, so that frame is missing on
                            // disk but is still listed in frameItems.
                            try {
                                FileOutputStream out = new FileOutputStream(frameFile);
                                renderedFrame.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        boolean abort = false;
                        while (awaitingPending) {
                            if (pendingIndex != Integer.MAX_VALUE) {
                                photoIndex = pendingIndex;
                                abort = true;
                            }
                            if (stopRequested) {
                                break photoLoop;
                            }
                        }

                        if (abort) {
                            List<String> temp = new ArrayList<>();
                            temp.addAll(pathList);
                            pathList.clear();
                            int framesPerPhoto = 30;
                            int count = Math.min(temp.size(), Math.max(0, photoIndex - photoIndex) * framesPerPhoto);
                            for (int i = 0; i < count; i++) {
                                pathList.add(selectedPhotos.get(i).imagePath);
                            }
                            pendingIndex = Integer.MAX_VALUE;
                        }

                        // pathList gets the frame's path once. After the last frame, where frame
                        // equals totalFrames minus 1, the same path is appended 8 more times, so
                        // the final frame of each transition appears 9 times.
                        if (!skipOutput) {
                            pathList.add(frameFile.getAbsolutePath());
                            if (frame == FrameEffects.totalFrames - 1.0F) {
                                int extraFrames = 8;
                                for (int i = 0; i < extraFrames; i++) {
                                    if (skipOutput) {
                                        break;
                                    }
                                    pathList.add(frameFile.getAbsolutePath());
                                }
                            }
                            // frameIndex advances only inside this branch, so the loop moves to
                            // the next frame only while skipOutput is false.
                            frameIndex++;
                        }

                        // Every frame that gets this far is published to frameItems, which the
                        // playback poll counts and startPlayback decodes from.
                        AlbumPhotoListBean item = new AlbumPhotoListBean();
                        item.coverPath = frameFile.getAbsolutePath();
                        frameItems.add(item);

                        System.gc();
                    }

                    photoIndex++;
                    // The current composite becomes the previous image for the next photo's
                    // transition.
                    prevComposited = bmpCurrComposited;
                }

                renderDone = true;

                // After a stopped render, the main thread shows the progress bar and starts a new
                // render with isDeleted true. That render picks up whatever transitionIndex and
                // selectedPhotos hold at that moment.
                if (stopRequested) {
                    completed = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llProgress.setVisibility(View.VISIBLE);
                            rebuildFrames(true);
                        }
                    });
                    return;
                } else {
                    // completed is set only on this path, so a stopped render never marks the
                    // frames as complete.
                    completed = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();

        // Posted to the main thread because rebuildFrames can be called from the render thread's
        // restart path as well as from UI callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // playing is set true while the song is paused, so the UI counts as playing while
                // the poll waits for frames.
                playing = true;
                pauseSong();

                llProgress.setVisibility(View.VISIBLE);

                // The poll re-posts itself every 500 ms until at least 25 frames exist, which is
                // about 2.8 s of playback at 9 fps, and then starts playback while the render goes
                // on writing later frames.
                progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (frameItems.size() < 25) {
                            progressHandler.postDelayed(progressRunnable, 500);
                        } else {
                            hideLoading();
                            tvCurrTime.setText(formatTime(0));

                            startPlayback();

                            // After a restart, the player is recreated so the song begins from its
                            // start; on the first render the player created in onCreate is simply
                            // started.
                            if (isDeleted) {
                                reloadSong();
                                playSong();
                            } else {
                                playSong();
                            }

                            // The animation GIF chosen through PreviewLoadTask, including the
                            // default set in onCreate, is shown only if its file exists.
                            if (gifPath != null && !gifPath.equals("") && new File(gifPath).exists()) {
                                gifView.setImageURI(Uri.fromFile(new File(gifPath)));
                                gifDrawable = (GifDrawable) gifView.getDrawable();
                                if (gifDrawable != null && gifDrawable.isPlaying()) {
                                    gifDrawable.start();
                                }
                            }
                        }
                    }
                };
                progressHandler.postDelayed(progressRunnable, 500);
            }
        });
    }

    private int currentIndex = 0;

    /**
     * Shows the frame at currentIndex, advances the index, and schedules itself again after
     * frameDelay, so each call moves playback forward by one frame. Because each tick re-reads
     * frameItems, lastIndex and the seek bar maximum grow as the render adds frames.
     */
    public final void startPlayback() {
        try {
            lastIndex = frameItems.size() - 1;
            // 9 times 10 gives a delay of 90 ms per tick.
            frameDelay = framesPerSecond * 10;

            // Setting progress in code also calls onProgressChanged with fromUser false, which
            // writes the same value back into currentIndex and leaves the song where it is.
            sbDuration.setProgress(currentIndex);
            sbDuration.setMax(frameItems.size());
            sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Time is whole seconds of frames: a progress of 50 gives 50 / 9 = 5, shown as
                    // 00:05. A user drag seeks the song to 5000 ms.
                    tvCurrTime.setText(formatTime(progress / framesPerSecond));
                    currentIndex = progress;
                    if (mediaPlayer != null && fromUser) {
                        mediaPlayer.seekTo(progress / framesPerSecond * 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The end time uses the frame count at this tick, for example 250 frames / 9 = 27 s,
            // so it grows while rendering continues.
            final long endTime = frameItems.size() / framesPerSecond;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvEndTime.setText(formatTime((int) (endTime)));
                }
            });

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Each tick decodes the frame JPEG from disk; no decoded frames are cached between
            // ticks.
            Bitmap image = BitmapFactory.decodeFile(frameItems.get(currentIndex).coverPath, options);
            ivSelectedPhoto.setImageBitmap(image);
            image = null;
            System.gc();

            currentIndex++;

            // The posted runnable is kept in playRunnable so that pause, export and restart can
            // cancel it with removeCallbacks.
            playHandler.postDelayed(playRunnable = new Runnable() {
                @Override
                public void run() {

                    // Passing the last known frame ends playback. The index and seek bar go back
                    // to 0, the play button is shown, and the song is paused and recreated so that
                    // the next play starts from its beginning.
                    if (currentIndex > lastIndex) {
                        currentIndex = 0;
                        tvCurrTime.setText(formatTime(0));
                        playHandler.removeCallbacks(playRunnable);
                        ivPlayVideo.setVisibility(View.VISIBLE);
                        playing = false;
                        sbDuration.setProgress(0);
                        pauseSong();
                        reloadSong();
                        pauseGif();
                    } else {
                        startPlayback();
                    }

                }
            }, frameDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts seconds to mm:ss and drops whole hours. For example, 3725 s leaves 125 s after the
     * hours are removed, which gives 2 minutes and 5 seconds, "02:05".
     */
    public static String formatTime(int seconds) {

        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 3600 % 60;

        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }


    /**
     * The GIF is paused only if it exists and is playing, so calling this with no GIF loaded does
     * nothing.
     */
    private void pauseGif() {
        if (gifDrawable != null && gifDrawable.isPlaying()) {
            gifDrawable.pause();
        }
    }


    /**
     * Tracks whether the slideshow counts as playing. The tap handlers, onPause and
     * PreviewLoadTask read it to decide whether to pause or resume.
     */
    private boolean playing = true;

    /**
     * One click handler for every bound button, dispatched on the view id.
     */
    @OnClick({R.id.llTransition, R.id.llFrame, R.id.llAnimation, R.id.llSong, R.id.llMore, R.id.llExportVideo, R.id.llAddPhoto, R.id.flMain, R.id.llEmojiList, R.id.llMoreAnimation, R.id.ivPlayVideo, R.id.llText, R.id.ivBack})
    public void onViewClicked(View view) {
        AdManager adManager = new AdManager();
        switch (view.getId()) {

            case R.id.flMain:

                // Tapping the preview or the play button toggles playback. Pausing cancels the
                // pending tick and pauses song and GIF. Resuming restarts ticking from the current
                // frame, unless playback had passed the end, in which case only the index is reset
                // to 0.
                if (playing) {
                    ivPlayVideo.setVisibility(View.VISIBLE);
                    playing = false;
                    playHandler.removeCallbacks(playRunnable);
                    pauseSong();
                    pauseGif();
                } else {
                    if (currentIndex > lastIndex) {
                        currentIndex = 0;
                    } else {
                        ivPlayVideo.setVisibility(View.GONE);
                        playSong();
                        startPlayback();
                        if (gifDrawable != null && !gifDrawable.isPlaying()) {
                            gifDrawable.start();
                        }
                    }
                    playing = true;
                }

                break;

            case R.id.ivPlayVideo:

                if (playing) {
                    ivPlayVideo.setVisibility(View.VISIBLE);
                    playing = false;
                    playHandler.removeCallbacks(playRunnable);
                    pauseSong();
                    pauseGif();
                } else {
                    if (currentIndex > lastIndex) {
                        currentIndex = 0;
                    } else {
                        ivPlayVideo.setVisibility(View.GONE);
                        playSong();
                        startPlayback();
                        if (gifDrawable != null && !gifDrawable.isPlaying()) {
                            gifDrawable.start();
                        }
                    }
                    playing = true;
                }

                break;

            // Tab buttons open their panel only when it is hidden. showPanel closes the other
            // panels and resets every tab's highlight before this tab is highlighted.
            case R.id.llTransition:
                if (transitionListView.getVisibility() == View.GONE) {
                    showPanel(transitionListView);
                    ivTransition.setImageDrawable(getResources().getDrawable(R.drawable.ic_transition_sel));
                    tvTransition.setTextColor(getResources().getColor(R.color.selection_color));
                }
                break;

            case R.id.llAnimation:
                if (animationListView.getVisibility() == View.GONE) {
                    showPanel(animationListView);
                    ivAnimation.setImageDrawable(getResources().getDrawable(R.drawable.ic_animation_sel));
                    tvAnimation.setTextColor(getResources().getColor(R.color.selection_color));
                }
                break;

            case R.id.llFrame:
                if (framesListView.getVisibility() == View.GONE) {
                    showPanel(framesListView);
                    ivFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame_sel));
                    tvFrame.setTextColor(getResources().getColor(R.color.selection_color));
                }
                break;

            // Choosing a song first stops playback and rewinds to the start. The song picker opens
            // only after the interstitial closes, and its result comes back as songRequestCode.
            case R.id.llSong:
                currentIndex = 0;
                tvCurrTime.setText(formatTime(0));
                playHandler.removeCallbacks(playRunnable);
                ivPlayVideo.setVisibility(View.VISIBLE);
                playing = false;
                sbDuration.setProgress(0);
                pauseSong();

                adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        showPanel(null);
                        ivSong.setImageDrawable(getResources().getDrawable(R.drawable.ic_song_sel));
                        tvSong.setTextColor(getResources().getColor(R.color.selection_color));
                        startActivityForResult(new Intent(currentActivity, SongActivity.class), songRequestCode);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });

                break;

            // Unlike the other tabs, the more-options panel is shown without checking whether it
            // is already visible.
            case R.id.llMore:
                showPanel(moreOptionsView);
                ivMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_options_sel));
                tvMore.setTextColor(getResources().getColor(R.color.selection_color));
                break;

            case R.id.llAddPhoto:
                showPanel(null);
                ivAddPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_photo_sel));
                tvAddPhoto.setTextColor(getResources().getColor(R.color.selection_color));

                // Earlier photo picking screens are finished through their static references
                // before a new album screen opens. The new selection comes back as
                // photoRequestCode and is read from SwapPhotoActivity.photos.
                if (PhotoAlbumActivity.sourceActivity != null) {
                    PhotoAlbumActivity.sourceActivity.finish();
                }

                if (SwapPhotoActivity.currentActivity != null) {
                    SwapPhotoActivity.currentActivity.finish();
                }
                Intent intent = new Intent(currentActivity, PhotoAlbumActivity.class);
                intent.putExtra("isSinglePhoto", false);
                intent.putExtra("isFromEditVideo", true);
                startActivityForResult(intent, photoRequestCode);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;

            // Builds the ffmpeg argument string for the current frames, stickers, frame overlay,
            // animation and song, then starts CreateVideoActivity with it after an interstitial
            // and finishes this screen. It works from the frame folders on disk, so frames still
            // being written when export runs may be incomplete.
            case R.id.llExportVideo:

                // Calling onPause directly pauses song, GIF and ticking through the same path used
                // when the activity leaves the foreground.
                onPause();
                playHandler.removeCallbacks(playRunnable);

                showLoading(currentActivity);

                File imagesFolder = new File(ActivityHelper.transitDir);
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdirs();
                }

                // Sorting the Arrays.asList view sorts the files array itself in path order, so
                // IMG_000 comes before IMG_001 and the concat list follows photo order.
                File[] files = imagesFolder.listFiles();
                Collections.sort(Arrays.asList(files));

                try {
                    File tempDir = new File(ActivityHelper.videoAssetDir);
                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                    }
                    // The concat list is rewritten for each export in the video asset folder.
                    File fileConcat = new File(tempDir, "cn1.txt");
                    if (fileConcat.exists()) {
                        fileConcat.delete();
                    }
                    FileWriter writer = new FileWriter(fileConcat);
                    for (int i = 0; i < files.length; i++) {
                        // Each line names one photo folder followed by its frame pattern
                        // img%02d.jpg, one line per transition.
                        writer.append("file '" + files[i].getAbsolutePath() + "/img%02d.jpg'\n");
                    }
                    writer.flush();
                    writer.close();

                    String concatPath = fileConcat.getAbsolutePath();

                    final StringBuilder commandBuilder = new StringBuilder();

                    String tempStickerPath = "";
                    // Stickers are locked before the capture. All of flMain is captured and scaled
                    // to a frameSize square so it can overlay the video at 0:0.
                    if (stickerView != null && stickerView.getStickerCount() > 0) {
                        stickerView.setLocked(true);
                        Bitmap stickerBmp = captureSquare(flMain);
                        tempStickerPath = saveBitmapToPng(stickerBmp);
                    }

                    String tempFramePath = "";
                    if (hasFrame) {
                        Bitmap frameBmp = captureSquare(ivFrameImage);
                        tempFramePath = saveBitmapToPng(frameBmp);
                    }

                    // Duration adds one second to the whole seconds of frames: 250 frames / 9 =
                    // 27, which gives 28 s.
                    final int seconds = (1 + frameItems.size() / framesPerSecond);

                    File outputFolder = new File(ActivityHelper.videoDir);
                    if (!outputFolder.exists()) {
                        outputFolder.mkdir();
                    }

                    // The timestamp to the second names the output, for example Video plus
                    // yyyyMMdd_HHmmss plus .mp4.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File outFile = new File(outputFolder, "Video" + timeStamp + ".mp4");
                    final String outputPath = outFile.getAbsolutePath();

                    // projFolder is the last path segment of projectDir, and the animation's PNGs
                    // are expected at projectDir / pngFolderName / projFolder_NNN.png with
                    // three-digit numbering.
                    String projFolder = projectDir.substring(projectDir.lastIndexOf("/") + 1);
                    String pngFolderName = ActivityHelper.getPngFolderName(projFolder);

                    String projectPattern = projectDir + File.separator + pngFolderName + File.separator + projFolder + "_%03d.png";

                    // Input 0 is the concat list of frame JPEGs, read at 9 frames per second to
                    // match playback; -safe 0 lets the list use absolute paths.
                    commandBuilder.append("-y ");
                    commandBuilder.append("-r 9");
                    commandBuilder.append(" -f ");
                    commandBuilder.append("concat ");
                    commandBuilder.append("-safe ");
                    commandBuilder.append("0 ");
                    commandBuilder.append("-i ");
                    commandBuilder.append(concatPath);

                    if (!tempStickerPath.equals("")) {
                        commandBuilder.append(" -loop 1 -i ");
                        commandBuilder.append(tempStickerPath);
                    }

                    // The animation's frame rate is the text after "png_" in its folder name; a
                    // folder named png_24 would give 24. A name without that marker throws on
                    // rate[1], and the fallback rate of 30 is used.
                    try {
                        String[] rate = pngFolderName.split("png_");
                        commandBuilder.append(" -loop 1 -r " + rate[1]);
                    } catch (Exception e) {
                        commandBuilder.append(" -loop 1 -r 30");
                    }
                    commandBuilder.append(" -i " + projectPattern);
                    if (hasFrame) {
                        commandBuilder.append(" -loop 1 -i " + tempFramePath);
                    }

                    // The song is read through the amovie filter with loop=0 and retimed by
                    // asetpts, and its output is labelled [a] for mapping.
                    commandBuilder.append(" -filter_complex amovie=" + songPath + ":loop=0,asetpts=N/SR/TB[a];");

                    // Input numbering depends on what is present. With sticker and frame, [1:v] is
                    // the sticker, [2:v] the animation and [3:v] the frame. Without a sticker but
                    // with a frame, [1:v] is the animation and [2:v] the frame. With a sticker and
                    // no frame, [1:v] is the sticker and [2:v] the animation. With neither, [1:v]
                    // is the animation alone.
                    if (!tempStickerPath.equals("") && hasFrame) {
                        commandBuilder.append("[1:v]scale=" + frameSize + ":" + frameSize + "[ssticker];[2:v]scale=" + frameSize + ":" + frameSize + "[seffect];[3:v]scale=" + frameSize + ":" + frameSize + "[sframe];");
                        commandBuilder.append("[0:v][ssticker]overlay=0:0[joined];");
                        commandBuilder.append("[joined][seffect]overlay=0:0");
                    } else if (tempStickerPath.equals("") && hasFrame) {
                        commandBuilder.append("[1:v]scale=" + frameSize + ":" + frameSize + "[seffect];[2:v]scale=" + frameSize + ":" + frameSize + "[sframe];");
                        commandBuilder.append("[0:v][seffect]overlay=0:0");
                    } else if (!tempStickerPath.equals("") && !hasFrame) {
                        commandBuilder.append("[1:v]scale=" + frameSize + ":" + frameSize + "[ssticker];[2:v]scale=" + frameSize + ":" + frameSize + "[seffect];");
                        commandBuilder.append("[0:v][ssticker]overlay=0:0[joined];");
                        commandBuilder.append("[joined][seffect]overlay=0:0");
                    } else if (tempStickerPath.equals("") && !hasFrame) {
                        commandBuilder.append("[1:v]scale=" + frameSize + ":" + frameSize + "[seffect];");
                        commandBuilder.append("[0:v][seffect]overlay=0:0");
                    }

                    // When a frame is used, the overlay chain above is labelled [a1] and the
                    // scaled frame [sframe] is laid on top last. The last overlay is labelled [v],
                    // the video that is mapped.
                    if (hasFrame) {
                        commandBuilder.append("[a1];[a1][sframe]overlay=0:0");
                    }

                    // The last overlay output is labelled [v] and mapped with the audio, and -t
                    // cuts the result to the computed seconds.
                    commandBuilder.append("[v] -strict ").append("experimental ");
                    commandBuilder.append("-map [v] -map [a] -c:v copy -c:a aac");
                    commandBuilder.append(" -t ").append(seconds).append(" ");
                    commandBuilder.append("-c:v ").append("libx264 ").append("-preset ultrafast ").append("-pix_fmt ").append("yuv420p ");
                    commandBuilder.append(outputPath);
                    hideLoading();

                    AdManager exportAdManager = new AdManager();
                    // CreateVideoActivity receives the command, the duration in microseconds (28 s
                    // becomes "28000000") and the output path, and this editor finishes.
                    exportAdManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed() {

                            Intent videoResultIntent = new Intent(currentActivity, CreateVideoActivity.class);
                            videoResultIntent.putExtra("cmd", commandBuilder.toString());
                            videoResultIntent.putExtra("duration", String.valueOf((long) (seconds * 1000000)));
                            videoResultIntent.putExtra("filePath", outputPath);
                            startActivity(videoResultIntent);
                            finish();

                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;

            // The animation store opens after an interstitial. Its result arrives as
            // animationRequestCode, and the animation list is rebuilt from disk then.
            case R.id.llMoreAnimation:
                adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(currentActivity, AnimationStoreActivity.class);
                        startActivityForResult(intent, animationRequestCode);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });

                break;

            // The text tool hides the emoji strip, highlights the text submenu, and after an
            // interstitial opens the text editor, whose bitmap returns as textRequestCode.
            case R.id.llText:
                rvEmojiList.setVisibility(View.INVISIBLE);
                resetSubmenuIcons();
                resetSubmenuTexts();
                ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_text_sel));
                tvText.setTextColor(getResources().getColor(R.color.selection_color));
                adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(currentActivity, TextStickerActivity.class);
                        startActivityForResult(intent, textRequestCode);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });
                break;

            // The emoji strip is shown in place, and tapping an emoji in it adds a sticker through
            // the adapter's listener.
            case R.id.llEmojiList:

                rvEmojiList.setVisibility(View.VISIBLE);
                resetSubmenuIcons();
                resetSubmenuTexts();
                ivEmoji.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_sticker_sel));
                tvEmoji.setTextColor(getResources().getColor(R.color.selection_color));

                break;

            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Writes the bitmap as PNG to the video asset folder, named by the current time in
     * milliseconds, and returns the path. The path is returned even if the write failed and
     * printed its exception.
     */
    private static String saveBitmapToPng(Bitmap bitmap) {
        File folder = new File(ActivityHelper.videoAssetDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        StringBuilder builder = new StringBuilder();
        String filePath = builder.append(ActivityHelper.videoAssetDir).append(File.separator).append(System.currentTimeMillis()).append(".png").toString();
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * Draws the view at its measured size, then scales it to cover a frameSize square, centred,
     * cropping whatever overflows. For example, a 1080 by 900 view with frameSize 720 uses
     * max(0.667, 0.8) = 0.8, giving 864 by 720 placed at left -72, so 72 px are cut from each
     * side.
     */
    private static Bitmap captureSquare(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        int size = frameSize;

        float newWidth = size;
        float newHeight = size;

        float widthScale = newWidth / bitmap.getWidth();
        float heightScale = newHeight / bitmap.getHeight();
        float scale = Math.max(widthScale, heightScale);

        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (newWidth - scaledWidth) / 2.0f;
        float top = (newHeight - scaledHeight) / 2.0f;

        RectF rectF = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap square = Bitmap.createBitmap(size, size, bitmap.getConfig());
        Canvas squareCanvas = new Canvas(square);
        squareCanvas.drawBitmap(bitmap, null, rectF, null);

        // Only the square copy is kept; the full-size capture is recycled before returning.
        bitmap.recycle();
        System.gc();
        return square;

    }

    /**
     * Hides every panel and makes the emoji strip invisible, shows the given view if it is not
     * null, and resets all tab and submenu highlights. Callers then highlight their own tab.
     */
    private void showPanel(View view) {
        transitionListView.setVisibility(View.GONE);
        animationListView.setVisibility(View.GONE);
        framesListView.setVisibility(View.GONE);
        framesListView.setVisibility(View.GONE);
        moreOptionsView.setVisibility(View.GONE);
        rvEmojiList.setVisibility(View.INVISIBLE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        resetIcons();
        resetTextColors();
    }

    /**
     * Also resets the submenu icons, so a single call clears every highlight.
     */
    private void resetIcons() {
        ivTransition.setImageDrawable(getResources().getDrawable(R.drawable.ic_transition));
        ivAnimation.setImageDrawable(getResources().getDrawable(R.drawable.ic_animation));
        ivSong.setImageDrawable(getResources().getDrawable(R.drawable.ic_song));
        ivFrame.setImageDrawable(getResources().getDrawable(R.drawable.ic_frame));
        ivMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_options));
        ivAddPhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_photo));
        resetSubmenuIcons();
    }

    /**
     * Resets the tab labels and, through resetSubmenuTexts, the submenu labels to the unselected
     * colour.
     */
    private void resetTextColors() {
        tvTransition.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvAnimation.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvSong.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvFrame.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvMore.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvAddPhoto.setTextColor(getResources().getColor(R.color.text_unselected_color));
        resetSubmenuTexts();
    }

    private void resetSubmenuIcons() {
        ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_text));
        ivEmoji.setImageDrawable(getResources().getDrawable(R.drawable.ic_submenu_sticker));
    }

    private void resetSubmenuTexts() {
        tvText.setTextColor(getResources().getColor(R.color.text_unselected_color));
        tvEmoji.setTextColor(getResources().getColor(R.color.text_unselected_color));
    }

    /**
     * The old player is stopped, reset and released before a new one is created. When songPath
     * does not name an existing file, the bundled default song is used.
     */
    private void reloadSong() {

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new player is created looping but not started; callers call playSong when they want
        // sound.
        if (new File(songPath).exists()) {
            mediaPlayer = MediaPlayer.create(currentActivity, Uri.parse(songPath));
            mediaPlayer.setLooping(true);
        } else {
            mediaPlayer = MediaPlayer.create(currentActivity, R.raw.default_song);
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * Hides the play button even when the player is missing or already playing, and starts the
     * song only if it is not already playing.
     */
    private void playSong() {
        ivPlayVideo.setVisibility(View.GONE);
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only a player that is playing, so calling it repeatedly is harmless.
     */
    private void pauseSong() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies results from the text, song, animation and photo screens; each case reads its own
     * extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // The text screen returns a bitmap as encoded bytes under "textBmp", which is
                // decoded and added as a movable sticker.
                case textRequestCode:
                    if (data != null) {
                        byte[] bytes = data.getByteArrayExtra("textBmp");
                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        Drawable textDrawable = new BitmapDrawable(getResources(), bmp);
                        stickerView.addSticker(new DrawableSticker(textDrawable));
                    }
                    break;

                // The picked song path replaces songPath and the player is recreated. Playback is
                // not restarted, and export uses the new path.
                case songRequestCode:
                    if (data != null) {
                        songPath = data.getStringExtra("selSong");
                        reloadSong();
                    }
                    break;

                // The animation list is rebuilt from the animation folder, with one config file
                // path per subfolder. The adapter is refreshed or created, and the returned
                // animation is loaded by folder name.
                case animationRequestCode:

                    if (data != null) {

                        String animationSelected = data.getStringExtra("animationPath");
                        data.getStringExtra("animationName");

                        if (animationList != null && animationList.size() > 0) {
                            animationList.clear();
                        }
                        File rootFolder = new File(ActivityHelper.animationDir);

                        if (!rootFolder.exists()) {
                            rootFolder.mkdirs();
                        }
                        File[] files = rootFolder.listFiles();
                        if (files != null && files.length > 0) {
                            String fullPath = "";
                            for (int i = 0; i < files.length; i++) {
                                // For a subfolder named X, the entry is animationDir / X /
                                // animConfigName; the clicked file's parent folder name later
                                // selects the animation.
                                fullPath = ActivityHelper.animationDir + File.separator + files[i].getName() + File.separator + ActivityHelper.animConfigName;
                                animationList.add(new File(fullPath));
                                System.gc();
                            }
                        }

                        if (animationAdapter != null) {
                            animationAdapter.notifyDataSetChanged();
                        } else {
                            animationAdapter = new AnimationAdapter(currentActivity, animationList, new AnimationAdapter.OnAnimationClickListener() {
                                @Override
                                public void onFileClicked(File file) {
                                    String projectDir = file.getParentFile().getAbsolutePath();
                                    if (projectDir != null && !projectDir.equals("")) {
                                        PreviewLoadTask task = new PreviewLoadTask(projectDir.substring(projectDir.lastIndexOf("/") + 1), true, true);
                                        task.execute();
                                    }
                                }
                            });
                            rvAnimation.setAdapter(animationAdapter);
                        }

                        // Only the last path segment of the returned path is passed on, because
                        // PreviewLoadTask expects a folder name, not a path.
                        if (animationSelected != null && !animationSelected.equals("")) {
                            PreviewLoadTask task = new PreviewLoadTask(animationSelected.substring(animationSelected.lastIndexOf("/") + 1), true, true);
                            task.execute();
                        }
                    }
                    break;

                // The new photo list is read from SwapPhotoActivity.photos into selectedPhotos. A
                // non-empty list is replaced with a fresh one first, so the old entries are
                // dropped.
                case photoRequestCode:
                    if (selectedPhotos != null && selectedPhotos.size() > 0) {
                        selectedPhotos = new ArrayList<>();
                    }
                    selectedPhotos.addAll(SwapPhotoActivity.photos);
                    // As for a picked transition, a render still running is only asked to stop; it
                    // then starts the new render itself.
                    if (completed) {
                        completed = false;
                        rebuildFrames(true);
                    } else {
                        stopRequested = true;
                    }
                    break;
            }
        }
    }

    /**
     * Used by effects 0 and 4: forward progress from previous to current, without the flag the
     * other drawTransition cases set.
     */
    private static Bitmap renderTransitionFrame(Bitmap previous, Bitmap current, int frameIndex) {
        FrameEffects.setProgress(frameIndex);
        Bitmap renderedFrame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasEffect = new Canvas(renderedFrame);
        FrameEffects.drawTransition(previous, current, canvasEffect, false);
        return renderedFrame;
    }

    /**
     * Sets the default effect configuration: 8 pieces, direction 1, and a new Camera and Matrix.
     * Effects 0 and 4 use it before calling renderTransitionFrame.
     */
    private static void resetRenderConfig() {
        FrameEffects.pieces = 8;
        FrameEffects.direction = 1;
        FrameEffects.camera = new Camera();
        FrameEffects.matrix = new Matrix();
    }

    /**
     * Loads the selectable assets off the main thread, then builds all four adapters on the main
     * thread. The adapter listeners connect the panels to rendering, animations, frames and
     * stickers.
     */
    public final class AssetLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            // Background work only fills the lists; no adapter or view is touched until
            // onPostExecute.
            return loadAssets();
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Picking a transition switches off random mode and stores its position as the effect
            // id. It rebuilds at once if the last render completed; otherwise it requests a stop,
            // and the render thread restarts with the new id.
            transitionAdapter = new FrameAdapter(currentActivity, "transition", transitionList, new FrameAdapter.OnFrameSelectedListener() {
                @Override
                public void onFrameSelected(int pos, Drawable drawable) {
                    try {
                        if (completed) {
                            randomTransition = false;
                            transitionIndex = pos;
                            completed = false;
                            rebuildFrames(true);
                        } else {
                            randomTransition = false;
                            transitionIndex = pos;
                            stopRequested = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rvTransitionList.setAdapter(transitionAdapter);
            // The simulated tap opens the transition panel, which is hidden after onCreate's
            // showPanel(null), so the editor starts on that tab.
            llTransition.performClick();

            if (animationAdapter != null) {
                animationAdapter.notifyDataSetChanged();
            } else {
                animationAdapter = new AnimationAdapter(currentActivity, animationList, new AnimationAdapter.OnAnimationClickListener() {
                    @Override
                    public void onFileClicked(File file) {
                        String projectDir = file.getParentFile().getAbsolutePath();
                        if (projectDir != null && !projectDir.equals("")) {
                            PreviewLoadTask task = new PreviewLoadTask(projectDir.substring(projectDir.lastIndexOf("/") + 1), true, true);
                            task.execute();
                        }
                    }
                });
                rvAnimation.setAdapter(animationAdapter);
            }

            // Position 0 is the "none" entry added first by loadAssets. It clears the frame
            // overlay and hasFrame; any other position shows that drawable over the preview and
            // marks it for export.
            frameAdapter = new FrameAdapter(currentActivity, "frames", frameList, new FrameAdapter.OnFrameSelectedListener() {
                @Override
                public void onFrameSelected(int pos, Drawable drawable) {
                    try {
                        if (pos == 0) {
                            hasFrame = false;
                            ivFrameImage.setImageDrawable(null);
                        } else {
                            hasFrame = true;
                            ivFrameImage.setImageDrawable(drawable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rvFrameList.setAdapter(frameAdapter);

            // Each emoji tap adds a new sticker, so the same emoji can be added more than once.
            emojiAdapter = new EmojiAdapter(currentActivity, emojiList, new EmojiAdapter.OnEmojiSelectedListener() {
                @Override
                public void onEmojiSelected(Drawable drawable) {
                    stickerView.addSticker(new DrawableSticker(drawable));
                }
            });
            rvEmojiList.setAdapter(emojiAdapter);
        }

        /**
         * Reads the transition thumbnails from the "transition" asset folder in listed order,
         * rebuilds the animation list from disk, and reads the frame and emoji assets after
         * sorting their names by ActivityHelper.sortNames. An IOException ends the method, and
         * lists not yet reached stay as they were.
         */
        private Void loadAssets() {
            try {
                String[] assets = getAssets().list("transition");
                for (int i = 0; i < assets.length; i++) {
                    Drawable drawable = Drawable.createFromStream(getAssets().open("transition/" + assets[i]), null);
                    transitionList.add(drawable);
                    drawable = null;
                    System.gc();
                }
                if (animationList != null && animationList.size() > 0) {
                    animationList.clear();
                }
                File rootFolder = new File(ActivityHelper.animationDir);

                if (!rootFolder.exists()) {
                    rootFolder.mkdirs();
                }
                File[] files = rootFolder.listFiles();
                if (files != null && files.length > 0) {
                    String fullPath = "";
                    for (int i = 0; i < files.length; i++) {
                        fullPath = ActivityHelper.animationDir + File.separator + files[i].getName() + File.separator + ActivityHelper.animConfigName;
                        animationList.add(new File(fullPath));
                        System.gc();
                    }
                }
                assets = getAssets().list("frames");
                ActivityHelper.sortNames(assets, "_");
                // The "none" drawable is added before the frame assets, so the frame list's
                // positions are offset by one from the asset names.
                frameList.add(getResources().getDrawable(R.drawable.ic_none));
                for (int i = 0; i < assets.length; i++) {
                    Drawable drawable = Drawable.createFromStream(getAssets().open("frames/" + assets[i]), null);
                    frameList.add(drawable);
                    drawable = null;
                    System.gc();
                }
                assets = getAssets().list("emoji");
                ActivityHelper.sortNames(assets, "_");
                for (int i = 0; i < assets.length; i++) {
                    Drawable drawable = Drawable.createFromStream(getAssets().open("emoji/" + assets[i]), null);
                    emojiList.add(drawable);
                    drawable = null;
                    System.gc();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Leaving the foreground pauses song and GIF, cancels the pending tick and shows the play
     * button. The render thread and the loading poll keep running.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            pauseSong();
            ivPlayVideo.setVisibility(View.VISIBLE);
            playing = false;
            playHandler.removeCallbacks(playRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pauseGif();
    }

    @Override
    public void onBackPressed() {
        // finish is also called after the default back handling.
        super.onBackPressed();
        finish();
    }


    /**
     * Cancels the loading poll and stops and releases the MediaPlayer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressRunnable != null && progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Selects an animation by folder name: it points projectDir and gifPath at it in the
     * background. Afterwards it resumes paused playback and, when isAnimationSelected is set,
     * shows the GIF and starts the song.
     */
    public final class PreviewLoadTask extends AsyncTask<Void, Void, Void> {

        String projectDir;
        boolean isSongPlaying, isAnimationSelected, isOnlyResize;

        /**
         * The isAnimation argument controls whether the GIF is shown right away, and isOnlyResize
         * controls whether a loading overlay covers the load.
         */
        public PreviewLoadTask(String projectDir, boolean isAnimation, boolean isOnlyResize) {
            this.projectDir = projectDir;
            this.isSongPlaying = false;
            this.isAnimationSelected = isAnimation;
            this.isOnlyResize = isOnlyResize;
        }

        /**
         * A playing GIF is stopped and dropped before the new paths are set, so only the new
         * animation is shown afterwards.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            if (isOnlyResize) {
                showLoading(currentActivity);
            }

            if (gifDrawable != null && gifDrawable.isPlaying()) {
                gifDrawable.stop();
                gifDrawable = null;
            }
        }

        @Override
        protected final Void doInBackground(Void... params) {

            // This writes the activity's projectDir, the full folder path. The task's own
            // projectDir holds only the folder name. The gif lives at
            // <animationDir>/<name>/<name><fileSuffix>.
            EditMultiplePhotoActivity.this.projectDir = ActivityHelper.animationDir + File.separator + projectDir;
            gifPath = ActivityHelper.animationDir + File.separator + projectDir + File.separator + projectDir + ActivityHelper.fileSuffix;

            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (isOnlyResize) {
                hideLoading();
            }

            // If playback was paused, it resumes from the current frame, or the index goes back to
            // 0 if playback had passed the end.
            if (!playing) {
                if (currentIndex > lastIndex) {
                    currentIndex = 0;
                } else {
                    ivPlayVideo.setVisibility(View.GONE);
                    startPlayback();
                }
                playing = true;
            }

            // gifPath is loaded without checking that the file exists, and the song starts
            // together with the new animation.
            if (isAnimationSelected) {
                gifView.setImageURI(Uri.fromFile(new File(gifPath)));
                gifDrawable = (GifDrawable) gifView.getDrawable();
                playSong();
            }

            if (isSongPlaying) {
                reloadSong();
            }
        }
    }
}
