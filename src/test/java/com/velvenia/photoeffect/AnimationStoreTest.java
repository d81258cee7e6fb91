/*
 * Robolectric tests of the animation store against the local test server. They cover downloading a
 * premium animation from the single-photo editor, unpacking it and handing it back to the editor
 * for export, and leaving already installed animations out of the list. They also cover the
 * offline, bad-answer and unreachable-server messages, and failed downloads or unreadable archives
 * that leave no files behind. Each test starts from a CategoryActivity whose bundled animations
 * have been copied, so the store's rows count only animations not yet on disk; the sparkle folder
 * is the one a store download creates.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velvenia.photoeffect.activity.*;
import com.velvenia.photoeffect.api.ApiClient;
import com.velvenia.photoeffect.bean.AnimationListBean;
import com.velvenia.photoeffect.host.AppServer;
import com.velvenia.photoeffect.host.Host;
import com.velvenia.photoeffect.utils.ActivityHelper;
import java.io.File;
import java.util.List;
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
public class AnimationStoreTest {
  Context app = RuntimeEnvironment.getApplication();
  File sparkle;

  @Before
  public void setUp() throws Exception {
    Host.setUp();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Robolectric.buildActivity(CategoryActivity.class).setup();
    // Waits for the bundled bubble animation's last frame, so the first-run copy has finished
    // before the store compares installed folders.
    assertTrue(Host.idleUntil(() -> new File(ActivityHelper.animationDir, "bubble/png_10/bubble_010.png").exists(), 20000));
    sparkle = new File(ActivityHelper.animationDir, "sparkle");
  }

  /**
   * Launches the store, waits for its adapter and checks how many animations it offers; installed
   * ones are left out, so a test that creates the sparkle folder expects 0 instead of 1.
   */
  AnimationStoreActivity openStore(int rows) throws Exception {
    AnimationStoreActivity store = (AnimationStoreActivity) Host.launch(new Intent(app, AnimationStoreActivity.class));
    RecyclerView list = store.findViewById(R.id.rvAnimationsList);
    assertTrue(Host.idleUntil(() -> list.getAdapter() != null, 10000));
    assertEquals(rows, list.getAdapter().getItemCount());
    return store;
  }

  /**
   * Returns the no-data text only while it is shown, so waiting until it is non-null waits for any
   * of the store's messages.
   */
  static String message(Activity store) {
    TextView noData = store.findViewById(R.id.tvNoData);
    return noData.getVisibility() == View.VISIBLE ? noData.getText().toString() : null;
  }

  @Test
  public void downloadFromTheEditorAddsShowsAndExportsTheAnimation() throws Exception {
    Uri photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg"));
    Activity editor = Host.launch(new Intent(app, EditSinglePhotoActivity.class).putExtra("croppedImage", photo.toString()));
    editor.findViewById(R.id.llMoreAnimation).performClick();
    Intent request = Host.nextStarted(editor, 10000);
    // The store is opened for a result under request code 18, and that result is later handed back
    // to the editor.
    assertEquals(18, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    AnimationStoreActivity store = (AnimationStoreActivity) Host.launch(request);
    RecyclerView list = store.findViewById(R.id.rvAnimationsList);
    assertTrue(Host.idleUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.ivAnimation).isShown(), 10000));

    list.getChildAt(0).findViewById(R.id.llDownload).performClick();
    Dialog premium = ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.premium_animation), ((TextView) premium.findViewById(R.id.tvTitle)).getText().toString());
    premium.findViewById(R.id.btnWatch).performClick();
    // After the reward is watched the download, report and unzip run, and the store finishes
    // itself with its result.
    assertTrue(Host.idleUntil(store::isFinishing, 20000));
    // the reward stand-in's path, then the download with its percentage, the report and the unzip
    assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tvProgress) != null
        && "100%".contentEquals(((TextView) d.findViewById(R.id.tvProgress)).getText())));
    // The download report sent to the server names the animation by its id.
    assertEquals("7", AppServer.received.get("download").get("id"));
    assertTrue(new File(sparkle, "sparkle.gif").length() > 0 && new File(sparkle, "thumb.png").exists());
    // The archive unpacks to the gif, the thumb and a png_10 folder of ten frames, and the
    // downloaded zip is deleted afterwards.
    assertEquals(10, new File(sparkle, "png_10").list().length);
    assertFalse(new File(ActivityHelper.animationZip).exists());
    assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
    Intent result = shadowOf(store).getResultIntent();
    assertEquals("sparkle", result.getStringExtra("animationName"));
    assertEquals(sparkle.getPath(), result.getStringExtra("animationPath"));

    // the editor lists the new animation and shows it, and its export draws the sparkle frames
    shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
    RecyclerView animations = editor.findViewById(R.id.rvAnimation);
    // The wait is not asserted; the adapter count below is the real check.
    Host.idleUntil(() -> animations.getChildCount() == 3, 5000);
    assertEquals(3, animations.getAdapter().getItemCount());
    editor.findViewById(R.id.llExportVideo).performClick();
    Intent export = Host.nextStarted(editor, 5000);
    // The frame rate comes from the png_10 folder name and the file pattern from the animation
    // name, so the export reads sparkle's own frames.
    assertTrue(export.getStringExtra("cmd"), export.getStringExtra("cmd").contains("-r 10 -i " + sparkle + "/png_10/sparkle_%03d.png"));
    Activity create = Host.launch(export);
    // The video screen ends by starting the next screen with the saved path, which must equal the
    // path the export asked for and hold a non-empty file.
    assertEquals(export.getStringExtra("filePath"), Host.nextStarted(create, 60000).getStringExtra("savedFilePath"));
    assertTrue(new File(export.getStringExtra("filePath")).length() > 0);
  }

  @Test
  public void installedAnimationsAreLeftOutAndBackCancels() throws Exception {
    // An existing folder with the animation's name counts as installed, so the store offers
    // nothing.
    sparkle.mkdirs();
    AnimationStoreActivity store = openStore(0);
    store.findViewById(R.id.ivBack).performClick();
    shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's debounced clicks on again
    assertTrue(store.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
  }

  @Test
  public void offlineErrorAndBadAnswerShowTheirMessages() throws Exception {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo online = cm.getActiveNetworkInfo();
    // With no active network the store shows the no-internet text without waiting, before any
    // request is made.
    shadowOf(cm).setActiveNetworkInfo(null);
    Activity store = Host.launch(new Intent(app, AnimationStoreActivity.class));
    assertEquals(app.getString(R.string.no_internet), message(store));
    shadowOf(cm).setActiveNetworkInfo(online);
    String base = ApiClient.baseUrl;
    // A wrong path on the running server gets an answer that is no animation list.
    ApiClient.baseUrl = base + "missing/";
    Activity bad = Host.launch(new Intent(app, AnimationStoreActivity.class));
    assertTrue(Host.idleUntil(() -> message(bad) != null, 10000));
    assertEquals(app.getString(R.string.no_animation_avail), message(bad));
    // Port 1 on loopback refuses the connection, which leads to the general error text.
    ApiClient.baseUrl = "http://127.0.0.1:1/";
    Activity down = Host.launch(new Intent(app, AnimationStoreActivity.class));
    assertTrue(Host.idleUntil(() -> message(down) != null, 10000));
    assertEquals(app.getString(R.string.went_wrong), message(down));
    // The base URL is a shared static field, so it is put back for later tests.
    ApiClient.baseUrl = base;
  }

  @Test
  public void failedDownloadTellsAndAddsNothing() throws Exception {
    AnimationStoreActivity store = openStore(1);
    List<AnimationListBean> animations = ReflectionHelpers.getField(store, "animations");
    // Breaking the archive URL makes the download itself fail.
    animations.get(0).zip += ".missing";
    store.findViewById(R.id.rvAnimationsList).findViewById(R.id.llDownload).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
    assertTrue(Host.idleUntil(() -> app.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()), 20000));
    // A failed download keeps the store open and leaves neither the animation folder nor the zip
    // behind, and no download report is sent.
    assertFalse(store.isFinishing() || sparkle.exists() || new File(ActivityHelper.animationZip).exists());
    assertNull(AppServer.received.get("download"));
    store.onBackPressed();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
  }

  @Test
  public void anArchiveThatCannotBeUnpackedTellsAndAddsNothing() throws Exception {
    AnimationStoreActivity store = openStore(1);
    List<AnimationListBean> animations = ReflectionHelpers.getField(store, "animations");
    animations.get(0).zip = animations.get(0).icon; // the server answers with a file that is no archive
    store.findViewById(R.id.rvAnimationsList).findViewById(R.id.llDownload).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
    assertTrue(Host.idleUntil(() -> app.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()), 20000));
    // An archive that cannot be unpacked is cleaned up the same way as a failed download, and the
    // store stays open.
    assertFalse(store.isFinishing() || sparkle.exists() || new File(ActivityHelper.animationZip).exists());
  }
}
