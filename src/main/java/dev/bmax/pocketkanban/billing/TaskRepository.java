package dev.bmax.pocketkanban.billing;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import dev.bmax.pocketkanban.model.DaoMaster;
import dev.bmax.pocketkanban.model.DaoSession;
import dev.bmax.pocketkanban.model.Period;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskInfoDao;
import dev.bmax.pocketkanban.model.TaskLog;
import dev.bmax.pocketkanban.model.TaskLogDao;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.ui.ChartAdapter;
import dev.bmax.pocketkanban.ui.CategoryListAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.a.a.a.d;

public class TaskRepository {

    private static DaoSession daoSession;
    private static android.support.v4.b.c broadcastManager;
    private static d syncClient;

    public final static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
    public final static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MMM", Locale.US);
    public final static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private final static SimpleDateFormat shortDayFormat = new SimpleDateFormat("MM/dd", Locale.US);
    private final static SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM", Locale.US);
    private final static DateFormat dateFormat = DateFormat.getDateInstance();

    public static void saveTask(TaskInfo info) {
        daoSession.getTaskInfoDao().g(info);
        broadcastTasksChanged();
    }

    public static void saveTaskLog(TaskLog log) {
        daoSession.getTaskLogDao().g(log);
    }

    public static void init(Context context) {
        MigrationHelper helper = new MigrationHelper(context, "kanban.db");
        org.a.a.b.a db = helper.a();
        DaoMaster master = new DaoMaster(db);
        daoSession = master.newSession();
        broadcastManager = android.support.v4.b.c.a(context);
    }

    public static void uploadTask(TaskInfo info) {
        if (syncClient == null) {
            syncClient = daoSession.c();
        }
        syncClient.a(info);
    }

    public static void uploadTasks(List<TaskInfo> list) {
        if (syncClient == null) {
            syncClient = daoSession.c();
        }
        syncClient.a(TaskInfo.class, list);
    }

    public static List<TaskInfo> listTasksByState(TaskState status) {
        return daoSession.getTaskInfoDao().g().a(TaskInfoDao.Properties.state.a(status))
                .a(TaskInfoDao.Properties.ordinalNumber).a().c();
    }

    public static long countTasksByStatus(TaskState status) {
        return daoSession.getTaskInfoDao().g().a(TaskInfoDao.Properties.state.a(status)).c();
    }

    public static void archiveTask(TaskInfo taskInfo) {
        daoSession.getTaskInfoDao().h(taskInfo);
        broadcastTasksChanged();
    }

    public static void ensureInit(Context context) {
        if (daoSession == null) {
            init(context);
        }
    }

    public static List<TaskLog> listLogsForTask(Long taskId) {
        return daoSession.getTaskLogDao().g().a(TaskLogDao.Properties.taskId.a(taskId)).a().c();
    }

    public static void deleteTaskLog(TaskLog taskLog) {
        daoSession.getTaskLogDao().h(taskLog);
    }

    public static void deleteTaskLogs(List<TaskLog> logs) {
        daoSession.getTaskLogDao().b(logs);
    }

    public static void purgeTaskLogs(List<TaskLog> logs) {
        daoSession.getTaskLogDao().c(logs);
    }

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
        Cursor cursor = daoSession.getTaskLogDao().j().a(
                "SELECT count(*), " + period.toString() +
                        " FROM TASK_LOG WHERE " + TaskLogDao.Properties.state.e + " = ?" +
                        " GROUP BY " + period.toString() +
                        " ORDER BY " + period.toString() + " DESC;",
                new String[]{state.toString()}
        );
        List<ChartAdapter.ChartEntry> result = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                int i = 0;
                int count = cursor.getInt(i++);
                String time = cursor.getString(i);
                result.add(new ChartAdapter.ChartEntry(formatPeriodLabel(time, period), count));
            } while (cursor.moveToNext());
        }

        return result;
    }

    public static List<CategoryListAdapter.CategoryEntry> listLogDates(TaskState state) {
        Cursor daysCursor = daoSession.getTaskLogDao().j().a(
                "SELECT "
                        + TaskLogDao.Properties.taskId.e
                        + ", " + TaskLogDao.Properties.day.e
                        + " FROM TASK_LOG WHERE "
                        + TaskLogDao.Properties.state.e + " = ?"
                        + " ORDER BY " + TaskLogDao.Properties.day.e + " ASC;",
                new String[]{state.toString()}
        );

        List<CategoryListAdapter.CategoryEntry> result = new ArrayList<>(daysCursor.getCount());
        if (daysCursor.moveToFirst()) {
            do {
                int i = 0;
                long taskId = daysCursor.getLong(i++);
                String datetime = daysCursor.getString(i);
                String datetimeValue = "";

                try {
                    datetimeValue = dateFormat.format(dayFormat.parse(datetime));
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }

                result.add(new CategoryListAdapter.CategoryEntry(datetimeValue, taskId));
            } while (daysCursor.moveToNext());
        }

        return result;
    }

    private static void broadcastTasksChanged() {
        long total = countTasksByStatus(TaskState.STARTED);
        Intent intent = new Intent("dev.bmax.pocketkanban.TASKS_CHANGE_ACTION");
        intent.putExtra("dev.bmax.pocketkanban.STARTED_TASKS", total);
        broadcastManager.a(intent);
    }

    public static class MigrationHelper extends DaoMaster.OpenHelper {

        MigrationHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void a(org.a.a.b.a db, int oldVersion, int newVersion) {
            switch (oldVersion) {
                case 1: //upgrade from version 1
                    db.a();
                    try {
                        db.a("ALTER TABLE TASK_INFO ADD COLUMN 'ORDINAL_NUMBER' INTEGER;");
                        db.a("UPDATE TASK_INFO SET ORDINAL_NUMBER = _id;");
                        db.c();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.b();
                    }
                    break;
            }
        }
    }

}
