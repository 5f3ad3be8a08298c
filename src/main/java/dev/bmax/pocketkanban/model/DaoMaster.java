/*
 * Sets up the database layer for tasks and their state log. createAllTables issues CREATE TABLE
 * for TASK_INFO and then TASK_LOG, and OpenHelper runs it when the database file is first created.
 * The DaoMaster constructor registers both DAO classes, and newSession builds a DaoSession from
 * the resulting config map, so a DaoMaster must wrap an open Database before any session exists.
 */
package dev.bmax.pocketkanban.model;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 2;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        TaskInfoDao.createTable(db, ifNotExists);
        TaskLogDao.createTable(db, ifNotExists);
    }

    /**
     * Open helper that creates all tables when the database is first created.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false here, so this fails if either table already exists.
            createAllTables(db, false);
        }
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TaskInfoDao.class);
        registerDaoClass(TaskLogDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }
    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
