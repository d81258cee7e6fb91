/*
 * Robolectric tests that follow one photo from the start screen through the album, crop and editor
 * screens to a rendered video and the share screen. The helpers at the end act for the user: click
 * taps and idles the main looper, drag sends a finger press, two moves and a lift through the root
 * view, and pick opens an album by its label and taps an image. The album order is set by age,
 * which moves file modification times into the past. The export tests run the ffmpeg and ffprobe
 * command-line tools through run, and any non-zero exit fails the test.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velvenia.photoeffect.activity.CreateVideoActivity;
import com.velvenia.photoeffect.activity.EditSinglePhotoActivity;
import com.velvenia.photoeffect.activity.PhotoAlbumActivity;
import com.velvenia.photoeffect.activity.PhotoCropActivity;
import com.velvenia.photoeffect.activity.ShareVideoActivity;
import com.velvenia.photoeffect.activity.SongActivity;
import com.velvenia.photoeffect.activity.StartActivity;
import com.velvenia.photoeffect.activity.TextStickerActivity;
import com.velvenia.photoeffect.host.Host;
import com.velvenia.photoeffect.host.Media;
import com.velvenia.photoeffect.sticker.StickerView;
import com.velvenia.photoeffect.utils.ActivityHelper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoTest {
  /**
   * Every fixture path below is relative to this storage root.
   */
  private final File storage = Environment.getExternalStorageDirectory();

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  @Test
  public void albumGroupsImagesNewestFirstAndOpensCropForPhotosOnly() throws Exception {
    File gif = new File(storage, "Pictures/Family/wave.gif");
    // The copied asset becomes wave.gif, the newest file in Family, so it takes position 0 and
    // tapping it must only raise the "images only" toast.
    Files.copy(new File("src/main/assets/animations/ecoy/ecoy").toPath(), gif.toPath());
    // Ages in minutes: Family's newest file is 1 minute old and Camera's is 2, so Family is listed
    // first; each album holds two files.
    age("DCIM/Camera/beach.jpg", 4);
    age("Pictures/Family/garden.jpg", 3);
    age("DCIM/Camera/city.jpg", 2);
    age("Pictures/Family/wave.gif", 1);
    Activity album = album();
    GridView dirs = album.findViewById(R.id.gridDirList);
    // Waits for both folders and for the second folder's thumbnail, so the labels below are read
    // after loading.
    assertTrue(Host.idleUntil(() -> dirs.getChildCount() == 2
        && ((ImageView) dirs.getChildAt(1).findViewById(R.id.ivFolder)).getDrawable() != null, 10000));
    assertEquals(Arrays.asList("Family 2", "Camera 2"), Arrays.asList(label(dirs.getChildAt(0)), label(dirs.getChildAt(1))));

    // pick returns null when the tap starts no screen.
    assertNull(pick(album, "Family", 0));
    assertEquals("Please Select only Images", ShadowToast.getTextOfLatestToast());
    Intent crop = pick(album, "Family", 1);
    assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
    assertEquals(new File(storage, "Pictures/Family/garden.jpg").getAbsolutePath(), crop.getStringExtra("PhotoPath"));
    album.onBackPressed();
    // Back returns from the image grid to the folder list; city.jpg (2 minutes) is newer than
    // beach.jpg (4), so it is Camera's first image.
    assertEquals(new File(storage, "DCIM/Camera/city.jpg").getAbsolutePath(), pick(album, "Camera", 0).getStringExtra("PhotoPath"));
  }

  @Test
  public void cropWritesTheFramedPartAndOpensEditorOrShowsTheError() throws Exception {
    Files.write(new File(storage, "DCIM/Camera/broken.jpg").toPath(), "not a photo".getBytes(StandardCharsets.UTF_8));
    // At 9 minutes broken.jpg is Camera's oldest file, after city and beach, so it is picked at
    // position 2 below.
    age("DCIM/Camera/broken.jpg", 9);
    Activity album = album();
    Activity crop = Host.launch(pick(album, "Family", 0));
    View area = ((FragmentActivity) crop).getSupportFragmentManager().findFragmentByTag("CropFragment").getView();
    // The crop view has no size until layout has run, and the corner positions below need it.
    assertTrue(Host.idleUntil(() -> area.getWidth() > 0, 5000));
    int w = area.getWidth(), h = area.getHeight();
    float side = Math.min(w, h); // the 600x600 photo fitted into the view
    // The corner is taken 1 pixel inside the fitted square; moving it to the centre halves the
    // side, so a 600 photo crops to 300 (±2).
    drag(area, (w + side) / 2 - 1, (h + side) / 2 - 1, w / 2f, h / 2f); // the right-bottom corner to the middle
    click(crop.findViewById(R.id.ivDone));
    Intent editor = Host.nextStarted(crop, 5000);
    assertEquals(EditSinglePhotoActivity.class.getName(), editor.getComponent().getClassName());
    // croppedImage carries a URI string, so its path is parsed out before decoding.
    Bitmap cropped = BitmapFactory.decodeFile(android.net.Uri.parse(editor.getStringExtra("croppedImage")).getPath());
    assertEquals(300, cropped.getWidth(), 2);
    assertEquals(300, cropped.getHeight(), 2);
    assertTrue(crop.isFinishing());

    album.onBackPressed();
    Activity broken = Host.launch(pick(album, "Camera", 2));
    click(broken.findViewById(R.id.ivDone));
    // An unreadable file gives a "Cannot read" toast, finishes the crop screen and starts nothing.
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot read"));
    assertTrue(broken.isFinishing());
    assertNull(shadowOf(broken).getNextStartedActivity());
  }

  @Test
  public void editorPlaysOverlayAndSongOverSquarePhotoWithFramesAndEmojiStickers() throws Exception {
    EditSinglePhotoActivity editor = editor("Camera");
    View main = editor.findViewById(R.id.flMain);
    // The editor's main area is laid out square and non-empty.
    assertTrue(main.getWidth() > 0 && main.getWidth() == main.getHeight());
    ImageView gifView = editor.findViewById(R.id.gifView);
    GifDrawable overlay = (GifDrawable) gifView.getDrawable();
    // The player is a private field, so it is read by reflection.
    MediaPlayer song = ReflectionHelpers.getField(editor, "mediaPlayer");
    assertTrue(overlay.isPlaying() && song.isPlaying());
    // Tapping the components area pauses the overlay and the song together and shows the play
    // icon.
    click(editor.findViewById(R.id.flVideoComponents));
    assertFalse(overlay.isPlaying() || song.isPlaying());
    assertEquals(View.VISIBLE, editor.findViewById(R.id.ivPlayVideo).getVisibility());
    click(editor.findViewById(R.id.ivPlayVideo));
    assertTrue(overlay.isPlaying() && song.isPlaying());

    assertEquals(View.VISIBLE, editor.findViewById(R.id.animationListView).getVisibility());
    RecyclerView animations = editor.findViewById(R.id.rvAnimation);
    click(item(animations, 0).findViewById(R.id.ivAnimation));
    Bitmap first = ((GifDrawable) gifView.getDrawable()).getBitmap();
    click(item(animations, 1).findViewById(R.id.ivAnimation));
    // A different overlay item must change the GIF's bitmap; the player field is read again to
    // check the song still plays.
    assertFalse(first.sameAs(((GifDrawable) gifView.getDrawable()).getBitmap()));
    assertTrue(((MediaPlayer) ReflectionHelpers.getField(editor, "mediaPlayer")).isPlaying());
    click(editor.findViewById(R.id.llFrame));
    // Opening frames hides the animation list.
    assertEquals(View.GONE, editor.findViewById(R.id.animationListView).getVisibility());
    RecyclerView frames = editor.findViewById(R.id.rvFrameList);
    ImageView frame = editor.findViewById(R.id.ivFrameImage);
    // Frame item 1 sets a frame picture and item 0 clears it.
    click(item(frames, 1).findViewById(R.id.ivAnimation));
    assertNotNull(frame.getDrawable());
    click(item(frames, 0).findViewById(R.id.ivAnimation));
    assertNull(frame.getDrawable());

    click(editor.findViewById(R.id.llMore));
    assertEquals(View.VISIBLE, editor.findViewById(R.id.moreOptionsView).getVisibility());
    click(editor.findViewById(R.id.llEmojiList));
    click(item(editor.findViewById(R.id.rvEmojiList), 1).findViewById(R.id.ivEmoji));
    StickerView stickers = editor.findViewById(R.id.stickerView);
    assertEquals(1, stickers.getStickerCount());
    // stickerBox is the bounds of the sticker's opaque pixels; half is half its width, used to
    // reach its corner icons.
    Rect box = stickerBox(stickers);
    float cx = box.exactCenterX(), cy = box.exactCenterY(), half = box.width() / 2f;
    click(editor.findViewById(R.id.flVideoComponents)); // paused: the play icon shows where the sticker lies
    // Pressing the centre and moving by (60,40) moves the sticker by that amount.
    drag(stickers, cx, cy, cx + 60, cy + 40); // move
    assertEquals(box.left + 60, stickerBox(stickers).left, 2);
    // The right-bottom icon sits half a width right of and below the centre; dragging it half a
    // width further out doubles the width (±4).
    drag(stickers, cx + 60 + half, cy + 40 + half, cx + 60 + 2 * half, cy + 40 + 2 * half); // right-bottom icon: scale
    Rect scaled = stickerBox(stickers);
    assertEquals(2 * box.width(), scaled.width(), 4);
    // A press and lift on the left-top corner, without moving, hits the delete icon.
    drag(stickers, scaled.left, scaled.top, scaled.left, scaled.top); // left-top icon: delete
    assertEquals(0, stickers.getStickerCount());
    // The sticker is gone, so a tap at its old centre reaches the paused play icon, which resumes
    // and hides.
    drag(stickers, cx, cy, cx, cy); // a tap on the paused icon plays again
    assertEquals(View.GONE, editor.findViewById(R.id.ivPlayVideo).getVisibility());
  }

  @Test
  public void textStickerControlsStyleTheTextAndDoneAddsItAsAFlippableSticker() throws Exception {
    EditSinglePhotoActivity editor = editor("Camera");
    click(editor.findViewById(R.id.llMore));
    click(editor.findViewById(R.id.llText));
    IntentForResult request = forResult(editor);
    // 21 is the code the editor expects back with the text bitmap.
    assertEquals(21, request.requestCode);
    Activity text = Host.launch(request.intent);
    EditText et = text.findViewById(R.id.etText);
    et.setText("Hello");
    // Each expected colour below is an entry of this same resource array.
    int[] colors = text.getResources().getIntArray(R.array.colorListArray);

    android.graphics.Typeface typeface = et.getTypeface();
    click(item(text.findViewById(R.id.rvFontList), 1).findViewById(R.id.tvFont));
    assertNotEquals(typeface, et.getTypeface());
    click(text.findViewById(R.id.llColor));
    RecyclerView palette = text.findViewById(R.id.rvFontColorList);
    // Each swatch is drawn into its own bitmap and its middle pixel must equal its palette entry.
    for (int i : new int[] {2, 3}) { // each swatch shows its own colour
      View swatch = item(palette, i).findViewById(R.id.viewColor);
      Bitmap b = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
      swatch.draw(new Canvas(b));
      assertEquals(colors[i], b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }
    click(item(palette, 3));
    assertEquals(colors[3], et.getCurrentTextColor());
    click(text.findViewById(R.id.llShadow));
    click(item(text.findViewById(R.id.rvShadowList), 2));
    assertEquals(colors[2], et.getShadowColor());
    click(text.findViewById(R.id.llBackground));
    click(item(text.findViewById(R.id.rvBgList), 5));
    // Background position 5 is expected to give palette entry 4.
    assertEquals(colors[4], ((ColorDrawable) et.getBackground()).getColor());
    click(text.findViewById(R.id.llOpacity));
    ((SeekBar) text.findViewById(R.id.sbShadow)).setProgress(6);
    assertEquals(6, et.getShadowRadius(), 0);
    assertEquals(colors[2], et.getShadowColor());
    click(text.findViewById(R.id.llDone));

    assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
    Intent result = shadowOf(text).getResultIntent();
    byte[] png = result.getByteArrayExtra("textBmp");
    // textBmp holds encoded image bytes, and the decoded image must be as wide as the text field.
    assertEquals(et.getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
    StickerView stickers = editor.findViewById(R.id.stickerView);
    assertEquals(1, stickers.getStickerCount());
    Rect box = stickerBox(stickers);
    Bitmap before = stickerPixels(stickers);
    // A tap on the right-top icon flips the sticker: its box stays the same but its pixels differ.
    drag(stickers, box.right, box.top, box.right, box.top); // right-top icon: flip
    Bitmap after = stickerPixels(stickers);
    assertEquals(box, stickerBox(stickers));
    assertFalse(before.sameAs(after));
  }

  @Test
  public void addPhotoReplacesThePhotoThroughTheAlbumAndCrop() throws Exception {
    EditSinglePhotoActivity editor = editor("Camera");
    ImageView photo = editor.findViewById(R.id.ivSelectedPhoto);
    // The whole Camera photo, uncropped, is 480 wide.
    assertEquals(480, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    click(editor.findViewById(R.id.llAddPhoto));
    IntentForResult toAlbum = forResult(editor);
    // The editor opens the album with code 20, and the album opens the crop screen with 18.
    assertEquals(20, toAlbum.requestCode);
    Activity album = Host.launch(toAlbum.intent);
    pick(album, "Family", 0);
    IntentForResult toCrop = shadowOf(album).getNextStartedActivityForResult();
    assertEquals(18, toCrop.requestCode);
    Activity crop = Host.launch(toCrop.intent);
    click(crop.findViewById(R.id.ivDone));
    assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    assertTrue(crop.isFinishing());
    // The result is passed up one screen at a time: crop to album, which finishes, then album to
    // editor.
    shadowOf(album).receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    assertTrue(album.isFinishing());
    shadowOf(editor).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    // After the chain the editor shows the 600-wide Family photo in place of the 480-wide one.
    assertEquals(600, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
  }

  @Test
  public void exportMakesSquareMp4OfPhotoOverlayFrameStickerAndSongThenShares() throws Exception {
    File song = new File(storage, "Music/Long.mp3");
    // Generates a 40 s, 440 Hz tone, longer than the 30 s the export is expected to last.
    run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=40", "-b:a", "48k", song.getPath());
    EditSinglePhotoActivity editor = editor("Family");
    click(editor.findViewById(R.id.llFrame));
    click(item(editor.findViewById(R.id.rvFrameList), 1).findViewById(R.id.ivAnimation));
    click(editor.findViewById(R.id.llMore));
    click(editor.findViewById(R.id.llEmojiList));
    click(item(editor.findViewById(R.id.rvEmojiList), 1).findViewById(R.id.ivEmoji));
    click(editor.findViewById(R.id.llSong));
    IntentForResult toSongs = forResult(editor);
    assertEquals(SongActivity.class.getName(), toSongs.intent.getComponent().getClassName());
    shadowOf(editor).receiveResult(toSongs.intent, Activity.RESULT_OK, new Intent().putExtra("selSong", song.getPath()));
    // The main area's width is the side the exported video must have.
    int side = editor.findViewById(R.id.flMain).getWidth();

    click(editor.findViewById(R.id.llExportVideo));
    Intent create = Host.nextStarted(editor, 5000);
    assertEquals(CreateVideoActivity.class.getName(), create.getComponent().getClassName());
    // The render command must read the chosen song through an amovie source.
    assertTrue(create.getStringExtra("cmd").contains("amovie=" + song.getPath() + ":"));
    Activity making = Host.launch(create);
    TextView progress = making.findViewById(R.id.tvProgress);
    List<Integer> seen = new ArrayList<>();
    // Polls the progress text and records each change until the render screen starts its next
    // screen, for at most 120 s.
    Host.idleUntil(() -> {
      int p = Integer.parseInt(progress.getText().toString().replace("%", ""));
      if (seen.isEmpty() || seen.get(seen.size() - 1) != p) seen.add(p);
      return shadowOf(making).peekNextStartedActivity() != null;
    }, 120000);
    List<Integer> rising = new ArrayList<>(seen);
    rising.sort(null);
    // A sorted copy equal to the record means the progress never fell; the last value must be
    // above 0.
    assertTrue("progress " + seen, seen.equals(rising) && seen.get(seen.size() - 1) > 0);
    Intent share = Host.nextStarted(making, 1000);
    assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
    File video = new File(share.getStringExtra("savedFilePath"));
    List<String> gallery = new ArrayList<>();
    // The finished file must be registered in the media store's video table under its path.
    try (Cursor c = making.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, null, null, null)) {
      while (c.moveToNext()) gallery.add(c.getString(0));
    }
    assertTrue(gallery.contains(video.getPath()));

    // ffprobe prints one CSV line per stream: a square h264 video stream, then an aac audio
    // stream; carriage returns are stripped.
    assertEquals("h264,video," + side + "," + side + "\naac,audio\n", run("ffprobe", "-v", "error", "-show_entries",
        "stream=codec_type,codec_name,width,height", "-of", "csv=p=0:nk=1", video.getPath()).replace("\r", ""));
    // The 40 s song is cut to 30 s (±0.2).
    assertEquals(30, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
        video.getPath()).trim()), 0.2);
    Bitmap early = grab(video, "0.05"), later = grab(video, "0.55");
    // OR-ing 0x0F0F0F sets the low four bits of each channel, so the pixel counts as white when
    // every channel is 240 or more.
    assertEquals(Color.WHITE, early.getPixel(5, side / 2) | 0x0F0F0F); // the frame's border
    int c = early.getPixel(side / 2, side / 2); // the emoji sticker in the middle
    // The sticker's middle must be a warm colour: strong red and green, low blue; the hex value is
    // the failure message.
    assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) > 170 && Color.blue(c) < 120);
    // Frames half a second apart must differ, so the overlay animates in the video.
    assertFalse("the overlay moves", early.sameAs(later));

    Activity player = Host.launch(share);
    PlayerView view = player.findViewById(R.id.videoView);
    // The share screen must start playing the exported file at once.
    assertTrue(view.getPlayer().getPlayWhenReady());
    assertEquals(android.net.Uri.fromFile(video), view.getPlayer().getCurrentMediaItem().localConfiguration.uri);
  }

  @Test
  public void exportReadsTheBundledSongWhenTheSongFolderLacksIt() throws Exception {
    Activity album = album();
    // The delete must succeed, so the song folder surely lacks the default song before the export.
    assertTrue(new File(ActivityHelper.songDir, "default_song.mp3").delete());
    Activity crop = Host.launch(pick(album, "Camera", 0));
    click(crop.findViewById(R.id.ivDone));
    Activity editor = Host.launch(Host.nextStarted(crop, 5000));
    click(editor.findViewById(R.id.llExportVideo));
    Intent create = Host.nextStarted(editor, 5000);
    String cmd = create.getStringExtra("cmd");
    // The song path is the text between "amovie=" (7 characters) and ":loop=0".
    String song = cmd.substring(cmd.indexOf("amovie=") + 7, cmd.indexOf(":loop=0"));
    // The bundled song lasts 8000 ms (±100), and the video length -t 8 follows it.
    assertEquals(Media.durationMs(song), 8000, 100);
    assertTrue(cmd.contains(" -t 8 "));
  }

  @Test
  public void aFailedRenderIsShownAndLeavesTheRenderScreen() throws Exception {
    Activity making = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CreateVideoActivity.class)
        .putExtra("cmd", "-y -i " + new File(storage, "missing.png") + " " + new File(storage, "out.mp4"))
        .putExtra("duration", "1000000"));
    // The screen must finish within 20 s, show the went_wrong text as a toast and start nothing.
    assertTrue(Host.idleUntil(making::isFinishing, 20000));
    assertEquals(making.getString(R.string.went_wrong), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(making).getNextStartedActivity());
  }

  // --- helpers: the user's actions and what they see ---

  private static void click(View v) {
    v.performClick();
    // idle runs only tasks already due, unlike idleFor, which also moves the clock.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A finger pressed at (x1, y1), moved to (x2, y2) and lifted, in the view's coordinates. */
  private static void drag(View view, float x1, float y1, float x2, float y2) {
    int[] at = new int[2];
    // The root view takes window coordinates, so the view's window offset is added to each point.
    view.getLocationInWindow(at);
    View root = view.getRootView();
    long t = SystemClock.uptimeMillis();
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
    // All events share down time t; the midpoint move at +50 ms gives move handlers a step between
    // press and end.
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + (x1 + x2) / 2, at[1] + (y1 + y2) / 2, 0));
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + x2, at[1] + y2, 0));
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void age(String path, int minutes) {
    // Moves the modification time back: 4 minutes is 240000 ms before now.
    new File(storage, path).setLastModified(System.currentTimeMillis() - minutes * 60000L);
  }

  /** Start, then Category once its assets are copied, then the single-photo button: the album screen. */
  private static Activity album() throws Exception {
    Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
    click(start.findViewById(R.id.llStartCreation));
    Activity category = Host.launch(Host.nextStarted(start, 5000));
    // Waits until ecoy/png_10 holds exactly 10 files before using the category screen.
    assertTrue(Host.idleUntil(() -> new File(ActivityHelper.animationDir, "ecoy/png_10").list() != null
        && new File(ActivityHelper.animationDir, "ecoy/png_10").list().length == 10, 20000));
    click(category.findViewById(R.id.ivEditSingle));
    Intent intent = Host.nextStarted(category, 5000);
    // The category button must open the album in single-photo mode.
    assertTrue(intent.getBooleanExtra("isSinglePhoto", false));
    return Host.launch(intent);
  }

  /** Opens the album of that name and taps its image at that position: the screen this starts, if any. */
  private static Intent pick(Activity album, String name, int position) {
    GridView dirs = album.findViewById(R.id.gridDirList);
    GridView images = album.findViewById(R.id.gridImages);
    Host.idleUntil(() -> dirs.getChildCount() > 0, 5000);
    for (int i = 0; i < dirs.getChildCount(); i++) {
      // Matching "name " with the space keeps one album name from matching a longer one; every
      // matching folder is tapped.
      if (label(dirs.getChildAt(i)).startsWith(name + " ")) click(dirs.getChildAt(i));
    }
    Host.idleUntil(() -> images.getChildCount() > position, 5000);
    click(images.getChildAt(position));
    // Peeks first, so a tap that started nothing yields null.
    return shadowOf(album).peekNextStartedActivity() == null ? null : shadowOf(album).getNextStartedActivity();
  }

  private static String label(View albumItem) {
    // A folder's label is its name, a space and its photo count, such as "Family 2".
    return ((TextView) albumItem.findViewById(R.id.tvFolderName)).getText() + " "
        + ((TextView) albumItem.findViewById(R.id.tvFolderPhotoCount)).getText();
  }

  /** Through album and crop (the whole photo) to the editor, with its lists loaded. */
  private static EditSinglePhotoActivity editor(String albumName) throws Exception {
    Activity crop = Host.launch(pick(album(), albumName, 0));
    // Done is tapped with the frame untouched, so the whole photo goes on.
    click(crop.findViewById(R.id.ivDone));
    EditSinglePhotoActivity editor = (EditSinglePhotoActivity) Host.launch(Host.nextStarted(crop, 5000));
    RecyclerView frames = editor.findViewById(R.id.rvFrameList);
    // The frame list adapter is set late, so the wait ensures item lookups can succeed.
    assertTrue(Host.idleUntil(() -> frames.getAdapter() != null, 10000));
    return editor;
  }

  /** The screen the activity started for a result (taken off both of the started lists). */
  private static IntentForResult forResult(Activity activity) {
    // The plain entry is discarded, so later nextStarted calls do not return this screen again.
    shadowOf(activity).getNextStartedActivity();
    return shadowOf(activity).getNextStartedActivityForResult();
  }

  private static View item(RecyclerView list, int position) {
    // Waits until the item at that adapter position is bound before returning its view.
    Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** The stickers alone, drawn as the locked (exported) view draws them. */
  private static Bitmap stickerPixels(StickerView view) {
    view.setLocked(true);
    Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(b)); // the photo is a sibling below, so only the stickers are drawn
    // Unlocked again before returning, so later touches meet the view in its earlier state.
    view.setLocked(false);
    return b;
  }

  private static Rect stickerBox(StickerView view) {
    Bitmap b = stickerPixels(view);
    // The box starts inverted (left = width, right = -1), so with no opaque pixel it stays empty;
    // right and bottom are inclusive pixel indices.
    Rect box = new Rect(b.getWidth(), b.getHeight(), -1, -1);
    for (int y = 0; y < b.getHeight(); y++) {
      for (int x = 0; x < b.getWidth(); x++) {
        // Only pixels more than half opaque count as sticker.
        if (Color.alpha(b.getPixel(x, y)) > 128) {
          box.set(Math.min(box.left, x), Math.min(box.top, y), Math.max(box.right, x), Math.max(box.bottom, y));
        }
      }
    }
    return box;
  }

  private static Bitmap grab(File video, String at) {
    // The frame is written next to the video, named after its time in seconds.
    File png = new File(video.getParent(), at + ".png");
    // With -ss before -i, ffmpeg seeks the input to that time before taking one frame.
    run("ffmpeg", "-y", "-loglevel", "error", "-ss", at, "-i", video.getPath(), "-frames:v", "1", png.getPath());
    return BitmapFactory.decodeFile(png.getPath());
  }

  private static String run(String... cmd) {
    try {
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      // The tool's output is the failure message, so a non-zero exit shows why.
      assertEquals(out, 0, p.waitFor());
      return out;
    } catch (Exception e) {
      // Start and wait failures become assertion errors, so callers need not declare checked
      // exceptions.
      throw new AssertionError(e);
    }
  }
}
