/*
 * Robolectric tests for the song picker that the single-photo editor opens: online songs unlocked
 * by a reward dialog and downloaded, device songs, a file browser, range trimming, and the song
 * path handed back to the editor. setUp resets Host, grants storage permissions, stores the
 * encrypted token and launches the editor on a camera photo. Every test starts with openSongs,
 * which records the editor's intent in songIntent so that later steps can relaunch it or deliver a
 * result against it. The helpers row, text, player and use wait for list rows, read labels, read
 * the private player and check the finished result.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.velvenia.photoeffect.activity.CategoryActivity;
import com.velvenia.photoeffect.activity.CreateVideoActivity;
import com.velvenia.photoeffect.activity.EditSinglePhotoActivity;
import com.velvenia.photoeffect.bean.SongItemBean;
import com.velvenia.photoeffect.host.AppServer;
import com.velvenia.photoeffect.host.Host;
import com.velvenia.photoeffect.host.Media;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.LoadPhoto;
import com.velvenia.photoeffect.utils.PrefsUtils;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SongTest {
  Context app = RuntimeEnvironment.getApplication();
  File storage = Environment.getExternalStorageDirectory();
  Activity editor;
  /**
   * Set only by openSongs, so relaunching the song screen or calling receiveResult needs openSongs
   * to have run first in the same test.
   */
  Intent songIntent;

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The token is stored encrypted and then encoded, and the online test expects the server to
    // receive the plain "tok-1", so the app decodes and decrypts it before sending.
    PrefsUtils.putString(app, PrefsUtils.appTokenKey, LoadPhoto.encode(new LoadPhoto().encrypt("tok-1")));
    Robolectric.buildActivity(CategoryActivity.class).setup();
    Uri photo = Uri.fromFile(new File(storage, "DCIM/Camera/beach.jpg"));
    // The editor gets the photo's file URI as a string in the croppedImage extra.
    editor = Host.launch(new Intent(app, EditSinglePhotoActivity.class).putExtra("croppedImage", photo.toString()));
  }

  @After
  public void tearDown() {
    shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable before the next test
  }

  /** The editor's song button opens SongActivity (for a result), as the editor sends it. */
  Activity openSongs() throws Exception {
    editor.findViewById(R.id.llSong).performClick();
    // Waits up to 5 s for the editor's next started intent and launches exactly that intent, so
    // the song screen runs with the extras the editor put on it.
    songIntent = Host.nextStarted(editor, 5000);
    return Host.launch(songIntent);
  }

  static View row(Activity a, int list, int i) {
    RecyclerView rv = a.findViewById(list);
    // getChildAt counts only laid-out children, so i must be a row that is on screen; the wait's
    // result is not checked.
    Host.idleUntil(() -> rv.getChildCount() > i, 10000);
    return rv.getChildAt(i);
  }

  static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  static MediaPlayer player(Activity songs) {
    // Read by reflection because the field is private; it is null until the screen creates a
    // player, which the online test checks for first.
    return ReflectionHelpers.getField(songs, "mediaPlayer");
  }

  /** Taps the selected row's Use and returns the path that comes back to the editor. */
  String use(Activity songs, View row) {
    row.findViewById(R.id.llUse).performClick();
    // Use can trim or copy before finishing, so this waits up to 30 s for finish() after
    // setResult.
    assertTrue(Host.idleUntil(songs::isFinishing, 30000));
    Dialog progress = ShadowDialog.getLatestDialog();
    // The latest dialog must be the progress dialog, with a percentage label and already
    // dismissed.
    assertTrue(((TextView) progress.findViewById(R.id.tvProgress)).getText().toString().endsWith("%") && !progress.isShowing());
    assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
    return shadowOf(songs).getResultIntent().getStringExtra("selSong");
  }

  @Test
  public void onlineSongDownloadsAfterTheRewardAndPlays() throws Exception {
    Activity songs = openSongs();
    // Once the first row exists, the list request has completed, so the server has recorded the
    // "songs" call and its token.
    row(songs, R.id.rvOnlineSong, 0);
    assertEquals("tok-1", AppServer.received.get("songs").get("token"));
    View second = row(songs, R.id.rvOnlineSong, 1);
    // Sizes are filled in after the list appears; waiting for the "KB" suffix and then rejecting "
    // | 0.00 KB" proves a real size was fetched.
    assertTrue(Host.idleUntil(() -> text(second, R.id.tvSize).endsWith("KB"), 10000));
    assertEquals("Ocean Breeze", text(second, R.id.tvSongName));
    assertEquals("00:10", text(second, R.id.tvDuration));
    assertNotEquals(" | 0.00 KB", text(second, R.id.tvSize));

    // The song is not yet on disk, so a tap opens the premium dialog instead of playing.
    second.performClick();
    Dialog premium = ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.premium_song), ((TextView) premium.findViewById(R.id.tvTitle)).getText());
    premium.findViewById(R.id.btnWatch).performClick();
    // After Watch, 5 s of looper time passes the 4 s reward timer, which lets the download start.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the reward stand-in's 4 s timer
    assertTrue(Host.idleUntil(() -> player(songs) != null && player(songs).isPlaying(), 30000));
    // The latest dialog is now the download progress, which ends at 100%.
    assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvProgress)).getText().toString());
    File song = new File(ActivityHelper.songDir, "Ocean Breeze.mp3");
    // The download is saved in ActivityHelper.songDir under the song's title plus .mp3, and its
    // length matches the listed 00:10 within 150 ms.
    assertEquals(10000, Media.durationMs(song.getPath()), 150);
    assertEquals(View.VISIBLE, row(songs, R.id.rvOnlineSong, 1).findViewById(R.id.llUse).getVisibility());

    // Now in the song folder: a tap plays at once, without the dialog.
    row(songs, R.id.rvOnlineSong, 1).findViewById(R.id.ivPlayVideo).performClick();
    // The play icon toggles: the song was playing after the download, so this tap pauses it.
    assertFalse(player(songs).isPlaying());
    int dialogs = ShadowDialog.getShownDialogs().size();
    // The dialog count is taken first, so an unchanged count proves that a downloaded song plays
    // without the premium dialog.
    row(songs, R.id.rvOnlineSong, 1).performClick();
    assertTrue(player(songs).isPlaying());
    assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

    // a later download whose link fails leaves the earlier song in place
    List<SongItemBean> listed = ReflectionHelpers.getField(songs, "onlineSongs");
    // Rewrites the path segment of the first song's URL so that its download fails.
    listed.get(0).songUrl = listed.get(0).songUrl.replace("files/songs/", "files/gone/");
    row(songs, R.id.rvOnlineSong, 0).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertTrue(Host.idleUntil(() -> app.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()), 10000));
    assertTrue(song.exists());
    // Tapping row 0 moved the selection, so row 1 is selected again before Use.
    row(songs, R.id.rvOnlineSong, 1).performClick();
    String selSong = use(songs, row(songs, R.id.rvOnlineSong, 1));
    // The range was never moved, so the full 10 s file comes back untrimmed.
    assertEquals(10000, Media.durationMs(selSong), 150);
  }

  @Test
  public void deviceSongsListPlayAndStop() throws Exception {
    Activity songs = openSongs();
    songs.findViewById(R.id.btnSong).performClick();
    assertEquals(View.VISIBLE, songs.findViewById(R.id.rvSong).getVisibility());
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      View r = row(songs, R.id.rvSong, i);
      // Row order is not fixed, so each row becomes one "name duration | size" string and is
      // matched with contains.
      rows.add(text(r, R.id.tvSongName) + " " + text(r, R.id.tvDuration) + text(r, R.id.tvSize));
    }
    assertTrue(rows.toString(), rows.contains("Morning.mp3 00:12 | 94.33 KB") && rows.contains("Evening.mp3 00:09 | 70.86 KB"));
    int evening = rows.get(0).startsWith("Evening") ? 0 : 1;
    row(songs, R.id.rvSong, evening).performClick();
    assertTrue(player(songs).isPlaying());
    // The range end label shows the selected song's full length.
    assertEquals("00:09", ((TextView) songs.findViewById(R.id.tvEndTime)).getText());
    row(songs, R.id.rvSong, evening).findViewById(R.id.ivPlayVideo).performClick();
    assertFalse(player(songs).isPlaying());
    // With playback stopped, the row's Use stays hidden.
    assertEquals(View.GONE, row(songs, R.id.rvSong, evening).findViewById(R.id.llUse).getVisibility());
  }

  @Test
  public void fileBrowserOpensFoldersPlaysAndGoesBackToTheTop() throws Exception {
    // Created before the screen opens, so the top level lists an empty folder.
    new File(storage, "Podcasts").mkdirs();
    Activity songs = openSongs();
    songs.findViewById(R.id.btnFileManager).performClick();
    RecyclerView rv = songs.findViewById(R.id.rvFileManager);
    View music = null;
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      // row(...) waits for each index to be laid out before its name is read.
      if (text(row(songs, R.id.rvFileManager, i), R.id.tvSongName).equals("Music")) music = rv.getChildAt(i);
    }
    music.performClick();
    View morning = row(songs, R.id.rvFileManager, 0);
    // Music holds exactly two entries, and the first one is an mp3 file.
    assertEquals(2, rv.getAdapter().getItemCount());
    assertTrue(text(morning, R.id.tvSongName).endsWith(".mp3"));
    morning.performClick();
    assertTrue(player(songs).isPlaying());

    // Going back to the root stops playback and relists the top level.
    songs.findViewById(R.id.llRoot).performClick();
    assertFalse(player(songs).isPlaying());
    // Waits up to 1 s for the top-level list, which has more than the two Music entries.
    Host.idleUntil(() -> rv.getAdapter().getItemCount() > 2, 1000);
    int podcasts = -1;
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      if (text(row(songs, R.id.rvFileManager, i), R.id.tvSongName).equals("Podcasts")) podcasts = i;
    }
    row(songs, R.id.rvFileManager, podcasts).performClick();
    // An empty folder shows the no-song message and hides the list.
    assertEquals(View.VISIBLE, songs.findViewById(R.id.tvNoStorageSong).getVisibility());
    assertEquals(View.GONE, rv.getVisibility());
  }

  @Test
  public void rangeAndUseTrimAndTheEditorExportsTheTrimmedSong() throws Exception {
    Activity songs = openSongs();
    songs.findViewById(R.id.btnFileManager).performClick();
    RecyclerView files = songs.findViewById(R.id.rvFileManager);
    for (int i = 0; i < files.getAdapter().getItemCount(); i++) {
      if (text(row(songs, R.id.rvFileManager, i), R.id.tvSongName).equals("Music")) files.getChildAt(i).performClick();
    }
    int morning = text(row(songs, R.id.rvFileManager, 0), R.id.tvSongName).startsWith("Morning") ? 0 : 1;
    row(songs, R.id.rvFileManager, morning).performClick();
    View bar = songs.findViewById(R.id.sbSongRange);
    // On a 12 s bar the start thumb moves from 0 to 2 s, then the end thumb moves from 12 to 7 s,
    // giving a 5 s range.
    drag(bar, 0, 2, 12);
    drag(bar, 12, 7, 12);
    assertEquals("00:02", ((TextView) songs.findViewById(R.id.tvStartTime)).getText());
    assertEquals("00:07", ((TextView) songs.findViewById(R.id.tvEndTime)).getText());
    // After 6 s of looper time, a loop over 2–7 s must still report a position in [2000, 7000).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the chosen range plays in a loop
    int at = player(songs).getCurrentPosition();
    assertTrue("at " + at, at >= 2000 && at < 7000);
    String selSong = use(songs, row(songs, R.id.rvFileManager, morning));
    assertEquals(5000, Media.durationMs(selSong), 150);

    // Hands the result to the editor as the answer to songIntent, which sets its songPath.
    shadowOf(editor).receiveResult(songIntent, Activity.RESULT_OK, shadowOf(songs).getResultIntent());
    assertEquals(selSong, ReflectionHelpers.getField(editor, "songPath"));
    editor.findViewById(R.id.llExportVideo).performClick();
    Intent export = Host.nextStarted(editor, 5000);
    assertEquals(CreateVideoActivity.class.getName(), export.getComponent().getClassName());
    // The export command reads the trimmed file as its amovie input, and the duration extra is
    // 5000 ms × 1000 = "5000000".
    assertTrue(export.getStringExtra("cmd").contains("amovie=" + selSong + ":"));
    assertEquals("5000000", export.getStringExtra("duration"));
  }

  /** Drags the range bar's thumb that sits at value from to value to (bar of 0..max seconds). */
  static void drag(View bar, int from, int to, int max) {
    // r is a 10 dp inset in pixels, and w is the track between the insets. For example, with
    // density 1 and width 260, r = 10 and w = 240, so value 2 of 12 gives x = 10 + 240·2/12 = 50.
    // w is a float, so the division is not truncated.
    float r = 10 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r;
    long t = SystemClock.uptimeMillis();
    // Down, move and up share one timestamp and y = 10, so only x moves the thumb.
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r + w * from / max, 10, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, r + w * to / max, 10, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r + w * to / max, 10, 0));
  }

  @Test
  public void useWithNoSongTabsAndNoInternet() throws Exception {
    Activity songs = openSongs();
    songs.findViewById(R.id.btnSong).performClick();
    View r = row(songs, R.id.rvSong, 0);
    r.performClick();
    View use = row(songs, R.id.rvSong, 0).findViewById(R.id.llUse);
    // The Use view is held from before the tab switch, which clears the selection, so tapping it
    // has no song to use.
    songs.findViewById(R.id.btnSong).performClick(); // a tab switch drops the selection
    use.performClick();
    // With no selection, Use shows null_song_error and the screen stays open.
    assertEquals(app.getString(R.string.null_song_error), ShadowToast.getTextOfLatestToast());
    assertFalse(songs.isFinishing());

    TabLayout tabs = songs.findViewById(R.id.tabLayout);
    int[] panes = {R.id.rvOnlineSong, R.id.rvSong, R.id.llFileManager};
    int[] buttons = {R.id.btnOnlineSong, R.id.btnSong, R.id.btnFileManager};
    // Selects each tab, then clicks another button and back: for i = 2 the other button is index
    // (2+1)%3 = 0. The tabs and the buttons must both show the matching pane.
    for (int i : new int[] {2, 1, 0}) {
      tabs.getTabAt(i).select();
      assertEquals(View.VISIBLE, songs.findViewById(panes[i]).getVisibility());
      songs.findViewById(buttons[(i + 1) % 3]).performClick();
      songs.findViewById(buttons[i]).performClick();
      assertEquals(View.VISIBLE, songs.findViewById(panes[i]).getVisibility());
    }

    // No active network makes the screen treat the device as offline.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    // Cleared so that the missing "songs" entry proves the offline launch made no request.
    AppServer.received.clear();
    Activity offline = Host.launch(songIntent);
    offline.findViewById(R.id.btnOnlineSong).performClick();
    TextView noData = offline.findViewById(R.id.tvNoData);
    assertEquals(View.VISIBLE, noData.getVisibility());
    assertEquals(app.getString(R.string.no_internet), noData.getText().toString());
    assertNull(AppServer.received.get("songs"));
  }
}
