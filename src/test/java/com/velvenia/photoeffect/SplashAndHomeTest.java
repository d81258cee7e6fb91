/*
 * Robolectric tests for the splash screen's choice between its update screen and StartActivity,
 * based on the server's flag, version and buttonSkip settings, and for the home screen's rows,
 * storage permission flow and Back handling. setUp resets Host and writes default server settings.
 * splash() overrides flag and version, clears the recorded requests, then builds a SplashActivity,
 * so each scenario is judged only on its own requests. assertGoesOn waits up to 15 s for
 * StartActivity to be started. click idles the main looper after each tap so that repeated taps
 * are not swallowed.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.velvenia.photoeffect.activity.AnimationStoreActivity;
import com.velvenia.photoeffect.activity.CategoryActivity;
import com.velvenia.photoeffect.activity.FinishActivity;
import com.velvenia.photoeffect.activity.SplashActivity;
import com.velvenia.photoeffect.activity.StartActivity;
import com.velvenia.photoeffect.activity.UserVideosActivity;
import com.velvenia.photoeffect.api.ApiClient;
import com.velvenia.photoeffect.host.AppServer;
import com.velvenia.photoeffect.host.Host;
import com.velvenia.photoeffect.utils.PrefsUtils;
import com.velvenia.photoeffect.utils.RemovePhoto;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashAndHomeTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    // Defaults for every test. The buttonSkip label is a quoted string, which one test replaces
    // with the bare word null.
    AppServer.settings.setProperty("flag", "normal");
    AppServer.settings.setProperty("version", "1");
    AppServer.settings.setProperty("moreApp", "false");
    AppServer.settings.setProperty("buttonSkip", "\"Skip\"");
  }

  private SplashActivity splash(String flag, String version) {
    AppServer.settings.setProperty("flag", flag);
    AppServer.settings.setProperty("version", version);
    AppServer.received.clear();
    return Robolectric.buildActivity(SplashActivity.class).setup().get();
  }

  /** A tap, then the main looper runs (the click debouncer re-arms there, as between a user's taps). */
  private static void click(Activity a, int id) {
    a.findViewById(id).performClick();
    // Idling lets the click debouncer re-arm, so the next tap in the test is not ignored.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static boolean updateShown(Activity a) {
    return a.findViewById(R.id.llUpdate).getVisibility() == View.VISIBLE;
  }

  private static void assertGoesOn(Activity splash) {
    // Null means nothing was started within the 15 s wait.
    Intent next = Host.nextStarted(splash, 15000);
    assertNotNull(next);
    assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void updateFlagsShowOrSkipTheUpdateScreen() {
    // move: update screen without Skip, whatever the version; Download opens the link
    SplashActivity move = splash("move", "1");
    // The move flag shows the update screen even at the installed version, and it offers no Skip.
    assertTrue(Host.idleUntil(() -> updateShown(move), 10000));
    assertEquals(View.GONE, move.findViewById(R.id.tvSkip).getVisibility());
    assertEquals("A new version with more animations is ready.", move.<TextView>findViewById(R.id.tvUpdateDesc).getText().toString());
    click(move, R.id.tvDownload);
    // Download starts a VIEW of the Play Store listing. Nothing else follows within 2.5 s, so the
    // splash does not go on.
    Intent view = shadowOf(move).getNextStartedActivity();
    assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.velvenia.photoeffect"), view.getData());
    assertNull(Host.nextStarted(move, 2500));

    // force/skip above the installed versionCode 1: update screen with Skip, which goes on with the token
    SplashActivity force = splash("force", "2");
    assertTrue(Host.idleUntil(() -> updateShown(force), 10000));
    assertEquals(View.VISIBLE, force.findViewById(R.id.tvSkip).getVisibility());
    // No token request is made while the update screen waits.
    assertNull(AppServer.received.get("token"));
    click(force, R.id.tvSkip);
    assertGoesOn(force);
    // Skip goes on to StartActivity and only then requests the token.
    assertNotNull(AppServer.received.get("token"));

    // skip at the installed version, and normal above it, go straight on
    SplashActivity skip = splash("skip", "1");
    // With skip at version 1, which equals the installed versionCode, the splash goes straight on
    // and the update screen never appears.
    assertGoesOn(skip);
    assertFalse(updateShown(skip));
    SplashActivity normal = splash("normal", "5");
    assertGoesOn(normal);
    // The normal flag goes on even with a higher version, and it still requests a token.
    assertNotNull(AppServer.received.get("token"));

    // a config that gives no Skip label still shows the update, without Skip; a flag the app doesn't know goes on
    AppServer.settings.setProperty("buttonSkip", "null");
    SplashActivity noLabel = splash("force", "2");
    assertTrue(Host.idleUntil(() -> updateShown(noLabel), 10000));
    assertEquals(View.GONE, noLabel.findViewById(R.id.tvSkip).getVisibility());
    // The unknown flag "later" goes on.
    assertGoesOn(splash("later", "1"));
  }

  @Test
  public void offlineErrorsAndBadBodiesGoStraightOn() {
    // offline: no request, StartActivity after the 2 s splash
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    SplashActivity offline = splash("move", "1");
    // Offline, nothing is started after 1900 ms, but StartActivity starts by 2000 ms and the
    // splash finishes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertNull(shadowOf(offline).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(StartActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    assertTrue(offline.isFinishing());
    // No request at all was sent while offline.
    assertTrue(AppServer.received.isEmpty());
    // a bad body, a bad version number and a failed request
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    // A flag with a stray quote, a non-numeric version, and a base URL on port 1 of the local host
    // each fail a different step, and each must still lead to StartActivity.
    assertGoesOn(splash("move\"", "1"));
    assertGoesOn(splash("force", "two"));
    ApiClient.baseUrl = "http://127.0.0.1:1/";
    assertGoesOn(splash("move", "1"));
  }

  @Test
  public void tokenIsStoredEncryptedAndSentLater() throws Exception {
    // The device ID set here must be the android_id field of the token request.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    assertGoesOn(splash("normal", "1"));
    assertEquals("a1b2c3d4", AppServer.received.get("token").get("android_id"));
    String stored = PrefsUtils.getString(app, PrefsUtils.appTokenKey);
    // The stored preference decrypts, through RemovePhoto, to the issued "tok-" token.
    String token = new String(new RemovePhoto().decrypt(stored));
    assertTrue(token, token.startsWith("tok-"));
    Host.launch(new Intent(app, AnimationStoreActivity.class));
    assertTrue(Host.idleUntil(() -> AppServer.received.containsKey("animations"), 10000));
    // A later screen sends that decrypted token with its "animations" request.
    assertEquals(token, AppServer.received.get("animations").get("token"));
  }

  @Test
  public void referralBroadcastIsSentWithTheNextTokenRequest() {
    // skip above the installed version shows the update screen, which leaves time to deliver the
    // referral broadcast.
    SplashActivity splash = splash("skip", "2");
    assertTrue(Host.idleUntil(() -> updateShown(splash), 10000));
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend"));
    // The referrer broadcast is stored under referralKey; the wait ends once it is non-empty.
    assertTrue(Host.idleUntil(() -> !PrefsUtils.getString(app, PrefsUtils.referralKey).isEmpty(), 5000));
    click(splash, R.id.tvSkip);
    assertGoesOn(splash);
    // The stored referrer rides along with the token request made after Skip.
    assertEquals("utm_source=friend", AppServer.received.get("token").get("referral"));
  }

  @Test
  public void homeRowsOpenTheirScreensAndIntents() throws Exception {
    StartActivity start = (StartActivity) Host.launch(new Intent(app, StartActivity.class));
    click(start, R.id.llStartCreation);
    assertEquals(CategoryActivity.class.getName(), Host.nextStarted(start, 2000).getComponent().getClassName());

    click(start, R.id.llShare);
    Intent chooser = shadowOf(start).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The share text is wrapped in a chooser as EXTRA_INTENT.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", share.getType());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("play.google.com/store/apps/details?id=com.velvenia.photoeffect"));

    click(start, R.id.llRate);
    assertEquals("market", shadowOf(start).getNextStartedActivity().getData().getScheme());
    // With activity checking on, the market intent no longer resolves. Rate then falls back to the
    // http store link, which resolves through the browser entry added below.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ResolveInfo web = new ResolveInfo();
    web.activityInfo = new ActivityInfo();
    web.activityInfo.packageName = "browser";
    web.activityInfo.name = "Browser";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.velvenia.photoeffect")), web);
    click(start, R.id.llRate);
    assertEquals("http", shadowOf(start).getNextStartedActivity().getData().getScheme());
  }

  @Test
  public void myCreationAsksForStorageThenOpensTheCreations() throws Exception {
    String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    StartActivity start = (StartActivity) Host.launch(new Intent(app, StartActivity.class));
    click(start, R.id.llMyCreation);
    ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
    // The storage request uses request code 1, which the simulated results below reuse.
    assertEquals(1, asked.requestCode);

    // denied, can ask again: rationale, whose Ok asks again
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
    start.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(rationale.isShowing());
    rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(asked, shadowOf(start).getLastRequestedPermission());
    assertEquals(1, shadowOf(start).getLastRequestedPermission().requestCode);

    // never ask again: the settings dialog, whose Ok opens the app's settings
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
    start.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(settings != rationale && settings.isShowing());
    settings.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());

    // granted: the creations open
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
    start.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    assertEquals(UserVideosActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    click(start, R.id.llMyCreation);
    assertEquals(UserVideosActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void backOpensTheExitScreenOrTheExitDialog() throws Exception {
    // the server's moreApp on: Back opens the exit screen, no dialog
    AppServer.settings.setProperty("moreApp", "true");
    // StartActivity is launched from the splash's own intent, so it gets the moreApp setting the
    // splash read.
    StartActivity withApps = (StartActivity) Host.launch(Host.nextStarted(splash("normal", "1"), 15000));
    withApps.onBackPressed();
    assertEquals(FinishActivity.class.getName(), shadowOf(withApps).getNextStartedActivity().getComponent().getClassName());
    assertNull(ShadowDialog.getLatestDialog());

    // off: the exit dialog
    AppServer.settings.setProperty("moreApp", "false");
    StartActivity start = (StartActivity) Host.launch(Host.nextStarted(splash("normal", "1"), 15000));
    start.onBackPressed();
    // With moreApp off, Back shows a dialog and does not finish.
    Dialog exit = ShadowDialog.getLatestDialog();
    assertTrue(exit.isShowing());
    assertFalse(start.isFinishing());
    exit.findViewById(R.id.btnCancel).performClick();
    assertFalse(exit.isShowing());

    start.onBackPressed();
    Dialog rate = ShadowDialog.getLatestDialog();
    // Rate us closes the dialog, opens the market link, and leaves the activity open.
    rate.findViewById(R.id.btnRateUs).performClick();
    assertFalse(rate.isShowing());
    assertEquals("market", shadowOf(start).getNextStartedActivity().getData().getScheme());
    assertFalse(start.isFinishing());

    start.onBackPressed();
    // Only Exit finishes StartActivity.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
    assertTrue(start.isFinishing());
  }
}
