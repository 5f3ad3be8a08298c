/*
 * Maps TaskInfo objects to the TASK_INFO table. createTable defines four columns, the two
 * bindValues methods fill an insert or update statement from an entity, and readEntity and readKey
 * rebuild entities from a cursor. Statement parameters are numbered from 1 and cursor columns from
 * offset, so property n is bound at n+1 and read at offset+n. The state enum passes through
 * TaskStateConverter as its constant name in both directions.
 */
package dev.bmax.pocketkanban.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class TaskInfoDao extends AbstractDao<TaskInfo, Long> {

    public static final String TABLENAME = "TASK_INFO";

    /**
     * One converter serves both writes and reads, so the stored text must stay the enum constant
     * name.
     */
    private final TaskState.TaskStateConverter stateConverter = new TaskState.TaskStateConverter();

    public TaskInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table;
        // DaoMaster.OpenHelper passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEXT\" TEXT NOT NULL ," + // 1: text
                "\"STATE\" TEXT," + // 2: state
                "\"ORDINAL_NUMBER\" INTEGER NOT NULL );"); // 3: ordinalNumber
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskInfo entity) {
        // Clearing first means any parameter skipped below is bound as NULL instead of keeping the
        // previous entity's value. A null id therefore lets AUTOINCREMENT pick the next key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally to match the NOT NULL column, so text must not be null.
        stmt.bindString(2, entity.getText());
 
        TaskState state = entity.getState();
        if (state != null) {
            stmt.bindString(3, stateConverter.toDatabaseValue(state));
        }
        stmt.bindLong(4, entity.getOrdinalNumber());
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, TaskInfo entity) {
        // Makes the same bindings as the SQLiteStatement overload above; the two must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getText());
 
        TaskState state = entity.getState();
        if (state != null) {
            stmt.bindString(3, stateConverter.toDatabaseValue(state));
        }
        stmt.bindLong(4, entity.getOrdinalNumber());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id instead of getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskInfo readEntity(Cursor cursor, int offset) {
        // A NULL STATE column becomes a null state without calling the converter, so a row stored
        // with no state reads back as state == null. text and ordinalNumber are read without null
        // checks.
        TaskInfo entity = new TaskInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : stateConverter.toEntityProperty(cursor.getString(offset + 2)), // state
            cursor.getInt(offset + 3) // ordinalNumber
        );
       return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskInfo entity, int offset) {
        // Overwrites every field of an existing instance from the same columns readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.getString(offset + 1));
        entity.setState(cursor.isNull(offset + 2) ? null : stateConverter.toEntityProperty(cursor.getString(offset + 2)));
        entity.setOrdinalNumber(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskInfo entity, long rowId) {
        // rowId is the SQLite rowid, which for an INTEGER PRIMARY KEY column equals _id. It is
        // copied into the entity, so hasKey(entity) is true afterwards.
        entity.setId(rowId);
        return rowId;
    }    
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskInfo entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TaskInfo entity) {
        // Unlike getKey, this dereferences entity, so it must not be null.
        return entity.getId() != null;
    }

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property text = new Property(1, String.class, "text", false, "TEXT");
        /**
         * Declared as String because the column holds the constant name, not the enum.
         */
        public final static Property state = new Property(2, String.class, "state", false, "STATE");
        public final static Property ordinalNumber = new Property(3, int.class, "ordinalNumber", false, "ORDINAL_NUMBER");
    }
}
