package com.milevex.tahajjud_salat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milevex.tahajjud_salat.activity.HomeActivity;
import com.milevex.tahajjud_salat.activity.SplashActivity;
import com.milevex.tahajjud_salat.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The start: the launcher intent opens the splash, which after its 3 s opens the help guide,
 * whose button leads on to Home with the database's Home entries. Each screen's class and
 * visible texts are printed, so this test is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHomeWithTheDatabaseEntries() throws Exception {
        Activity splash = AppDriver.launch();
        show(splash);
        assertTrue(splash instanceof SplashActivity);

        Activity guide = AppDriver.start(AppDriver.awaitIntent(splash, 5000));
        show(guide);
        assertTrue(guide instanceof WelcomeActivity);

        AppDriver.click(guide, R.id.btContinue);
        Activity home = AppDriver.follow(guide);
        show(home);
        assertTrue(home instanceof HomeActivity);
        List<String> shown = AppDriver.texts(home);
        assertTrue(shown.containsAll(Arrays.asList("Introduction", "How to pray",
                "Questions and answers", "The night's timetable")));
        assertEquals("Tahajjud Salat", shown.get(0));
    }

    @Test
    public void leavingTheSplashOpensNothingAfterIt() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().get();
        assertTrue(splash.isFinishing());
        assertNull(AppDriver.awaitIntent(splash, 4000));
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("   " + text.replace("\n", " "));
        }
    }
}
