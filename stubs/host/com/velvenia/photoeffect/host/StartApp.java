/*
 * The start command (README): runs the app as Android would, under Robolectric, from its launcher activity
 * (SplashActivity) until it reaches StartActivity, printing each activity reached and saving a PNG of each screen
 * under target/screens. Not part of the test run: `mvn test -Dtest=StartApp`.
 */
package com.velvenia.photoeffect.host;

import android.app.Activity;
import android.content.Intent;
import com.velvenia.photoeffect.activity.SplashActivity;
import com.velvenia.photoeffect.activity.StartActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() throws Exception {
    Host.setUp();
    Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    File screens = new File("target/screens");
    while (true) {
      System.out.println("Activity reached: " + activity.getClass().getSimpleName());
      System.out.println("  screen: " + Host.screenshot(activity, screens));
      if (activity instanceof StartActivity) break;
      Intent next = Host.nextStarted(activity, 20000);
      if (next == null) throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
      activity = Host.launch(next);
    }
  }
}
