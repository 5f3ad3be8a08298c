/*
 * Static data-access layer over a greenDAO session for TaskInfo and TaskLog rows, plus raw SQL
 * summaries of the log table for charts and date lists. init (or ensureInit) must run first,
 * because every method uses the session or the broadcast manager that init sets up. saveTask and
 * archiveTask end by broadcasting a local intent carrying the current STARTED count. The receiver
 * registered in init answers each such broadcast by refreshing the home-screen widgets. The other
 * writes, including the async saves and all log writes, send no broadcast.
 */
package dev.bmax.pocketkanban.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import dev.bmax.pocketkanban.model.DaoMaster;
import dev.bmax.pocketkanban.model.DaoSession;
import dev.bmax.pocketkanban.model.Period;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskInfoDao;
import dev.bmax.pocketkanban.model.TaskLog;
import dev.bmax.pocketkanban.model.TaskLogDao;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.rcr.HomeScreenWidgetProvider;
import dev.bmax.pocketkanban.ui.ChartAdapter;
import dev.bmax.pocketkanban.ui.CategoryListAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.database.Database;

public class TaskRepository {

    /**
     * Null until init runs; any call that reaches it earlier fails with a NullPointerException.
     */
    private static DaoSession daoSession;
    private static LocalBroadcastManager broadcastManager;
    /**
     * Created on the first async save and reused by later ones.
     */
    private static AsyncSession asyncSession;
    /**
     * Kept so that a second init can unregister the old receiver first; otherwise each init would
     * add one more widget refresh per broadcast.
     */
    private static BroadcastReceiver widgetRefresher;

    /**
     * dayFormat and monthFormat parse the period strings read from TASK_LOG: a DAY value is read
     * as yyyy-MM-dd, and a MONTH value as year, dash and short month name. They use the US locale,
     * so month names parse whatever the device language.
     */
    public final static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
    public final static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MMM", Locale.US);
    public final static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private final static SimpleDateFormat shortDayFormat = new SimpleDateFormat("MM/dd", Locale.US);
    private final static SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM", Locale.US);
    /**
     * Medium date style in the device's default locale, used for the labels that listLogDates
     * builds.
     */
    private final static DateFormat dateFormat = DateFormat.getDateInstance();

    /**
     * insertOrReplace overwrites the row with the same key, so saving an existing task updates it.
     */
    public static void saveTask(TaskInfo info) {
        daoSession.getTaskInfoDao().insertOrReplace(info);
        broadcastTasksChanged();
    }

    public static void saveTaskLog(TaskLog log) {
        daoSession.getTaskLogDao().insertOrReplace(log);
    }

