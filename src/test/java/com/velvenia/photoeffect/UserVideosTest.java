/*
 * Robolectric tests of the saved-videos list reached from the start screen and of the share screen
 * it opens. setUp calls Host.setUp, grants storage read and write permissions and points dir at
 * the app's external Movies directory. video() writes real MP4 clips into dir with an external
 * ffmpeg process, and the list screen is expected to show what is there. myCreation drives the
 * start screen's button to the list and waits for the expected row count. click idles the main
 * looper after each click so that later clicks in the same test register.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velvenia.photoeffect.activity.*;
import com.velvenia.photoeffect.host.Host;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserVideosTest {
  Context app = RuntimeEnvironment.getApplication();
  /**
   * Reassigned in setUp before each test; every clip and stray file the tests create is written
   * here.
   */
  File dir;

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    dir = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
  }

  /** A short exported video, made with ffmpeg as the samples are. */
  File video(String name, String source) throws Exception {
    File f = new File(dir, name);
    // The lavfi input builds a synthetic clip from the named source filter (testsrc or smptebars
    // here): 1 second at 160x160 and 10 frames per second, so 10 frames. -y overwrites an existing
    // file, and a nonzero ffmpeg exit code fails the test at once.
    assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", source + "=duration=1:size=160x160:rate=10",
        "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start().waitFor());
    return f;
  }

  /** Opens My creation from the start screen. */
  RecyclerView myCreation(int videos) throws Exception {
    Activity start = Host.launch(new Intent(app, StartActivity.class));
    start.findViewById(R.id.llMyCreation).performClick();
    // The click only requests the next activity; Host.nextStarted returns its Intent and
    // Host.launch creates it, so the screen used below is the list, not the start screen.
    Activity screen = Host.launch(Host.nextStarted(start, 5000));
    RecyclerView list = screen.findViewById(R.id.rvUserVideosList);
    // Rows may not exist right after launch, so the child count is polled until it equals the
    // expected number; passing 0 checks that nothing is listed.
    assertTrue(Host.idleUntil(() -> list.getChildCount() == videos, 10000));
    return list;
  }

  static void click(View view) {
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's debounced clicks on again
  }

  @Test
  public void myCreationListsOpensAndDeletesTheVideos() throws Exception {
    // Two different sources give two distinguishable clips; the test does not assume the order the
    // list shows them in.
    File a = video("Video20250101_100000.mp4", "testsrc"), b = video("Video20250102_100000.mp4", "smptebars");
    RecyclerView list = myCreation(2);
    Activity screen = (Activity) list.getContext();
    assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    assertTrue(Host.idleUntil(() -> list.getChildAt(0).findViewById(R.id.ivThumb).isShown() && list.getChildAt(1).findViewById(R.id.ivThumb).isShown(), 10000));
    String first = ((TextView) list.getChildAt(0).findViewById(R.id.tvVideoName)).getText().toString();
    // Whichever name sits in row 0 becomes open and the other becomes other, so the checks below
    // hold for any sort order the adapter uses.
    File open = first.equals(a.getName()) ? a : b, other = open == a ? b : a;
    assertEquals(other.getName(), ((TextView) list.getChildAt(1).findViewById(R.id.tvVideoName)).getText().toString());

    list.getChildAt(0).performClick();
    Intent share = Host.nextStarted(screen, 2000);
    assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
    // The share screen receives the absolute path under the savedFilePath extra.
    assertEquals(open.getPath(), share.getStringExtra("savedFilePath"));

    list.getChildAt(1).findViewById(R.id.ivDelete).performClick();
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app.getString(R.string.confirm_delete_msg), shadowOf(confirm).getMessage().toString());
    assertEquals(app.getColor(R.color.colorAccent), confirm.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
    assertTrue(other.exists());
    // click idles the main looper, so anything the button posted runs before the file checks
    // below.
    click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
    assertFalse(other.exists());
    // The deleted path must also be handed to the media scanner, which the Robolectric shadow
    // records.
    assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(other.getPath()));
    // One row must remain, for the clip that was opened and not deleted.
    assertEquals(1, list.getAdapter().getItemCount());
    assertTrue(open.exists());
  }

  @Test
  public void emptyFilesAreLeftOutAndNoVideosShowTheText() throws Exception {
    File only = video("Video20250103_100000.mp4", "testsrc");
    // A zero-byte file with a matching name: myCreation(1) passes only if this file is left out of
    // the list.
    new File(dir, "Video20250104_100000.mp4").createNewFile();
    RecyclerView list = myCreation(1);
    Activity screen = (Activity) list.getContext();
    list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
    click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    assertFalse(only.exists());
    // Deleting the last listed clip must hide the list and show the empty-state text.
    assertEquals(View.GONE, list.getVisibility());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoUserVideos).getVisibility());
    click(screen.findViewById(R.id.ivBack));
    assertTrue(screen.isFinishing());

    // A fresh launch with nothing readable in dir; the empty text must become shown on its own,
    // not only after a deletion.
    View none = ((Activity) myCreation(0).getContext()).findViewById(R.id.tvNoUserVideos);
    assertTrue(Host.idleUntil(none::isShown, 5000));
  }

  @Test
  public void aVideoThatCannotBeReadStopsItsLoader() throws Exception {
    // Plain text under an .mp4 name still makes a row, and that row's loader must end GONE rather
    // than keep showing.
    Files.write(new File(dir, "Video20250106_100000.mp4").toPath(), "not a video".getBytes());
    View row = myCreation(1).getChildAt(0);
    assertTrue(Host.idleUntil(() -> row.findViewById(R.id.loader).getVisibility() == View.GONE, 10000));
  }

  @Test
  public void shareSendsTheVideoToTheAppOrSaysItIsMissing() throws Exception {
    File file = video("Video20250105_100000.mp4", "testsrc");
    Activity share = Host.launch(new Intent(app, ShareVideoActivity.class).putExtra("savedFilePath", file.getPath()));
    Player player = ((PlayerView) share.findViewById(R.id.videoView)).getPlayer();
    assertTrue(player.getPlayWhenReady());
    assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().localConfiguration.uri);
    int[] buttons = {R.id.shareOnWp, R.id.shareOnFB, R.id.shareOnInsta};
    String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
    int[] names = {R.string.whatsapp, R.string.facebook, R.string.instagram};
    for (int i = 0; i < 3; i++) {
      click(share.findViewById(buttons[i]));
      assertEquals(app.getString(R.string.app_not_installed, app.getString(names[i])), ShadowToast.getTextOfLatestToast());
      assertNull(shadowOf(share).getNextStartedActivity());

      ResolveInfo info = new ResolveInfo();
      info.activityInfo = new ActivityInfo();
      info.activityInfo.packageName = packages[i];
      info.activityInfo.name = packages[i] + ".Share";
      // The registered intent fixes action, type and package, so the button's intent must match
      // all three to resolve.
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*").setPackage(packages[i]), info);
      click(share.findViewById(buttons[i]));
      Intent sent = shadowOf(share).getNextStartedActivity();
      assertEquals(Intent.ACTION_SEND, sent.getAction());
      assertEquals(packages[i], sent.getPackage());
      Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
      // The stream must be a content URI carrying the read-permission grant, not a file path.
      assertEquals("content", stream.getScheme());
      assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
    click(share.findViewById(R.id.shareWithMore));
    Intent chooser = shadowOf(share).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertNull(any.getPackage());
    assertEquals("video/*", any.getType());
    click(share.findViewById(R.id.ivBack));
    assertTrue(share.isFinishing());
  }
}
