/*
 * Tests the multi-photo path from album to exported video. It covers the album's photo limits, the
 * swap screen's drag, delete and edit, upright loading and the fitted square composite, and each
 * transition drawn through FrameEffects. It also covers the editor's render, playback and
 * re-render, adding photos during and after a render, and the ffmpeg export checked with ffprobe.
 * The screens share static state: PhotoAlbumActivity.selectedPhotos, cleared before each test,
 * carries the selection into the swap screen, while SwapPhotoActivity.photos and currentActivity
 * follow the swap screen through restarts. Expected frames are rebuilt with the same image helpers
 * and compared by mean channel difference.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import com.velvenia.photoeffect.activity.*;
import com.velvenia.photoeffect.bean.AlbumPhotoListBean;
import com.velvenia.photoeffect.grid.DynamicGridView;
import com.velvenia.photoeffect.host.Host;
import com.velvenia.photoeffect.image.FrameEffects;
import com.velvenia.photoeffect.image.ImageUtils;
import com.velvenia.photoeffect.utils.ActivityHelper;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiPhotoTest {
  /**
   * Photos on the emulated external storage: two in the Camera folder and one in another folder.
   */
  static final String BEACH = "DCIM/Camera/beach.jpg", CITY = "DCIM/Camera/city.jpg", GARDEN = "Pictures/Family/garden.jpg";
  Activity category;

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
    PhotoAlbumActivity.selectedPhotos.clear();
  }

  static String path(String name) {
    return new File(Environment.getExternalStorageDirectory(), name).getPath();
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  static void tapGrid(GridView grid, int position) {
    // Waits until the grid has laid out enough children, because before layout getChildAt has
    // nothing at that position to click.
    assertTrue(Host.idleUntil(() -> !grid.isLayoutRequested() && grid.getChildCount() > position, 5000));
    grid.getChildAt(position).performClick();
  }

  static Intent started(Activity from, Class<?> expected) {
    return started(from, expected, 5000);
  }

  /**
   * Fails with the opener's name when nothing was started within the timeout, and also when the
   * wrong screen was started.
   */
  static Intent started(Activity from, Class<?> expected, long timeoutMs) {
    Intent intent = Host.nextStarted(from, timeoutMs);
    assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return intent;
  }

  static Activity next(Activity from, Class<?> expected) throws Exception {
    return Host.launch(started(from, expected));
  }

  /** The swap screen for the given photos, as the album's Next leaves them. */
  static SwapPhotoActivity swap(String... names) throws Exception {
    // Adds the photos in the given order, repeats allowed, and skips the album by launching the
    // swap screen directly.
    for (String name : names) {
      AlbumPhotoListBean bean = new AlbumPhotoListBean();
      bean.imagePath = path(name);
      PhotoAlbumActivity.selectedPhotos.add(bean);
    }
    return (SwapPhotoActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), SwapPhotoActivity.class));
  }

  static EditMultiplePhotoActivity editor(String... names) throws Exception {
    SwapPhotoActivity swap = swap(names);
    swap.findViewById(R.id.llNext).performClick();
    EditMultiplePhotoActivity editor = (EditMultiplePhotoActivity) next(swap, EditMultiplePhotoActivity.class);
    // The editor renders transition frames as soon as it opens, and later checks need that render
    // to be finished.
    awaitRender(editor);
    return editor;
  }

  static void awaitRender(Activity editor) {
    // The progress panel disappears when rendering ends; 60 seconds allows for the slower renders.
    assertTrue("render", Host.idleUntil(() -> editor.findViewById(R.id.llProgress).getVisibility() == View.GONE, 60000));
  }

  static Bitmap frame(int photo, int frame) {
    // Reads one frame of one photo's transition folder, e.g. photo 1, frame 10 is
    // IMG_001/img10.jpg; decodeFile returns null when that frame was never written.
    return BitmapFactory.decodeFile(ActivityHelper.transitDir + String.format("/IMG_%03d/img%02d.jpg", photo, frame));
  }

  /** What the editor draws a photo as: fitted over its own blurred centre crop. */
  static Bitmap composite(String name, int size) {
    Bitmap photo = ImageUtils.loadRotatedBitmap(path(name));
    // Width and height are the same size, so every expected frame is square like the editor's.
    return ImageUtils.blurredBackground(photo, ImageUtils.centerCrop(photo, size, size), size, size);
  }

  /** Mean difference per colour channel, 0 to 255. */
  static double diff(Bitmap a, Bitmap b) {
    // Only the widths are compared, so b must also be at least as tall as a, because rows are read
    // up to a's height.
    assertEquals(a.getWidth(), b.getWidth());
    long sum = 0;
    int n = 0;
    for (int y = 2; y < a.getHeight(); y += 7) {
      // Samples every seventh pixel from 2 in both directions and counts three channels per pixel;
      // for 120 by 120 that is 17 by 17 pixels, so n = 867.
      for (int x = 2; x < a.getWidth(); x += 7, n += 3) {
        int p = a.getPixel(x, y), q = b.getPixel(x, y);
        // Shifts 0, 8 and 16 read blue, green and red; alpha is never compared.
        for (int s = 0; s < 24; s += 8) sum += Math.abs((p >> s & 255) - (q >> s & 255));
      }
    }
    return (double) sum / n;
  }

  static boolean near(int p, int q) {
    // Close means each colour channel is within 24 of the other's; alpha is ignored.
    for (int s = 0; s < 24; s += 8) if (Math.abs((p >> s & 255) - (q >> s & 255)) > 24) return false;
    return true;
  }

  static void pick(RecyclerView list, int position) {
    // Scrolling first creates the holder for a position that is off screen.
    list.scrollToPosition(position);
    assertTrue(Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
    list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivAnimation).performClick();
  }

  static GridView openCamera(Activity album) {
    GridView albums = album.findViewById(R.id.gridDirList);
    tapGrid(albums, 1);
    // Camera may be the first or the second folder, so the other one is tried when the title
    // differs.
    if (!"Camera".equals(text(album, R.id.tvTitle))) {
      album.onBackPressed();
      tapGrid(albums, 0);
    }
    return album.findViewById(R.id.gridImages);
  }

  @Test
  public void albumCollectsSeveralPhotosAndOpensTheSwapScreen() throws Exception {
    category.findViewById(R.id.ivEditMultiple).performClick();
    Activity album = next(category, PhotoAlbumActivity.class);
    GridView photos = openCamera(album);
    tapGrid(photos, 0);
    album.findViewById(R.id.llNext).performClick();
    assertEquals(album.getString(R.string.minimum_photo_error), ShadowToast.getTextOfLatestToast());
    tapGrid(photos, 1);
    tapGrid(photos, 0);
    // The same photo tapped twice counts twice: the first, another, then the first again make 3.
    assertEquals("3", text(album, R.id.tvSelImagesCount));
    RecyclerView strip = album.findViewById(R.id.rvSelectedImages);
    assertTrue(Host.idleUntil(() -> !strip.isLayoutRequested() && strip.getChildCount() == 3, 5000));
    strip.getChildAt(1).findViewById(R.id.ivPhoto).performClick();
    assertEquals("2", text(album, R.id.tvSelImagesCount));
    // Two plus 49 taps make 51, one over the limit, so Next refuses with a toast and starts
    // nothing.
    for (int i = 0; i < 49; i++) photos.getChildAt(1).performClick();
    album.findViewById(R.id.llNext).performClick();
    assertEquals(album.getString(R.string.maximum_photo_limit), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(album).getNextStartedActivity());
    assertTrue(Host.idleUntil(() -> !strip.isLayoutRequested() && strip.getChildCount() > 0, 5000));
    // Removing one photo leaves exactly 50, which Next accepts.
    strip.getChildAt(0).findViewById(R.id.ivPhoto).performClick();
    album.findViewById(R.id.llNext).performClick();
    started(album, SwapPhotoActivity.class);
    List<AlbumPhotoListBean> picked = PhotoAlbumActivity.selectedPhotos;
    assertEquals(50, picked.size());
    // The kept list holds repeats of the same path as well as different photos.
    assertEquals(picked.get(0).imagePath, picked.get(1).imagePath);
    assertNotEquals(picked.get(0).imagePath, picked.get(49).imagePath);
  }

  static void touch(View grid, int action, View cell) {
    long t = SystemClock.uptimeMillis();
    // The down time and event time are the same instant; the point is the cell's centre column, a
    // third of the way down from its top.
    grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 3f, 0));
  }

  static List<String> photos() {
    List<String> paths = new ArrayList<>();
    for (AlbumPhotoListBean photo : SwapPhotoActivity.photos) paths.add(photo.imagePath);
    return paths;
  }

  @Test
  public void swapScreenReordersDeletesEditsAndGoesOn() throws Exception {
    SwapPhotoActivity swap = swap(BEACH, CITY, GARDEN);
    DynamicGridView grid = swap.findViewById(R.id.gridSwap);
    assertTrue(Host.idleUntil(() -> !grid.isLayoutRequested() && grid.getChildCount() == 3, 5000));
    touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
    // A held press turns on edit mode once the long-press delay has passed.
    assertTrue("long press", Host.idleUntil(() -> grid.editMode, 3000));
    touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
    touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
    assertFalse(grid.editMode);
    // Dropping the first photo on the third cell moves it to the end and shifts the other two up.
    assertEquals(List.of(path(CITY), path(GARDEN), path(BEACH)), photos());
    assertTrue(Host.idleUntil(() -> !grid.isLayoutRequested() && grid.getChildCount() == 3, 5000));
    assertEquals(path(BEACH), ((AlbumPhotoListBean) grid.getAdapter().getItem(2)).imagePath);

    grid.getChildAt(0).findViewById(R.id.ivDeleteImage).performClick();
    // A delete restarts the screen, so the test follows currentActivity to the new instance; the
    // wait is not asserted.
    Host.idleUntil(() -> SwapPhotoActivity.currentActivity != swap, 5000);
    SwapPhotoActivity again = (SwapPhotoActivity) SwapPhotoActivity.currentActivity;
    assertEquals(List.of(path(GARDEN), path(BEACH)), photos());
    GridView grid2 = again.findViewById(R.id.gridSwap);
    assertTrue(Host.idleUntil(() -> !grid2.isLayoutRequested() && grid2.getChildCount() == 2, 5000));
    grid2.getChildAt(0).findViewById(R.id.ivDeleteImage).performClick();
    // Two photos are the minimum, so the second delete is refused with a toast and nothing is
    // removed.
    assertEquals(again.getString(R.string.min_needed_photo_error), ShadowToast.getTextOfLatestToast());
    assertEquals(2, photos().size());

    grid2.getChildAt(1).findViewById(R.id.ivEditImage).performClick();
    ShadowActivity.IntentForResult edit = shadowOf(again).getNextStartedActivityForResult();
    // The photo editor is opened for a result under code 9, with the photo's own path as the
    // source.
    assertEquals(9, edit.requestCode);
    assertEquals(path(BEACH), edit.intent.getStringExtra("source_path"));
    String edited = edit.intent.getStringExtra("output_path");
    again.recreate(); // e.g. turned while the editor is open: the result reaches the new screen
    Host.idleUntil(() -> SwapPhotoActivity.currentActivity != again, 5000);
    SwapPhotoActivity turned = (SwapPhotoActivity) SwapPhotoActivity.currentActivity;
    // The result carries both paths, and the edited path replaces the beach photo in its own
    // position.
    shadowOf(turned).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("output_path", edited).putExtra("source_path", path(BEACH)).putExtra("is_image_edited", true));
    assertEquals(List.of(path(GARDEN), edited), photos());

    // Taking the result restarts the screen once more, so Next is pressed on the newest instance.
    Host.idleUntil(() -> SwapPhotoActivity.currentActivity != turned, 5000);
    SwapPhotoActivity.currentActivity.findViewById(R.id.llNext).performClick();
    started(SwapPhotoActivity.currentActivity, EditMultiplePhotoActivity.class);
  }

  /** Transition case n of the editor: pieces, direction, drawing (Transition, Cube, Flip, Slices, sPlit), played backwards (-). */
  static final String[] CASES = {"81T+", "81F-", "80F+", "81T-", "81T+", "18T+", "80T-", "41S-", "41S+", "40S+", "40S-",
      "81P-", "81P+", "80P+", "80P-", "81C-", "81C+", "18C+", "18C-"};

  /** Frame n of transition case c from prev to curr, drawn with FrameEffects as the editor's render does. */
  static Bitmap effect(int c, Bitmap prev, Bitmap curr, int n) {
    // For example "41S-" sets 4 pieces and direction 1, draws slices and runs backwards.
    String code = CASES[c];
    FrameEffects.init();
    FrameEffects.pieces = code.charAt(0) - '0';
    FrameEffects.direction = code.charAt(1) - '0';
    boolean back = code.charAt(3) == '-';
    // A backward case swaps the photos and reverses the frame index, so n = 0 draws curr-to-prev
    // at its last frame, which is prev; every case therefore starts at prev and ends at curr.
    Bitmap a = back ? curr : prev, b = back ? prev : curr;
    int f = back ? FrameEffects.lastFrame - n : n;
    Bitmap out = Bitmap.createBitmap(prev.getWidth(), prev.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(out);
    // F, S and P each prepare their bitmaps before the progress is set, while T and C share
    // drawTransition, with C turning on the cube flag.
    switch (code.charAt(2)) {
      case 'F':
        FrameEffects.prepareFlipBitmaps(a, b);
        FrameEffects.setFlipProgress(f);
        FrameEffects.drawFlip(canvas);
        break;
      case 'S':
        FrameEffects.prepareBitmaps(a, b);
        FrameEffects.setProgress(f);
        FrameEffects.drawSlices(canvas);
        break;
      case 'P':
        FrameEffects.prepareBitmaps(a, b);
        FrameEffects.setSplitProgress(f);
        FrameEffects.drawSplit(canvas);
        break;
      default:
        FrameEffects.setProgress(f);
        FrameEffects.drawTransition(a, b, canvas, code.charAt(2) == 'C');
    }
    return out;
  }

  @Test
  public void photosLoadUprightAndFitSquareOverTheirBlurredCrop() throws Exception {
    File turned = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
    Files.copy(new File(path(BEACH)).toPath(), turned.toPath());
    ExifInterface exif = new ExifInterface(turned.getPath());
    // Rotate-90 makes the loader turn the 640 by 480 file upright to 480 by 640.
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();
    Bitmap plain = ImageUtils.loadRotatedBitmap(path(BEACH)), upright = ImageUtils.loadRotatedBitmap(turned.getPath());
    assertEquals(480, upright.getWidth());
    assertEquals(640, upright.getHeight());
    // A clockwise quarter turn moves (x, y) to (479 - y, x), so (100, 10) lands on (469, 100).
    assertTrue(near(plain.getPixel(100, 10), upright.getPixel(469, 100)));
    // fitted in the middle (90 x 120), the sides filled with the blurred crop
    Bitmap square = ImageUtils.blurredBackground(upright, ImageUtils.centerCrop(upright, 120, 120), 120, 120);
    assertEquals(120, square.getHeight());
    // Scaled by 120/640 the photo spans x 15 to 105, so the middle (60, 60) shows its centre (240,
    // 320), and x 5 lies in the opaque blurred side.
    assertTrue(near(square.getPixel(60, 60), upright.getPixel(240, 320)));
    assertEquals(255, Color.alpha(square.getPixel(5, 60)));
  }

  @Test
  public void eachTransitionRunsFromOnePhotoToTheNextItsOwnWay() {
    Bitmap prev = composite(BEACH, 120), curr = composite(CITY, 120);
    List<Bitmap> middles = new ArrayList<>();
    for (int c = 0; c < CASES.length; c++) {
      // Frame 10 lies inside every transition, so it must differ clearly from both photos.
      Bitmap middle = effect(c, prev, curr, 10);
      // A difference below 1 means the first and last frames match prev and curr almost exactly.
      assertTrue(c + " first", diff(effect(c, prev, curr, 0), prev) < 1);
      assertTrue(c + " last", diff(effect(c, prev, curr, FrameEffects.lastFrame), curr) < 1);
      assertTrue(c + " middle", diff(middle, prev) > 10 && diff(middle, curr) > 10);
      // 0 and 4 are the same plain transition, every other pair differs
      for (int d = 0; d < c; d++) assertEquals(c + " like " + d, d == 0 && c == 4, diff(middle, middles.get(d)) < 10);
      middles.add(middle);
    }
  }

  @Test
  public void editorPlaysTheRenderAndRerendersAPickedTransition() throws Exception {
    EditMultiplePhotoActivity editor = editor(BEACH, CITY);
    SeekBar bar = editor.findViewById(R.id.sbDuration);
    // Two photos give the bar a range of 44 frames and an end time of 4 seconds, and a progress
    // above 0 shows that playback is running.
    assertTrue(Host.idleUntil(() -> bar.getMax() == 44 && bar.getProgress() > 0, 3000));
    assertEquals("00:04", text(editor, R.id.tvEndTime));
    RecyclerView transitions = editor.findViewById(R.id.rvTransitionList);
    // a transition picked while playing (render awaited with the clock held): one loop, a frame a tick; a tap pauses it
    pick(transitions, 2);
    long end = System.currentTimeMillis() + 60000;
    // Plain idle runs posted work without moving the looper's clock, and the sleep gives the
    // render real time.
    while (editor.findViewById(R.id.llProgress).getVisibility() != View.GONE && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    int at = bar.getProgress();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    // 450 ms of looper time must add exactly five frames once 500 ms have already passed.
    assertEquals(at + 5, bar.getProgress());
    // A tap on the preview pauses playback: the play icon returns and the bar stands still.
    editor.findViewById(R.id.flMain).performClick();
    assertEquals(View.VISIBLE, editor.findViewById(R.id.ivPlayVideo).getVisibility());
    at = bar.getProgress();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    assertEquals(at, bar.getProgress());

    // Two picks in a row: only the last one, case 16, must end up in the rendered frames.
    pick(transitions, 7);
    pick(transitions, 16);
    awaitRender(editor);
    // The composites use the editor's frame size so their pixels line up with the rendered frames.
    int size = EditMultiplePhotoActivity.frameSize;
    Bitmap a = composite(BEACH, size), b = composite(CITY, size);
    // Folder 1 holds the transition from the first photo to the second, frames 0 to lastFrame and
    // none after that.
    assertTrue(diff(frame(1, 0), a) < 4);
    assertTrue(diff(frame(1, FrameEffects.lastFrame), b) < 4);
    assertTrue(diff(frame(1, 10), effect(16, a, b, 10)) < 4);
    assertNull(frame(1, FrameEffects.lastFrame + 1));
  }

  @Test
  public void addPhotoPicksMoreAndRendersThemAll() throws Exception {
    EditMultiplePhotoActivity editor = editor(BEACH, CITY);
    Files.copy(new File(path(GARDEN)).toPath(), new File(path("DCIM/Camera/new.jpg")).toPath()); // taken since the pick
    editor.findViewById(R.id.llAddPhoto).performClick();
    ShadowActivity.IntentForResult pickMore = shadowOf(editor).getNextStartedActivityForResult();
    Activity album = Host.launch(pickMore.intent);
    // The album opened for more photos starts with the editor's two photos selected.
    assertEquals("2", text(album, R.id.tvSelImagesCount));
    GridView camera = openCamera(album);
    assertTrue(Host.idleUntil(() -> !camera.isLayoutRequested() && camera.getChildCount() == camera.getAdapter().getCount(), 5000));
    for (int i = 0; i < camera.getChildCount(); i++) { // the picked photos are the ones marked
      String shown = ((AlbumPhotoListBean) camera.getAdapter().getItem(i)).imagePath;
      // A cell shows the check mark exactly when its path is one of the two already picked.
      assertEquals(shown, List.of(path(BEACH), path(CITY)).contains(shown), camera.getChildAt(i).findViewById(R.id.rlChecked).getVisibility() == View.VISIBLE);
    }
    tapGrid(camera, 0);
    album.findViewById(R.id.llNext).performClick();
    ShadowActivity.IntentForResult arrange = shadowOf(album).getNextStartedActivityForResult();
    // The album hands over to the swap screen for a result under code 274, and each result is
    // passed back by hand: swap to album, then album to editor.
    assertEquals(274, arrange.requestCode);
    Activity swap = Host.launch(arrange.intent);
    swap.findViewById(R.id.llNext).performClick();
    assertTrue(swap.isFinishing());
    shadowOf(album).receiveResult(arrange.intent, shadowOf(swap).getResultCode(), null);
    assertTrue(album.isFinishing());
    shadowOf(editor).receiveResult(pickMore.intent, shadowOf(album).getResultCode(), null);
    awaitRender(editor);
    // Three photos give three transition folders.
    assertEquals(3, new File(ActivityHelper.transitDir).list().length);
    assertNotNull(frame(2, FrameEffects.lastFrame));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a play tick reads the frame count
    // The frame count for three photos is kept for the comparison at the end.
    int frames = ((SeekBar) editor.findViewById(R.id.sbDuration)).getMax();

    // photos added while the first render still runs: that render stops and one render of them all follows
    PhotoAlbumActivity.selectedPhotos.clear();
    SwapPhotoActivity again = swap(BEACH, CITY);
    again.findViewById(R.id.llNext).performClick();
    EditMultiplePhotoActivity second = (EditMultiplePhotoActivity) next(again, EditMultiplePhotoActivity.class);
    second.findViewById(R.id.llAddPhoto).performClick();
    ShadowActivity.IntentForResult more = shadowOf(second).getNextStartedActivityForResult();
    AlbumPhotoListBean garden = new AlbumPhotoListBean();
    garden.imagePath = path(GARDEN);
    PhotoAlbumActivity.selectedPhotos.add(garden); // as the album's Next leaves the selection
    // The first render is still running when the result of the add arrives.
    assertEquals(View.VISIBLE, second.findViewById(R.id.llProgress).getVisibility());
    shadowOf(second).receiveResult(more.intent, Activity.RESULT_OK, null);
    awaitRender(second);
    Thread.sleep(2000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // The stopped and restarted render must end with the same frame count as a single three-photo
    // render.
    assertEquals(frames, ((SeekBar) second.findViewById(R.id.sbDuration)).getMax());
  }

  @Test
  public void exportMakesTheVideoWithOverlayFrameStickersAndSong() throws Exception {
    EditMultiplePhotoActivity editor = editor(BEACH, CITY, GARDEN);
    editor.findViewById(R.id.llFrame).performClick();
    // Frame overlay 1 adds the white border that is checked in the video.
    pick(editor.findViewById(R.id.rvFrameList), 1);
    editor.findViewById(R.id.llMore).performClick();
    editor.findViewById(R.id.llEmojiList).performClick();
    RecyclerView emoji = editor.findViewById(R.id.rvEmojiList);
    assertTrue(Host.idleUntil(() -> emoji.getChildCount() > 0, 5000));
    emoji.getChildAt(0).findViewById(R.id.ivEmoji).performClick();
    editor.findViewById(R.id.llSong).performClick();
    Intent songs = started(editor, SongActivity.class);
    // The song screen's result hands back a path under Music.
    shadowOf(editor).receiveResult(songs, Activity.RESULT_OK, new Intent().putExtra("selSong", path("Music/Morning.mp3")));
    editor.findViewById(R.id.llExportVideo).performClick();
    Intent create = started(editor, CreateVideoActivity.class);
    // The song is mixed in through an amovie source with the chosen path.
    assertTrue(create.getStringExtra("cmd").contains("amovie=" + path("Music/Morning.mp3") + ":"));
    // The concat list names one transition folder per photo, in order.
    List<String> list = Files.readAllLines(new File(ActivityHelper.videoAssetDir, "cn1.txt").toPath());
    assertEquals(3, list.size());
    assertEquals("file '" + ActivityHelper.transitDir + "/IMG_002/img%02d.jpg'", list.get(2));
    Intent share = started(Host.launch(create), ShareVideoActivity.class, 60000);
    String mp4 = share.getStringExtra("savedFilePath");
    // The video is 540 by 540 and has an audio track, both lasting 8 seconds for three photos.
    assertEquals("video,540,540,8.000000\naudio,8.000000", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height,duration", "-of", "csv=p=0", mp4).trim());
    File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.png");
    // Extracts the video's first frame so it can be compared with the first rendered frame.
    run("ffmpeg", "-v", "error", "-i", mp4, "-frames:v", "1", first.getPath());
    Bitmap shown = BitmapFactory.decodeFile(first.getPath()), rendered = frame(0, 0);
    // the photo, with the frame's white border and the emoji in the middle over it
    assertTrue(near(shown.getPixel(400, 200), rendered.getPixel(400, 200)));
    assertTrue(near(shown.getPixel(3, 3), Color.WHITE) && !near(rendered.getPixel(3, 3), Color.WHITE));
    // (270, 270) is the centre of the 540-pixel frame.
    assertFalse(near(shown.getPixel(270, 270), rendered.getPixel(270, 270)));
  }

  @Test
  public void exportReadsTheBundledSongWhenTheSongFolderLacksIt() throws Exception {
    // Deleting the copied song makes the export fall back to the bundled one.
    assertTrue(new File(ActivityHelper.songDir, "default_song.mp3").delete());
    EditMultiplePhotoActivity editor = editor(BEACH, CITY);
    editor.findViewById(R.id.llExportVideo).performClick();
    String cmd = started(editor, CreateVideoActivity.class).getStringExtra("cmd");
    // The path is cut out between "amovie=" (7 characters) and ":loop=0", and it must name an
    // existing file.
    assertTrue(cmd, new File(cmd.substring(cmd.indexOf("amovie=") + 7, cmd.indexOf(":loop=0"))).isFile());
  }

  static String run(String... command) throws Exception {
    // ffmpeg and ffprobe must be found on the PATH; stderr is merged so that a failing command's
    // message becomes the assertion text.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = new String(process.getInputStream().readAllBytes());
    assertEquals(out, 0, process.waitFor());
    return out;
  }
}
