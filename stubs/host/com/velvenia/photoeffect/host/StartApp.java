/*
 * The start command (README): runs the app as Android would, under Robolectric, from its launcher activity
 * (SplashActivity) until it reaches StartActivity, printing each activity reached and saving a PNG of each screen
 * under target/screens (once the screen has settled). A screen that opens nothing more (the update screen of
 * the "move" flag) ends the run. Not part of the test run: `mvn test -Dtest=StartApp`.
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
      Intent next = activity instanceof StartActivity ? null : Host.nextStarted(activity, 20000);
      System.out.println("  screen: " + Host.screenshot(activity, screens));
      if (next == null) break;
      activity = Host.launch(next);
    }
  }
}
