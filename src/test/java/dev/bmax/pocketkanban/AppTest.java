package dev.bmax.pocketkanban;

import android.app.Application;
import android.os.Looper;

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
        Field instance = BillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BillingClient.setTestPurchase(null);
    }

    protected static TaskInfo task(String text, TaskState state, int ordinal) {
        TaskInfo task = new TaskInfo(null, text, state, ordinal);
        TaskRepository.saveTask(task);
        return task;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
