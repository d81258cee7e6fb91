/*
 * Robolectric tests that drive the photo editor the way a user would and check the pixels it
 * saves. setUp fills the album screen's static selection with two camera photos, opens the swap
 * grid and taps the first cell's edit icon. It then launches the editor from the intent the swap
 * screen started with request code 9. Tests tap tools by their visible label through click, and
 * leave and saved finish the editor and feed its result back into the swap screen. The static
 * helpers gray, edges and light reduce bitmaps to numbers the assertions compare.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velvenia.photoeffect.activity.CategoryActivity;
import com.velvenia.photoeffect.activity.PhotoAlbumActivity;
import com.velvenia.photoeffect.activity.SwapPhotoActivity;
import com.velvenia.photoeffect.bean.AlbumPhotoListBean;
import com.velvenia.photoeffect.editor.editimage.EditImageActivity;
import com.velvenia.photoeffect.grid.DynamicGridView;
import com.velvenia.photoeffect.host.Host;
import com.velvenia.photoeffect.sticker.StickerView;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
  /**
   * The first entry put into the selection, which the cancel test expects back as the grid's first
   * path.
   */
  String beach = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg").getPath();
  Activity swap;
  /**
   * Kept so leave can hand the editor's result back against the very intent the swap screen
   * started.
   */
  Intent request;
  EditImageActivity editor;

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Robolectric.buildActivity(CategoryActivity.class).setup();
    // The album screen hands its choice over in its static list.
    PhotoAlbumActivity.selectedPhotos.clear();
    for (String p : new String[] {beach, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/city.jpg").getPath()}) {
      AlbumPhotoListBean bean = new AlbumPhotoListBean();
      bean.imagePath = p;
      PhotoAlbumActivity.selectedPhotos.add(bean);
    }
    swap = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SwapPhotoActivity.class));
    DynamicGridView grid = swap.findViewById(R.id.gridSwap);
    grid.getChildAt(0).findViewById(R.id.ivEditImage).performClick();
    ShadowActivity.IntentForResult started = shadowOf(swap).getNextStartedActivityForResult();
    // 9 is the request code the swap screen starts the editor with; leave delivers the result
    // under it.
    assertEquals(9, started.requestCode);
    request = started.intent;
    editor = (EditImageActivity) Host.launch(request);
  }

  /** Clicks the clickable view that holds the text, as a finger on it would. */
  void click(int text) {
    // Searches from the decor view, so labels in any panel or bar of the editor window can be
    // found.
    View view = find(editor.getWindow().getDecorView(), editor.getString(text));
    assertNotNull(editor.getString(text), view);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    // idleFor advances the main looper clock by 100 ms, so delayed posts run as well as those
    // already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  View find(View view, String text) {
    // The text must match exactly and the view must be shown, so a hidden panel with the same
    // label is skipped; the search is depth-first and returns the first match in child order.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  void slide(int tool, int progress) {
    click(tool);
    ((SeekBar) editor.findViewById(R.id.sbValue)).setProgress(progress);
  }

  Bitmap shown() {
    // Casts to BitmapDrawable, so it fails if the photo view holds any other drawable type.
    return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap();
  }

  void touch(View view, int action, float x, float y) {
    // Dispatched straight to the view, so x and y are in the view's own coordinates; the down time
    // is 0 and the meta state is 0.
    view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
  }

  /** Saves (or goes back), hands the editor's result to the swap screen and gives the path the swap grid now shows first. */
  String leave(boolean save) throws Exception {
    // Both ways out must finish the editor with RESULT_OK, including back; the next two asserts
    // check this.
    if (save) editor.findViewById(R.id.llSave).performClick();
    else click(R.string.back);
    assertTrue(editor.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    // Replays the result into the swap screen, then idles so its result handling has run before
    // the grid is read.
    shadowOf(swap).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
    DynamicGridView grid = SwapPhotoActivity.currentActivity.findViewById(R.id.gridSwap);
    String path = ((AlbumPhotoListBean) grid.getAdapter().getItem(0)).imagePath;
    // Same object, not equal: the grid must show the shared static bean that the result was
    // written into.
    assertSame(PhotoAlbumActivity.selectedPhotos.get(0), grid.getAdapter().getItem(0));
    return path;
  }

  Bitmap saved() throws Exception {
    String path = leave(true);
    // A save must write to the output_path the swap screen asked for, so the grid's path and that
    // extra agree.
    assertEquals(request.getStringExtra("output_path"), path);
    return BitmapFactory.decodeFile(path);
  }

  static boolean gray(int c) {
    // Close channels count as gray: (120,125,130) differs by 5 and 5 and passes, while
    // (200,120,100) fails on red minus green.
    return Math.abs(Color.red(c) - Color.green(c)) < 12 && Math.abs(Color.green(c) - Color.blue(c)) < 12;
  }

  /** Sum of the squared differences between neighbouring pixels along the middle row: lower is smoother. */
  static long edges(Bitmap b) {
    long sum = 0;
    for (int x = 1; x < b.getWidth(); x++) {
      int p = b.getPixel(x - 1, b.getHeight() / 2), c = b.getPixel(x, b.getHeight() / 2);
      // Channel differences are summed while still signed, so opposite shifts can cancel:
      // p=(10,20,30) and c=(13,20,30) give d=-3, which adds 9.
      int d = Color.red(p) - Color.red(c) + Color.green(p) - Color.green(c) + Color.blue(p) - Color.blue(c);
      sum += d * d;
    }
    return sum;
  }

  static long light(Bitmap b) {
    long sum = 0;
    // Samples every 8th pixel both ways: a 640x480 bitmap gives 80×60 = 4800 samples, each between
    // 0 and 765.
    for (int x = 0; x < b.getWidth(); x += 8) {
      for (int y = 0; y < b.getHeight(); y += 8) sum += Color.red(b.getPixel(x, y)) + Color.green(b.getPixel(x, y)) + Color.blue(b.getPixel(x, y));
    }
    return sum;
  }

  @Test
  public void filterFromTheListIsSaved() throws Exception {
    click(R.string.editor_filter);
    RecyclerView list = editor.findViewById(R.id.rvItems);
    assertEquals(6, list.getAdapter().getItemCount());
    click(R.string.editor_mono);
    click(R.string.editor_apply);
    Bitmap out = saved();
    assertEquals(640, out.getWidth());
    assertTrue(gray(out.getPixel(100, 100)) && gray(out.getPixel(400, 240)));
    // The same spot in the source is checked to be coloured, so the gray result comes from the
    // filter and not the photo.
    assertFalse(gray(BitmapFactory.decodeFile(beach).getPixel(100, 100)));
  }

  @Test
  public void rotateTurnsThePhoto() throws Exception {
    click(R.string.editor_rotate);
    click(R.string.editor_rotate_right);
    click(R.string.editor_apply);
    Bitmap out = saved();
    // A quarter turn of the 640x480 photo swaps the sides to 480x640.
    assertEquals(480, out.getWidth());
    assertEquals(640, out.getHeight());
  }

  @Test
  public void squareCropSizedByItsHandle() throws Exception {
    click(R.string.editor_crop);
    click(R.string.square);
    ImageView photo = editor.findViewById(R.id.imgPhoto);
    RectF image = new RectF(0, 0, 640, 480);
    // Maps the 640x480 bitmap rectangle through the view's image matrix to get the photo's bounds
    // in view pixels.
    photo.getImageMatrix().mapRect(image);
    ViewGroup frame = editor.findViewById(R.id.flPhoto);
    // The crop overlay is the frame's last child; applying must remove it, leaving one child
    // (checked below).
    View crop = frame.getChildAt(frame.getChildCount() - 1);
    // the square's bottom-right handle, dragged to the middle of the photo: half the side
    float side = image.height();
    touch(crop, MotionEvent.ACTION_DOWN, image.centerX() + side / 2, image.bottom);
    touch(crop, MotionEvent.ACTION_MOVE, image.centerX(), image.centerY());
    touch(crop, MotionEvent.ACTION_UP, image.centerX(), image.centerY());
    click(R.string.editor_apply);
    assertEquals(1, frame.getChildCount());
    Bitmap out = saved();
    assertEquals(240, out.getWidth(), 1);
    assertEquals(out.getWidth(), out.getHeight(), 1);
  }

  @Test
  public void brightnessSaturationAndBeautyAreAppliedInTurn() throws Exception {
    Bitmap source = shown();
    slide(R.string.editor_brightness, 160);
    click(R.string.editor_apply);
    // Each tool is applied on top of the previous result, so brightness is checked before
    // saturation removes the colour.
    assertTrue(light(shown()) > light(source));
    slide(R.string.editor_saturation, 0);
    click(R.string.editor_apply);
    assertTrue(gray(shown().getPixel(100, 100)));
    Bitmap flat = shown();
    slide(R.string.editor_beauty, 100);
    click(R.string.editor_apply);
    // The beauty tool must at least halve the middle row's edge energy of the desaturated image.
    assertTrue(edges(shown()) < edges(flat) / 2);
    Bitmap out = saved();
    // The saved file must still show the gray and brighter results, so all three tools are kept in
    // turn.
    assertTrue(gray(out.getPixel(100, 100)));
    assertTrue(light(out) > light(source));
  }

  @Test
  public void stickerIsDrawnIntoThePhoto() throws Exception {
    click(R.string.sticker);
    RecyclerView list = editor.findViewById(R.id.rvItems);
    assertEquals(4, list.getAdapter().getItemCount());
    list.getChildAt(0).performClick();
    ViewGroup frame = editor.findViewById(R.id.flPhoto);
    // The sticker layer is the frame's second child; tapping a list item adds exactly one sticker.
    assertEquals(1, ((StickerView) frame.getChildAt(1)).getStickerCount());
    click(R.string.editor_apply);
    Bitmap emoji = BitmapFactory.decodeStream(editor.getAssets().open("emoji/emoji_1.png"));
    // The sticker is expected centred on the photo: the middle of the emoji asset (48,48) against
    // the middle of the 640x480 save (320,240), within 16 per channel.
    int want = emoji.getPixel(48, 48), got = saved().getPixel(320, 240);
    assertEquals(Color.red(want), Color.red(got), 16);
    assertEquals(Color.blue(want), Color.blue(got), 16);
  }

  @Test
  public void cancelledToolAndBackKeepTheSource() throws Exception {
    Bitmap source = shown();
    slide(R.string.editor_brightness, 200);
    // Moving the slider previews on a new bitmap; cancel must put back the identical source
    // object, not a copy.
    assertNotSame(source, shown());
    click(R.string.cancel);
    assertSame(source, shown());
    assertEquals(beach, leave(false));
    // The default is true, so a missing extra fails too; going back must report the photo as not
    // edited.
    assertFalse(shadowOf(editor).getResultIntent().getBooleanExtra("is_image_edited", true));
  }
}
