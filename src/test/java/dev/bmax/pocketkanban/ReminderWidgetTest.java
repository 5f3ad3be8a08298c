/*
 * Covers the reminder job, the home-screen widget and the board's reminder scheduling. remind()
 * backdates the last run time in Prefs, runs one ReminderService job and returns the notification
 * posted under id 333, or null. The widget tests either drive HomeScreenWidgetService's factory
 * directly or bind a widget through Robolectric's ShadowAppWidgetManager. The recording shadow
 * keeps every widget id that is told to reload its list, so a test can count reload calls after a
 * task change.
 */
package dev.bmax.pocketkanban;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import dev.bmax.pocketkanban.act.KanbanActivity;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.rcr.HomeScreenWidgetProvider;
import dev.bmax.pocketkanban.srv.HomeScreenWidgetService;
import dev.bmax.pocketkanban.srv.ReminderService;
import dev.bmax.pocketkanban.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderWidgetTest extends AppTest {

    /** Records the lists that widgets are told to reload. */
    @Implements(AppWidgetManager.class)
    public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * The field is static so the shadow instance Robolectric creates and the test read the
         * same list. Nothing clears it between calls, so a test clears it itself before the change
         * it measures.
         */
        static final List<Integer> changed = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            // Adds one entry per id per call, so a call with two ids adds two entries; viewId is
            // not recorded.
            for (int id : appWidgetIds) {
                changed.add(id);
            }
        }
    }

    private Notification remind(long hoursSinceRun) {
        Prefs.getInstance(app).putLong("last_app_run_time",
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hoursSinceRun));
        // Runs the job once with null job parameters.
        Robolectric.buildService(ReminderService.class).create().get().onStartJob(null);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(333);
    }

    @Test
    public void reminderCountsToDoTasksAfterTwelveHours() {
        task("a", TaskState.CREATED, 0);
        task("b", TaskState.CREATED, 1);
        task("c", TaskState.STARTED, 0);
        // One hour since the last run posts nothing. Thirteen hours posts a count of only the two
        // CREATED tasks, and the STARTED one is not counted.
        assertNull(remind(1));
        Notification reminder = remind(13);
        assertEquals("2 tasks are waiting in To do", shadowOf(reminder).getContentText().toString());
    }

    @Test
    public void reminderFallsBackToDoingTasks() {
        task("c", TaskState.STARTED, 0);
        // With no To do tasks, the text counts Doing tasks instead and uses the singular form for
        // one.
        assertEquals("1 task is in Doing", shadowOf(remind(13)).getContentText().toString());
    }

    @Test
    public void boardSchedulesOneReminderAtNoon() {
        Robolectric.buildActivity(KanbanActivity.class).setup();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(555);
        Calendar due = Calendar.getInstance();
        // Adds the minimum latency, plus one second, to the current time and checks that the
        // result falls at 12:00.
        due.setTimeInMillis(System.currentTimeMillis() + job.getMinLatencyMillis() + 1000);
        assertEquals(12, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, due.get(Calendar.MINUTE));
        assertTrue(job.getMinLatencyMillis() > TimeUnit.HOURS.toMillis(11));
        // Opening the board a second time still leaves exactly one pending job, with a latency
        // within 5 s of the first one.
        Robolectric.buildActivity(KanbanActivity.class).setup();
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(job.getMinLatencyMillis(), scheduler.getPendingJob(555).getMinLatencyMillis(), 5000);
    }

    @Test
    public void widgetListsDoingTasks() {
        task("todo", TaskState.CREATED, 0);
        task("doing", TaskState.STARTED, 0);
        RemoteViewsService service = Robolectric.buildService(HomeScreenWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onCreate();
        // onDataSetChanged loads the rows. A count of 1 out of one CREATED and one STARTED task
        // shows that only Doing tasks are listed.
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        // apply inflates the RemoteViews into a real view, using a FrameLayout as its parent.
        TextView row = (TextView) factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("doing", row.getText().toString());
    }

    @Test
    @Config(shadows = RecordingAppWidgetManager.class)
    public void widgetIsBoundAndFollowsTaskChanges() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(HomeScreenWidgetProvider.class, R.layout.appwidget);
        ListView list = (ListView) widgets.getViewFor(id).findViewById(R.id.lv_cards);
        // The bound list uses tv_empty as its empty view.
        assertEquals(R.id.tv_empty, list.getEmptyView().getId());
        RecordingAppWidgetManager.changed.clear();
        task("new", TaskState.STARTED, 0);
        idle(0);
        assertEquals(1, RecordingAppWidgetManager.changed.size());
        // Saving one STARTED task leads to exactly one reload entry, and that entry is for the
        // bound widget's id.
        assertEquals(id, (int) RecordingAppWidgetManager.changed.get(0));
    }

    @Test
    public void widgetTapOpensDoingTab() {
        // The "start_tab" extra of 1 selects the tab at index 1.
        KanbanActivity board = Robolectric.buildActivity(KanbanActivity.class,
                new Intent().putExtra("start_tab", 1)).setup().get();
        assertEquals(1, ((TabLayout) board.findViewById(R.id.tl_kanban)).getSelectedTabPosition());
    }
}
