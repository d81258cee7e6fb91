/*
 * Drives the home and category screens from the splash onward against the test server. It covers
 * the first-run copy of the bundled song and animations and the storage permission flow. It also
 * covers which screen each edit button opens depending on the server's moreApp flag, the more-apps
 * list, and the finish screen with and without its apps. Server settings are set before every run
 * because the splash reads them on its way to the home screen.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velvenia.photoeffect.activity.CategoryActivity;
import com.velvenia.photoeffect.activity.FinishActivity;
import com.velvenia.photoeffect.activity.MoreAppsActivity;
import com.velvenia.photoeffect.activity.PhotoAlbumActivity;
import com.velvenia.photoeffect.activity.SplashActivity;
import com.velvenia.photoeffect.activity.StartActivity;
import com.velvenia.photoeffect.activity.VideoAlbumActivity;
import com.velvenia.photoeffect.api.ApiClient;
import com.velvenia.photoeffect.host.AppServer;
import com.velvenia.photoeffect.host.Host;
import com.velvenia.photoeffect.utils.ActivityHelper;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
  private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
  private final Context app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    AppServer.settings.setProperty("flag", "normal");
    AppServer.settings.setProperty("version", "1");
  }

  /** Runs the app from its start to the home screen, with the server's moreApp flag. */
  private static Activity home(boolean moreApp) throws Exception {
    // The flag is set before the splash is built, because the app reads it during the start-up
    // run.
    AppServer.settings.setProperty("moreApp", String.valueOf(moreApp));
    // Waits up to 15 seconds for the splash to open the next screen, and launches that screen.
    return Host.launch(Host.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000));
  }

  /** ... and taps Start creation there. */
  private static CategoryActivity startToCategory(boolean moreApp) throws Exception {
    Activity start = home(moreApp);
    click(start, R.id.llStartCreation);
    return (CategoryActivity) Host.launch(Host.nextStarted(start, 2000));
  }

  /**
   * Idling the main looper runs whatever the click posted, so a started screen or dialog is in
   * place when the test looks.
   */
  private static void click(Activity a, int id) {
    a.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Takes the next intent the activity started and fails unless it targets the expected class.
   */
  private static Intent next(Activity a, Class<?> expected) {
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(expected.getName(), next.getComponent().getClassName());
    return next;
  }

  /**
   * An animation counts as copied when its gif and thumb are non-empty and its png_10 folder holds
   * exactly ten frames.
   */
  private static boolean copied(String name) {
    File dir = new File(ActivityHelper.animationDir, name);
    String[] frames = new File(dir, "png_10").list();
    return new File(dir, name + ".gif").length() > 0 && new File(dir, ActivityHelper.animConfigName).length() > 0
        && frames != null && frames.length == 10;
  }

  @Test
  public void grantedStorageCopiesTheSongAndEveryAnimation() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    startToCategory(false);
    // The copy finishes after the screen has opened, so the test waits for both animations.
    assertTrue(Host.idleUntil(() -> copied("ecoy") && copied("bubble"), 20000));
    File song = new File(ActivityHelper.songDir, "default_song.mp3");
    try (InputStream raw = app.getResources().openRawResource(R.raw.default_song)) {
      // The song in the song folder must be a byte-for-byte copy of the raw resource.
      assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(song.toPath()));
    }
    File gif = new File(ActivityHelper.animationDir, "ecoy/ecoy.gif");
    // The asset has no extension and is copied under the animation's name plus .gif.
    try (InputStream asset = app.getAssets().open("animations/ecoy/ecoy")) {
      assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(gif.toPath()));
    }

    // an incomplete frame folder is copied again
    File frame = new File(ActivityHelper.animationDir, "bubble/png_10/bubble_004.png");
    assertTrue(frame.delete());
    // Opening the category screen again checks the frame folder and restores the deleted frame.
    Host.launch(new Intent(app, CategoryActivity.class));
    assertTrue(Host.idleUntil(frame::exists, 20000));
  }

  @Test
  public void deniedStorageShowsTheDialogsAndAGrantResumesTheButton() throws Exception {
    CategoryActivity category = startToCategory(false);
    // Opening the screen asks for storage under code 1; a button asks under its own code, 17 for
    // single-photo editing.
    assertEquals(1, shadowOf(category).getLastRequestedPermission().requestCode);
    click(category, R.id.ivEditSingle);
    ShadowActivity.PermissionsRequest asked = shadowOf(category).getLastRequestedPermission();
    assertEquals(17, asked.requestCode);

    // denied, can ask again: the rationale, whose Ok asks again under the button's code
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
    // Both permissions denied while the system still allows asking leads to the rationale dialog.
    category.onRequestPermissionsResult(17, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
    // The dialog's Ok sits on the negative button, and it asks for the permissions again as a new
    // request.
    rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // A different request object with the same code shows that a second request was made on behalf
    // of the same button.
    assertNotSame(asked, shadowOf(category).getLastRequestedPermission());
    assertEquals(17, shadowOf(category).getLastRequestedPermission().requestCode);

    // never ask again: the settings dialog, whose Ok opens the app's settings
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
    // Once the system no longer allows asking, a denial shows the settings dialog instead.
    category.onRequestPermissionsResult(17, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
    assertNotSame(rationale, settings);
    settings.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // That dialog's Ok opens the app's details page in the system settings.
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(category).getNextStartedActivity().getAction());

    // granted later: the copy runs and the single-photo album opens
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    // A grant delivered under code 17 starts the copy and also carries out the single-photo tap
    // that asked for it.
    category.onRequestPermissionsResult(17, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    assertTrue(next(category, PhotoAlbumActivity.class).getBooleanExtra("isSinglePhoto", false));
    assertTrue(Host.idleUntil(() -> copied("ecoy"), 20000));
  }

  @Test
  public void buttonsOpenTheAlbumsOrFirstTheMoreApps() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    // Without the moreApp flag each button opens its album directly, and an extra tells the photo
    // album whether it is single or multiple editing.
    CategoryActivity category = startToCategory(false);
    click(category, R.id.ivEditSingle);
    assertTrue(next(category, PhotoAlbumActivity.class).getBooleanExtra("isSinglePhoto", false));
    click(category, R.id.ivEditMultiple);
    assertFalse(next(category, PhotoAlbumActivity.class).getBooleanExtra("isSinglePhoto", true));
    click(category, R.id.ivEditVideo);
    next(category, VideoAlbumActivity.class);

    // With the flag, every button first opens the more-apps screen and passes the button's
    // position, 0 to 2, as the selected option.
    CategoryActivity withMoreApps = startToCategory(true);
    int[] buttons = {R.id.ivEditSingle, R.id.ivEditMultiple, R.id.ivEditVideo};
    for (int option = 0; option < 3; option++) {
      click(withMoreApps, buttons[option]);
      assertEquals(option, next(withMoreApps, MoreAppsActivity.class).getIntExtra("selectedOption", -1));
    }
  }

  @Test
  public void moreAppsListsTheAppsAndGoesOn() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    CategoryActivity category = startToCategory(true);
    click(category, R.id.ivEditMultiple);
    Activity more = Host.launch(next(category, MoreAppsActivity.class));
    RecyclerView list = more.findViewById(R.id.rvMoreAppsList);
    // The list comes from the server, so the test waits for its three apps.
    assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 10000));
    assertEquals("Slideshow Maker", ((TextView) list.getChildAt(1).findViewById(R.id.tvAppName)).getText().toString());
    list.getChildAt(1).findViewById(R.id.ivMoreAppThumb).performClick();
    // Tapping an app's thumb opens its store page through a market URI.
    assertEquals("market://details?id=com.example.slideshow", shadowOf(more).getNextStartedActivity().getDataString());
    click(more, R.id.btnContinue);
    // Continue opens the album for option 1, multiple photos, and closes the more-apps screen.
    assertFalse(next(more, PhotoAlbumActivity.class).getBooleanExtra("isSinglePhoto", true));
    assertTrue(more.isFinishing());
  }

  @Test
  public void finishShowsTheAppsOrAMessageAndItsButtons() throws Exception {
    home(true);
    Activity finish = Host.launch(new Intent(app, FinishActivity.class));
    RecyclerView grid = finish.findViewById(R.id.rvMoreAppsList);
    assertTrue(Host.idleUntil(() -> grid.getChildCount() == 3, 10000));
    // The slider appears once the apps have loaded.
    assertTrue(Host.idleUntil(() -> finish.findViewById(R.id.rlSlider).getVisibility() == View.VISIBLE, 10000));
    click(finish, R.id.btnRateUs);
    assertEquals("market", shadowOf(finish).getNextStartedActivity().getData().getScheme());
    click(finish, R.id.btnCancel);
    assertTrue(finish.isFinishing());

    // a failed request: the message instead of the grid
    ApiClient.adsBaseUrl = "http://127.0.0.1:1/";
    // With the ads server unreachable, the screen shows the error message in place of the grid.
    Activity failed = Host.launch(new Intent(app, FinishActivity.class));
    TextView message = failed.findViewById(R.id.tvNoMoreApps);
    assertTrue(Host.idleUntil(() -> message.getVisibility() == View.VISIBLE, 10000));
    assertEquals(app.getString(R.string.went_wrong), message.getText().toString());

    // no more apps: the ad block gives way to the exit panel; Exit closes the app
    Activity start = home(false);
    Activity off = Host.launch(new Intent(app, FinishActivity.class));
    // With moreApp false the finish screen hides its ad block.
    assertEquals(View.GONE, off.findViewById(R.id.llAds).getVisibility());
    click(off, R.id.btnExit);
    // Exit closes the finish screen and also the home screen opened earlier.
    assertTrue(off.isFinishing() && start.isFinishing());
  }
}
