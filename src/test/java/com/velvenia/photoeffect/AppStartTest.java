/*
 * Checks that the app runs under its own Application class and that the splash screen opens
 * StartActivity within 20 seconds and finishes itself.
 */
package com.velvenia.photoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.velvenia.photoeffect.activity.SplashActivity;
import com.velvenia.photoeffect.activity.StartActivity;
import com.velvenia.photoeffect.host.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Before
  public void setUp() throws Exception {
    Host.setUp();
  }

  @Test
  public void appStartsAndReachesStartActivity() throws Exception {
    // Robolectric creates the manifest's application class, so its start-up code has run before
    // the splash is built.
    assertTrue(RuntimeEnvironment.getApplication() instanceof PhotoAnimationApplication);
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent next = Host.nextStarted(splash, 20000);
    assertNotNull("the splash opened nothing", next);
    assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
    // Launching the started intent shows that StartActivity can be created from it.
    assertTrue(Host.launch(next) instanceof StartActivity);
  }
}
