/*
 * Maps Board entities to and from the BOARD table through greenDAO. createTable defines three
 * columns in the same order as the Properties ordinals. bindValues writes an entity into statement
 * slots 1 to 3, and readEntity and readKey read the columns back from a cursor, starting at a
 * column offset. After an insert, the generated row id is written into the entity, so from then on
 * getKey and hasKey report it.
 */
package dev.bmax.pocketkanban.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BoardDao extends AbstractDao<Board, Long> {

    public static final String TABLENAME = "BOARD";

    /**
     * Properties of entity Board.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the offset + 0..2 reads
         * below, and "_id" is the primary key column.
         */
        public final static Property idProp = new Property(0, Long.class, "id", true, "_id");
        public final static Property titleProp = new Property(1, String.class, "title", false, "TITLE");
        public final static Property deletedProp = new Property(2, boolean.class, "deleted", false, "DELETED");
    }


    public BoardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BOARD", so running
        // it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT NOT NULL ," + // 1: title
                "\"DELETED\" INTEGER NOT NULL );"); // 2: deleted
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void bindValues(SQLiteStatement stmt, Board entity) {
        // Clearing first means a null id leaves slot 1 unbound (SQL NULL) rather than keeping the
        // previous entity's id, so AUTOINCREMENT assigns a new one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTitle());
        // The boolean is stored as an integer, with true as 1 and false as 0.
        stmt.bindLong(3, entity.getDeleted() ? 1L: 0L);
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's Database abstraction, so both overloads
     * must change together when columns change.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Board entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTitle());
        stmt.bindLong(3, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the entity's first column in the cursor, for example 0 for a
        // plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public Board readEntity(Cursor cursor, int offset) {
        Board entity = new Board( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            cursor.getShort(offset + 2) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Board entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setDeleted(cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Board entity, long rowId) {
        // rowId is the id SQLite gave the new row, and storing it makes hasKey true for this
        // entity afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Board entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Board entity) {
        // Unlike getKey, this does not guard against a null entity.
        return entity.getId() != null;
    }

}
