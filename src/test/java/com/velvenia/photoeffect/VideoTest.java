/*
 * Robolectric tests for the video flow: start screen, home screen, video album, editor, export and
 * share. Helpers chain the screens. videoAlbum waits until the home screen has copied an animation
 * frame into ActivityHelper.animationDir before opening the album, pickVideo taps the first folder
 * and then its first video, and awaitPlayer waits for a new player in the ready state. The tests
 * expect the album to list one folder named Clips holding only the video at clip, except where
 * GifAmongVideos replaces the media provider. Exports are checked by probing size and duration and
 * by testing pixel colours in a frame taken with ffmpeg.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velvenia.photoeffect.activity.EditVideoActivity;
import com.velvenia.photoeffect.activity.ShareVideoActivity;
import com.velvenia.photoeffect.activity.StartActivity;
import com.velvenia.photoeffect.activity.TextStickerActivity;
import com.velvenia.photoeffect.activity.VideoAlbumActivity;
import com.velvenia.photoeffect.host.FakeMediaProvider;
import com.velvenia.photoeffect.host.Host;
import com.velvenia.photoeffect.sticker.StickerView;
import com.velvenia.photoeffect.utils.ActivityHelper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Path the album is expected to report for its only video; it is compared with the videoPath
   * extras.
   */
  private final String clip = new File(Environment.getExternalStorageDirectory(), "Movies/Clips/clip.mp4").getPath();

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /** Start -> the home screen (paths set, animations copied) -> Video: the video album. */
  private Activity videoAlbum() throws Exception {
    Activity start = Host.launch(new Intent(app, StartActivity.class));
    click(start, R.id.llStartCreation);
    Activity home = Host.launch(Host.nextStarted(start, 5000));
    // Moves on only once this copied frame exists.
    assertTrue(Host.idleUntil(() -> new File(ActivityHelper.animationDir, "ecoy/png_10/ecoy_010.png").exists(), 20000));
    click(home, R.id.ivEditVideo);
    return Host.launch(Host.nextStarted(home, 5000));
  }

  /** Taps the first folder, then its first video. */
  private static void pickVideo(Activity album) {
    ((GridView) album.findViewById(R.id.grid_imgfolder)).getChildAt(0).performClick();
    // The result is not asserted; if the videos grid stays empty, the next line fails on a null
    // child.
    Host.idleUntil(() -> ((GridView) album.findViewById(R.id.grid_subimage)).getChildCount() > 0, 5000);
    ((GridView) album.findViewById(R.id.grid_subimage)).getChildAt(0).performClick();
  }

  private static Player awaitPlayer(EditVideoActivity editor, Player old) {
    PlayerView view = editor.findViewById(R.id.exoPlayer);
    // Comparing with old lets a caller wait for a replacement player after a new video is picked;
    // null accepts the first one. Ready means media is loaded, not that it is playing.
    assertTrue(Host.idleUntil(() -> view.getPlayer() != old && view.getPlayer().getPlaybackState() == Player.STATE_READY, 90000));
    return view.getPlayer();
  }

  private EditVideoActivity openEditor() throws Exception {
    Activity album = videoAlbum();
    pickVideo(album);
    EditVideoActivity editor = (EditVideoActivity) Host.launch(Host.nextStarted(album, 5000));
    awaitPlayer(editor, null);
    return editor;
  }

  /** The transcode's dialog: the one that shows a percentage. */
  private static Dialog progressDialog() {
    // Returns the first shown dialog whose tvProgress view is visible; get() throws if there is
    // none.
    return ShadowDialog.getShownDialogs().stream()
        .filter(d -> d.findViewById(R.id.tvProgress).getVisibility() == View.VISIBLE).findFirst().get();
  }

  /** Clicks and lets the main looper run what the click posted (ButterKnife re-enables clicks that way). */
  private static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void tap(Activity activity, int list, int item, int view) {
    RecyclerView rv = activity.findViewById(list);
    Host.idleUntil(() -> rv.getChildCount() > item, 5000);
    rv.getChildAt(item).findViewById(view).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns width, height and duration in milliseconds, in that order, as the strings
   * MediaMetadataRetriever reports.
   */
  private static String[] probe(String path) {
    MediaMetadataRetriever r = new MediaMetadataRetriever();
    r.setDataSource(path);
    return new String[] {r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
        r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)};
  }

  @Test
  public void albumListsVideosByFolderAndOpensTheEditor() throws Exception {
    Activity album = videoAlbum();
    GridView folders = album.findViewById(R.id.grid_imgfolder);
    assertEquals(1, folders.getAdapter().getCount());
    assertEquals("Clips", ((TextView) folders.getChildAt(0).findViewById(R.id.tvFolderName)).getText().toString());
    assertEquals("1", ((TextView) folders.getChildAt(0).findViewById(R.id.tvFolderPhotoCount)).getText().toString());
    pickVideo(album);
    // After a folder is tapped, the title switches to that folder's name.
    assertEquals("Clips", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
    Intent next = shadowOf(album).getNextStartedActivity();
    assertEquals(EditVideoActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(clip, next.getStringExtra("videoPath"));
  }

  /** A device that lists a gif among its videos. */
  public static class GifAmongVideos extends FakeMediaProvider {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      MatrixCursor cursor = new MatrixCursor(projection);
      // Values fill the projection's columns in order, so the album's query must ask for the path
      // column first. The uppercase extension must still be rejected.
      cursor.addRow(new Object[] {"/sdcard/Movies/Clips/loop.GIF", "Clips"});
      return cursor;
    }
  }

  @Test
  public void albumRejectsAGifWithAToast() throws Exception {
    // Registers GifAmongVideos under the media authority, so the album's queries get this cursor.
    Robolectric.setupContentProvider(GifAmongVideos.class, "media");
    Activity album = Host.launch(new Intent(app, VideoAlbumActivity.class));
    pickVideo(album);
    assertEquals("Please Select only Video", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(album).getNextStartedActivity());
  }

  @Test
  public void editorTranscodesToSquareAndPlaysWithOverlayAndPanels() throws Exception {
    Activity album = videoAlbum();
    pickVideo(album);
    EditVideoActivity editor = (EditVideoActivity) Host.launch(Host.nextStarted(album, 5000));
    // The dialog must be up right after launch, while the transcode runs, and closed once the
    // player is ready.
    Dialog progress = progressDialog();
    assertTrue(progress.isShowing());
    Player player = awaitPlayer(editor, null);
    assertFalse(progress.isShowing());
    String[] temp = probe(new File(ActivityHelper.videoAssetDir, "TempVideo.mp4").getPath());
    // TempVideo.mp4 in ActivityHelper.videoAssetDir is the transcoded copy; its width must equal
    // its height, and it must last 4000 ms within 100 ms.
    assertEquals(temp[0], temp[1]);
    assertEquals(4000, Long.parseLong(temp[2]), 100);
    // plays looping under the ecoy overlay
    ImageView gif = editor.findViewById(R.id.gifView);
    assertTrue(gif.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);
    long[] last = {0};
    // Polls until the position drops below the previous sample, meaning playback wrapped to the
    // start. The non-short-circuit | makes the right side run on every poll, storing the current
    // position in last[0]; its comparison with 0 is never true. Example: samples 3900 then 120
    // make 120 < 3900 true.
    assertTrue(Host.idleUntil(() -> player.getCurrentPosition() < last[0] | (last[0] = player.getCurrentPosition()) < 0, 30000));
    // right at the loop the player may still be buffering the next pass
    assertTrue(Host.idleUntil(player::isPlaying, 5000));
    // play / pause
    click(editor, R.id.flVideoComponents);
    // A click on the preview pauses playback and shows the play icon.
    assertEquals(View.VISIBLE, editor.findViewById(R.id.ivPlayVideo).getVisibility());
    assertFalse(player.getPlayWhenReady());
    View preview = editor.findViewById(R.id.flVideoComponents); // a finger's tap on the paused icon: plays
    long t = android.os.SystemClock.uptimeMillis();
    // Resuming is checked with a real down and up pair at the view's centre, 50 ms apart, rather
    // than with performClick.
    preview.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, preview.getWidth() / 2f, preview.getHeight() / 2f, 0));
    preview.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, preview.getWidth() / 2f, preview.getHeight() / 2f, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, editor.findViewById(R.id.ivPlayVideo).getVisibility());
    assertTrue(player.getPlayWhenReady());
    // animation, frame and sticker panels
    Object ecoy = gif.getDrawable();
    // Tapping item 0 and then item 1 must leave a drawable other than the ecoy one shown first.
    tap(editor, R.id.rvAnimation, 0, R.id.ivAnimation);
    tap(editor, R.id.rvAnimation, 1, R.id.ivAnimation);
    assertNotEquals(ecoy, gif.getDrawable());
    click(editor, R.id.llFrame);
    // The frame tab must swap which list is visible.
    assertEquals(View.VISIBLE, editor.findViewById(R.id.framesListView).getVisibility());
    assertEquals(View.GONE, editor.findViewById(R.id.animationListView).getVisibility());
    tap(editor, R.id.rvFrameList, 1, R.id.ivAnimation);
    assertNotNull(((ImageView) editor.findViewById(R.id.ivFrameImage)).getDrawable());
    click(editor, R.id.llEmojiList);
    tap(editor, R.id.rvEmojiList, 0, R.id.ivEmoji);
    StickerView stickers = editor.findViewById(R.id.stickerView);
    assertEquals(1, stickers.getStickerCount());
    // text: the text screen's bitmap comes back as a sticker
    click(editor, R.id.llText);
    ShadowActivity.IntentForResult text = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(TextStickerActivity.class.getName(), text.intent.getComponent().getClassName());
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    // Acts as the text screen returning a 40x20 PNG as bytes under textBmp; the editor must turn
    // it into a second sticker.
    shadowOf(editor).receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("textBmp", png.toByteArray()));
    assertEquals(2, stickers.getStickerCount());
    // Add video: the album returns the path and the editor transcodes it anew
    click(editor, R.id.llAddPhoto);
    ShadowActivity.IntentForResult add = shadowOf(editor).getNextStartedActivityForResult();
    // The request code the editor uses to start the album for Add video.
    assertEquals(34, add.requestCode);
    Activity again = Host.launch(add.intent);
    assertSame(album, VideoAlbumActivity.currentActivity); // the one the export closes
    pickVideo(again);
    assertTrue(again.isFinishing());
    assertEquals(clip, shadowOf(again).getResultIntent().getStringExtra("videoPath"));
    // Robolectric only records the started intent, so the album's result code and intent are
    // handed back to the editor here.
    shadowOf(editor).receiveResult(add.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
    // Passing the old player waits for the replacement built from the new transcode.
    assertTrue(awaitPlayer(editor, player).getPlayWhenReady());
  }

  @Test
  public void unreadableVideoClosesTheProgressWithoutAPlayer() throws Exception {
    videoAlbum();
    // videoAlbum runs only for its setup steps; the editor is then started directly with a path
    // that does not exist.
    EditVideoActivity editor = (EditVideoActivity) Host.launch(new Intent(app, EditVideoActivity.class).putExtra("videoPath", clip + ".missing"));
    Dialog progress = progressDialog();
    // The progress dialog must close by itself, and no player may be attached.
    assertTrue(Host.idleUntil(() -> !progress.isShowing(), 30000));
    assertNull(((PlayerView) editor.findViewById(R.id.exoPlayer)).getPlayer());
  }

  private static int amber(Bitmap frame) {
    int n = 0;
    for (int x = 0; x < frame.getWidth(); x++) {
      for (int y = 0; y < frame.getHeight(); y++) {
        int c = frame.getPixel(x, y);
        // Counts pixels with red above 220, green between 160 and 225 exclusive, and blue below
        // 70. c >> 16 & 255 reads red from an ARGB int; alpha is ignored.
        if ((c >> 16 & 255) > 220 && (c >> 8 & 255) > 160 && (c >> 8 & 255) < 225 && (c & 255) < 70) n++;
      }
    }
    return n;
  }

  private static boolean near(int c, int rgb) {
    for (int shift = 0; shift < 24; shift += 8) {
      // True when the blue, green and red bytes each differ by at most 40; alpha is not compared.
      // Example: 0xe03a30 against 0xe53935 differs by 5, 1 and 5, so it is near.
      if (Math.abs((c >> shift & 255) - (rgb >> shift & 255)) > 40) return false;
    }
    return true;
  }

  private static Bitmap grab(String mp4, double at) throws Exception {
    File png = new File(mp4 + ".png");
    // Seeks to at seconds and writes one frame as a PNG beside the mp4, then decodes it.
    new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "" + at, "-i", mp4, "-frames:v", "1", png.getPath()).inheritIO().start().waitFor();
    return BitmapFactory.decodeFile(png.getPath());
  }

  private static String export(EditVideoActivity editor) throws Exception {
    click(editor, R.id.llExportVideo);
    Intent create = Host.nextStarted(editor, 5000);
    // 4000000 is the 4000 ms transcode length times 1000, passed as a string.
    assertEquals("4000000", create.getStringExtra("duration"));
    // Launching the export screen and waiting for its share intent covers the whole encode.
    Intent share = Host.nextStarted(Host.launch(create), 90000);
    assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
    String mp4 = share.getStringExtra("savedFilePath");
    // The share screen must get the same path the export screen was told to write.
    assertEquals(create.getStringExtra("filePath"), mp4);
    return mp4;
  }

  @Test
  public void exportMakesASquareMp4OfTheVideosLengthWithOverlayStickerAndFrame() throws Exception {
    EditVideoActivity editor = openEditor();
    click(editor, R.id.llEmojiList);
    tap(editor, R.id.rvEmojiList, 0, R.id.ivEmoji);
    click(editor, R.id.llFrame);
    tap(editor, R.id.rvFrameList, 1, R.id.ivAnimation);
    String mp4 = export(editor);
    String[] out = probe(mp4);
    assertEquals(out[0], out[1]);
    assertEquals(4000, Long.parseLong(out[2]), 100);
    // Frame at 1 second; its width serves as the side because the output is square.
    Bitmap frame = grab(mp4, 1);
    int size = frame.getWidth();
    // More than 2000 matching pixels means the overlay was drawn. The centre must be near
    // 0xe53935, and a pixel 3 in from the left edge near 0xffffff.
    assertTrue(amber(frame) > 2000);
    assertTrue(near(frame.getPixel(size / 2, size / 2), 0xe53935));
    assertTrue(near(frame.getPixel(3, size / 2), 0xffffff));
  }

  @Test
  public void exportWithFrameButNoStickerShiftsTheInputs() throws Exception {
    EditVideoActivity editor = openEditor();
    click(editor, R.id.llFrame);
    // Frame item 2 with no sticker; the pixel near the left edge must now be near 0xe91e63.
    tap(editor, R.id.rvFrameList, 2, R.id.ivAnimation);
    Bitmap frame = grab(export(editor), 1);
    assertTrue(amber(frame) > 2000);
    assertTrue(near(frame.getPixel(3, frame.getHeight() / 2), 0xe91e63));
  }
}
