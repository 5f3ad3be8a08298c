/*
 * Holds one log row for a task: its own nullable id, the taskId it refers to, year, month and day
 * as separate strings, a timestamp and a state. When TaskLogDao attaches an instance, it hands
 * over its session through attachDaoSession, which caches that session's TaskLogDao.
 */
package dev.bmax.pocketkanban.model;

import java.util.Date;

public class TaskLog {

    private Long id;
    /**
     * A primitive long, so it is never null and defaults to 0 on an instance built with the
     * no-argument constructor.
     */
    private long taskId;
    private String year;
    private String month;
    private String day;
    private Date time;
    private TaskState state;

    /**
     * Transient, so these references are left out of Java serialization.
     */
    private transient DaoSession daoSession;
    private transient TaskLogDao taskLogDao;

    public TaskLog() {
    }

    public TaskLog(Long id, long taskId, String year, String month, String day, Date time, TaskState state) {
        this.id = id;
        this.taskId = taskId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.time = time;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void attachDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the instance and clears the cached DAO too.
        taskLogDao = this.daoSession != null ? this.daoSession.getTaskLogDao() : null;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public TaskState getState() {
        return state;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

}
