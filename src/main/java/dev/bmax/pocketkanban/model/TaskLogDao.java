/*
 * Maps TaskLog objects to the TASK_LOG table. createTable defines seven columns, the two
 * bindValues overloads write an entity into statement parameters 1 to 7, and readEntity and
 * readKey read them back starting at a cursor offset. Unlike TaskInfoDao, it keeps its DaoSession
 * and, in attachEntity, passes it to each entity the base class attaches. Dates are stored as
 * milliseconds since the epoch and states as the enum constant name.
 */
package dev.bmax.pocketkanban.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class TaskLogDao extends AbstractDao<TaskLog, Long> {

    public static final String TABLENAME = "TASK_LOG";

    /**
     * Converts state both ways; reading relies on the stored text matching a TaskState constant
     * name exactly.
     */
    private final TaskState.TaskStateConverter stateConverter = new TaskState.TaskStateConverter();

    /**
     * Kept for attachEntity to hand to each entity.
     */
    private DaoSession daoSession;

    public TaskLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix applies only when ifNotExists is true; DaoMaster.OpenHelper
        // passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TASK_ID is NOT NULL but has no REFERENCES clause, so the database does not check that
        // the task exists.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_LOG\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"TASK_ID\" INTEGER NOT NULL ," + // 1: taskId
            "\"YEAR\" TEXT," + // 2: year
            "\"MONTH\" TEXT," + // 3: month
            "\"DAY\" TEXT," + // 4: day
            "\"TIME\" INTEGER," + // 5: time
            "\"STATE\" TEXT);"); // 6: state
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskLog entity) {
        // Clearing first makes every parameter skipped below NULL. A null year, month, day, time
        // or state is stored as NULL, and a null id lets AUTOINCREMENT choose the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, since taskId is a primitive long.
        stmt.bindLong(2, entity.getTaskId());

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(3, year);
        }

        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(4, month);
        }

        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(5, day);
        }

        Date time = entity.getTime();
        if (time != null) {
            // Stored as epoch milliseconds; for example, a Date one second after the epoch binds
            // 1000.
            stmt.bindLong(6, time.getTime());
        }

        TaskState state = entity.getState();
        if (state != null) {
            stmt.bindString(7, stateConverter.toDatabaseValue(state));
        }
    }

    @Override
    protected final void attachEntity(TaskLog entity) {
        // The base attach runs first, then the entity receives this DAO's session so its cached
        // TaskLogDao is set.
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, TaskLog entity) {
        // Mirrors the SQLiteStatement overload parameter for parameter; keep the two in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(3, year);
        }

        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(4, month);
        }

        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(5, day);
        }

        Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time.getTime());
        }

        TaskState state = entity.getState();
        if (state != null) {
            stmt.bindString(7, stateConverter.toDatabaseValue(state));
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TaskLog readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before reading, so a NULL year, month, day,
        // time or state becomes a null field. TASK_ID is read directly because its column is NOT
        // NULL.
        TaskLog entity = new TaskLog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // year
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // month
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // day
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // time
            cursor.isNull(offset + 6) ? null : stateConverter.toEntityProperty(cursor.getString(offset + 6)) // state
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TaskLog entity, int offset) {
        // Refills an existing instance from the same seven columns, in the same order, as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setYear(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMonth(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDay(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Rebuilds the Date from the stored milliseconds, the inverse of time.getTime() in
        // bindValues.
        entity.setTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setState(cursor.isNull(offset + 6) ? null : stateConverter.toEntityProperty(cursor.getString(offset + 6)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TaskLog entity, long rowId) {
        // Writes the generated rowid back as the id, so hasKey(entity) returns true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TaskLog entity) {
        // Tolerates a null entity, unlike hasKey below, which dereferences it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite an existing row by its id.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(TaskLog entity) {
        return entity.getId() != null;
    }

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property taskId = new Property(1, long.class, "taskId", false, "TASK_ID");
        public final static Property year = new Property(2, String.class, "year", false, "YEAR");
        public final static Property month = new Property(3, String.class, "month", false, "MONTH");
        public final static Property day = new Property(4, String.class, "day", false, "DAY");
        /**
         * Typed Date, while the column itself holds the millisecond long written by bindValues.
         */
        public final static Property time = new Property(5, Date.class, "time", false, "TIME");
        public final static Property state = new Property(6, String.class, "state", false, "STATE");
    }

}