    public static void init(Context context) {
        MigrationHelper helper = new MigrationHelper(context, "kanban.db");
        // Opening a writable database lets MigrationHelper run onUpgrade when the stored schema
        // version is older.
        Database db = helper.getWritableDb();
        DaoMaster master = new DaoMaster(db);
        daoSession = master.newSession();
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // While the app runs, every task change refreshes the home-screen widgets.
        if (widgetRefresher != null) {
            broadcastManager.unregisterReceiver(widgetRefresher);
        }
        final Context appContext = context.getApplicationContext();
        widgetRefresher = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                HomeScreenWidgetProvider.refreshWidgets(appContext);
            }
        };
        broadcastManager.registerReceiver(widgetRefresher,
                new IntentFilter("dev.bmax.pocketkanban.TASKS_CHANGE_ACTION"));
    }

    public static void saveTaskAsync(TaskInfo info) {
        if (asyncSession == null) {
            asyncSession = daoSession.startAsyncSession();
        }
        asyncSession.insertOrReplace(info);
    }

    public static void saveTasksAsync(List<TaskInfo> list) {
        if (asyncSession == null) {
            asyncSession = daoSession.startAsyncSession();
        }
        // All items are written in one transaction.
        asyncSession.insertOrReplaceInTx(TaskInfo.class, list);
    }

    public static List<TaskInfo> listTasksByState(TaskState status) {
        // Sorted by ordinalNumber, which the version-1 upgrade fills from _id for older rows.
        return daoSession.getTaskInfoDao().queryBuilder().where(TaskInfoDao.Properties.state.eq(status))
                .orderAsc(TaskInfoDao.Properties.ordinalNumber).build().list();
    }

    public static long countTasksByStatus(TaskState status) {
        return daoSession.getTaskInfoDao().queryBuilder().where(TaskInfoDao.Properties.state.eq(status)).count();
    }

    /**
     * Deletes the TaskInfo row; its TaskLog rows are left as they are.
     */
    public static void archiveTask(TaskInfo taskInfo) {
        daoSession.getTaskInfoDao().delete(taskInfo);
        broadcastTasksChanged();
    }

    public static void ensureInit(Context context) {
        if (daoSession == null) {
            init(context);
        }
    }

    public static List<TaskLog> listLogsForTask(Long taskId) {
        return daoSession.getTaskLogDao().queryBuilder().where(TaskLogDao.Properties.taskId.eq(taskId)).build().list();
    }

    public static void deleteTaskLog(TaskLog taskLog) {
        daoSession.getTaskLogDao().delete(taskLog);
    }

    public static void deleteTaskLogs(List<TaskLog> logs) {
        daoSession.getTaskLogDao().deleteInTx(logs);
    }

    public static void purgeTaskLogs(List<TaskLog> logs) {
        daoSession.getTaskLogDao().deleteInTx(logs);
    }

    /**
     * Turns a stored period string into a chart label. A DAY value in yyyy-MM-dd comes out as
     * MM/dd, a MONTH value as only the short month name, and a YEAR value unchanged. If parsing
     * fails, the stack trace is printed and the label is empty.
     */
    private static String formatPeriodLabel(String time, Period period) {
        String label = "";
        try {
            switch (period) {
                case DAY:
                    label = shortDayFormat.format(dayFormat.parse(time));
                    break;
                case MONTH:
                    label = monthNameFormat.format(monthFormat.parse(time));
                    break;
                case YEAR:
                    label = time;
                    break;
            }
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }

        return label;
    }

    public static List<ChartAdapter.ChartEntry> listPeriodCounts(Period period, TaskState state) {
        // The period's string form serves as both the selected and the grouped column. Each row
        // therefore holds a count and one distinct period value, sorted descending by that
        // column's text. The state is bound as a query parameter.
        Cursor cursor = daoSession.getTaskLogDao().getDatabase().rawQuery(
                "SELECT count(*), " + period.toString() +
                        " FROM TASK_LOG WHERE " + TaskLogDao.Properties.state.columnName + " = ?" +
                        " GROUP BY " + period.toString() +
                        " ORDER BY " + period.toString() + " DESC;",
                new String[]{state.toString()}
        );
        List<ChartAdapter.ChartEntry> result = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                int count = cursor.getInt(0);
                String time = cursor.getString(1);
                result.add(new ChartAdapter.ChartEntry(formatPeriodLabel(time, period), count));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Returns one entry per matching log row in ascending day order, pairing its task id with the
     * day reformatted by dateFormat. Several logs on the same day give several entries, and a day
     * that fails to parse gives an empty label.
     */
    public static List<CategoryListAdapter.CategoryEntry> listLogDates(TaskState state) {
        Cursor daysCursor = daoSession.getTaskLogDao().getDatabase().rawQuery(
                "SELECT "
                        + TaskLogDao.Properties.taskId.columnName
                        + ", " + TaskLogDao.Properties.day.columnName
                        + " FROM TASK_LOG WHERE "
                        + TaskLogDao.Properties.state.columnName + " = ?"
                        + " ORDER BY " + TaskLogDao.Properties.day.columnName + " ASC;",
                new String[]{state.toString()}
        );

        List<CategoryListAdapter.CategoryEntry> result = new ArrayList<>(daysCursor.getCount());
        if (daysCursor.moveToFirst()) {
            do {
                long taskId = daysCursor.getLong(0);
                String datetime = daysCursor.getString(1);
                String datetimeValue = "";

                try {
                    datetimeValue = dateFormat.format(dayFormat.parse(datetime));
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }

                result.add(new CategoryListAdapter.CategoryEntry(datetimeValue, taskId));
            } while (daysCursor.moveToNext());
        }
        daysCursor.close();

        return result;
    }

    /**
     * Counts STARTED tasks on every call and sends the total as a long extra; broadcastManager
     * must already be set by init.
     */
    private static void broadcastTasksChanged() {
        long total = countTasksByStatus(TaskState.STARTED);
        Intent intent = new Intent("dev.bmax.pocketkanban.TASKS_CHANGE_ACTION");
        intent.putExtra("dev.bmax.pocketkanban.STARTED_TASKS", total);
        broadcastManager.sendBroadcast(intent);
    }

    public static class MigrationHelper extends DaoMaster.OpenHelper {

        MigrationHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Only an old version of 1 is handled: the task table gains ORDINAL_NUMBER, filled
            // from _id so that existing tasks sort by their _id under the ordinalNumber ordering.
            // Any other old version changes nothing.
            switch (oldVersion) {
                case 1: //upgrade from version 1
                    db.beginTransaction();
                    try {
                        db.execSQL("ALTER TABLE TASK_INFO ADD COLUMN 'ORDINAL_NUMBER' INTEGER;");
                        db.execSQL("UPDATE TASK_INFO SET ORDINAL_NUMBER = _id;");
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    break;
            }
        }
    }

}
