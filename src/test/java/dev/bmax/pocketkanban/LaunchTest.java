/*
 * Checks the splash screen's delayed hand-off to the next screen. launch() starts SplashActivity
 * with a given intent and asserts that nothing starts until the full poll interval has passed. It
 * then returns the intent the splash started and requires the splash to be finishing. The tests
 * cover recreation and early close, a first run that leads to the tutorial and records the run
 * time, and a later run that forwards shared text to the board. Preferences set before launch()
 * decide which screen follows.
 */
package dev.bmax.pocketkanban;

import android.content.Intent;

import dev.bmax.pocketkanban.act.KanbanActivity;
import dev.bmax.pocketkanban.act.SplashActivity;
import dev.bmax.pocketkanban.act.TutorialActivity;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    private Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // This runs 100 ms short of the poll interval, so no start may be recorded yet. The
        // remaining 100 ms must then both start the next screen and finish the splash.
        idle(AppConstants.getPollIntervalMillis() - 100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void recreatedSplashOpensOneScreenAndClosedOneNone() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // getNextStartedActivity consumes what it returns. A non-null result followed by a null
        // one shows that a recreated splash starts exactly one screen, not one per instance.
        controller.recreate();
        idle(AppConstants.getPollIntervalMillis());
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back press followed by destroy before the interval ends must leave nothing started, even
        // after the full delay.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idle(AppConstants.getPollIntervalMillis());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void firstRunShowsTutorialAndRecordsRunTime() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        // The first run stores a positive "last_app_run_time" in Prefs.
        assertTrue(Prefs.getInstance(app).getLong("last_app_run_time") > 0);
    }

    @Test
    public void laterRunOpensBoardWithSharedText() {
        // Setting "tutorial_seen" makes the splash skip the tutorial and open the board.
        Prefs.getInstance(app).putBoolean("tutorial_seen", true);
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Buy milk");
        Intent next = launch(shared);
        assertEquals(KanbanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Buy milk", next.getStringExtra(Intent.EXTRA_TEXT));
    }
}
