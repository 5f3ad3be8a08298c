/*
 * Posts a notification nudging the user back to unfinished tasks when the app has not been opened
 * recently. onStartJob compares the stored last run time with a 12-hour window, opens the task
 * repository, counts tasks in the CREATED state and, only if there are none, in the STARTED state.
 * showReminder then builds a plural message for whichever state had tasks and posts it with a tap
 * action that opens KanbanActivity. The job always reports itself finished before onStartJob
 * returns.
 */
package dev.bmax.pocketkanban.srv;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.act.KanbanActivity;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.util.Prefs;

import java.util.concurrent.TimeUnit;

/**
 * Service to show a reminder if user has not used the app in a while.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ReminderService extends JobService {

    /**
     * The comparison in onStartJob is strict: a gap of 13 hours (46,800,000 ms) exceeds 43,200,000
     * ms and allows a reminder, while exactly 12 hours does not.
     */
    private static final long REMINDER_INTERVAL = TimeUnit.HOURS.toMillis(12);

    /**
     * Callers only pass CREATED or STARTED with a count above zero.
     */
    private void showReminder(int count, TaskState status) {
        String message = "";
        switch (status) {
            case CREATED:
                message = getApplicationContext().getResources()
                        .getQuantityString(R.plurals.remind_created_tasks, count, count);
                break;

            case STARTED:
                message = getApplicationContext().getResources()
                        .getQuantityString(R.plurals.remind_started_tasks, count, count);
                break;

            default:
                break;
        }

        // Auto-cancel removes the notification once it is tapped, and FLAG_UPDATE_CURRENT reuses
        // any matching PendingIntent with this Intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 444, new Intent(this, KanbanActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // A fixed notification id means a new reminder replaces an earlier one instead of
        // stacking.
        if (manager != null) manager.notify(333, builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Check if it's time to show reminder
        long lastRunTime = Prefs.getInstance(this.getApplicationContext())
                .getLong("last_app_run_time");
        // Without a new stored run time, each later run of the job repeats this check and can post
        // the reminder again.
        if (System.currentTimeMillis() - lastRunTime > REMINDER_INTERVAL) {
            // Open repository
            TaskRepository.ensureInit(this.getApplicationContext());

            // Check created tasks
            long count = TaskRepository.countTasksByStatus(TaskState.CREATED);
            // CREATED takes precedence: STARTED is counted only when no CREATED tasks exist, so at
            // most one reminder is posted per run.
            if (count > 0) {
                showReminder((int) count, TaskState.CREATED);
            } else {
                // Check started tasks
                count = TaskRepository.countTasksByStatus(TaskState.STARTED);
                if (count > 0) {
                    showReminder((int) count, TaskState.STARTED);
                }
            }
        }
        // Passing false means the job is not asked to be rescheduled as a retry.
        jobFinished(params, false);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
