/*
 * The host that stands in for the device (start runner and tests): puts the sample media in the device's
 * storage, registers the MediaStore stand-in and media info for real files, starts the server stand-in, and drives
 * the app as Android would (main looper, clock, started activities, screenshots).
 */
package com.velvenia.photoeffect.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Host {
  private Host() {}

  /** Call once per test (or run), before the app's first activity. */
  public static void setUp() throws Exception {
    // Native graphics look up their NIO classes once, on first use: done here on the main thread, as a first use on an
    // image loader's thread can abort the JVM ("Class not found: java/nio/FloatBuffer").
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    Media.copyTo(Environment.getExternalStorageDirectory());
    Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo((int) Media.durationMs(org.robolectric.util.ReflectionHelpers.getField(dataSource, "dataSource")), 0));
    AppServer.start();
    // a click's re-enable message dies with the previous test's looper: start each test with clicks enabled
    org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    // each test has its own storage folders: drop the file provider's roots kept from an earlier test
    org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
  }

  /** Runs the main looper, with real time passing for background work, until the condition holds. */
  public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) return true;
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    return done.getAsBoolean();
  }

  /** Waits for the activity to start another one, and gives its intent (null after the timeout). */
  public static Intent nextStarted(Activity from, long timeoutMs) {
    Intent[] next = new Intent[1];
    idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
    return next[0];
  }

  /** Creates, starts and resumes the activity that the intent names, as the system would. */
  @SuppressWarnings("unchecked")
  public static Activity launch(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Saves what the activity's window shows as a PNG. */
  public static File screenshot(Activity activity, File dir) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    dir.mkdirs();
    File out = new File(dir, activity.getClass().getSimpleName() + ".png");
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    return out;
  }
}
