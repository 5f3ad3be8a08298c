/*
 * Holds one TaskInfoDao and one TaskLogDao over a shared database. Each is built from its own copy
 * of the config the master registered, with an identity scope of the requested type. Both are
 * registered by entity class so the session's generic calls can route to them.
 */
package dev.bmax.pocketkanban.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {

    private final org.greenrobot.greendao.internal.DaoConfig taskInfoDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig taskLogDaoConfig;

    private final TaskInfoDao taskInfoDao;
    private final TaskLogDao taskLogDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is not shared with other sessions.
        taskInfoDaoConfig = daoConfigMap.get(TaskInfoDao.class).clone();
        taskInfoDaoConfig.initIdentityScope(type);

        taskLogDaoConfig = daoConfigMap.get(TaskLogDao.class).clone();
        taskLogDaoConfig.initIdentityScope(type);

        taskInfoDao = new TaskInfoDao(taskInfoDaoConfig, this);
        taskLogDao = new TaskLogDao(taskLogDaoConfig, this);

        registerDao(TaskInfo.class, taskInfoDao);
        registerDao(TaskLog.class, taskLogDao);
    }

    public TaskInfoDao getTaskInfoDao() {
        return taskInfoDao;
    }

    public TaskLogDao getTaskLogDao() {
        return taskLogDao;
    }

}
