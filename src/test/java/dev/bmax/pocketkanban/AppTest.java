/*
 * A base class for Robolectric tests. Before each test it fetches the application, re-initialises
 * TaskRepository, clears BillingManager's static instance by reflection and sets no test purchase.
 * Subclasses then use its helpers to save tasks, collect the texts a view shows and advance the
 * main looper.
 */
package dev.bmax.pocketkanban;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.bmax.pocketkanban.billing.BillingManager;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.inapp.BillingClient;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts on a fresh database and an unpaid billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TaskRepository.init(app);
        // Nulling the static field by reflection drops any manager kept from an earlier test, so
        // premium state cannot carry over.
        Field instance = BillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BillingClient.setTestPurchase(null);
    }

    /**
     * Saves the task at once, so it is stored before any activity under test starts reading.
     */
    protected static TaskInfo task(String text, TaskState state, int ordinal) {
        TaskInfo task = new TaskInfo(null, text, state, ordinal);
        TaskRepository.saveTask(task);
        return task;
    }

    /** The texts that a view and its children show, one a line. */
    protected static String texts(View view) {
        // Depth-first: a view's own text comes before its children's texts, each followed by a
        // newline.
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    protected static void idle(long millis) {
        // Runs tasks posted to the main looper up to the given number of milliseconds ahead;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
