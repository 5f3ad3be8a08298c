package dev.bmax.pocketkanban.model;

import java.util.Map;

import org.a.a.a_2;
import org.a.a.c_2;

public class DaoSession extends c_2 {

    private final org.a.a.d.a taskInfoDaoConfig;
    private final org.a.a.d.a taskLogDaoConfig;

    private final TaskInfoDao taskInfoDao;
    private final TaskLogDao taskLogDao;

    public DaoSession(org.a.a.b.a db, org.a.a.c.d type, Map<Class<? extends a_2<?, ?>>, org.a.a.d.a> daoConfigMap) {
        super(db);

        // If TaskInfoDao was not registered, get returns null and this line throws
        // NullPointerException.
        taskInfoDaoConfig = daoConfigMap.get(TaskInfoDao.class).a();
        taskInfoDaoConfig.a(type);

        taskLogDaoConfig = daoConfigMap.get(TaskLogDao.class).a();
        taskLogDaoConfig.a(type);

        // Each DAO is built only after the session type has been applied to its config.
        taskInfoDao = new TaskInfoDao(taskInfoDaoConfig, this);
        taskLogDao = new TaskLogDao(taskLogDaoConfig, this);

        // Maps each entity class to its DAO for this session.
        a(TaskInfo.class, taskInfoDao);
        a(TaskLog.class, taskLogDao);
    }

    public TaskInfoDao getTaskInfoDao() {
        return taskInfoDao;
    }

    public TaskLogDao getTaskLogDao() {
        return taskLogDao;
    }

}
