package dev.bmax.pocketkanban.model;

import android.content.Context;
import android.util.Log;

import org.a.a.b_2;

public class DaoMaster extends b_2 {
    /**
     * The same version is passed to the open helper and to the base class.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.a.a.b.a db, boolean ifNotExists) {
        TaskInfoDao.createTable(db, ifNotExists);
        TaskLogDao.createTable(db, ifNotExists);
    }

    /**
     * Open helper that creates all tables when the database is first created.
     */
    public static abstract class OpenHelper extends org.a.a.b.b {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void a(org.a.a.b.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because this runs on a new database, where neither table exists yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(org.a.a.b.a db) {
        super(db, SCHEMA_VERSION);
        // Every DAO class must be registered here. DaoSession looks each one up in the resulting
        // config map.
        a(TaskInfoDao.class);
        a(TaskLogDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a_4, org.a.a.c.d.Session, c);
    }

}
