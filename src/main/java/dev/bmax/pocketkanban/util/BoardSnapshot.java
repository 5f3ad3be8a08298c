/*
 * Immutable holder that bundles a count, a TaskInfo, a TaskState, a list of TaskLog entries and a
 * single TaskLog so they can be passed around as one value.
 */
package dev.bmax.pocketkanban.util;

import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskLog;
import dev.bmax.pocketkanban.model.TaskState;

import java.util.List;

public class BoardSnapshot {

    private final int count;
    private final TaskInfo board;
    private final TaskState status;
    /**
     * The list reference is stored as given, so later changes to the caller's list also show
     * through getTasks.
     */
    private final List<TaskLog> tasks;
    private final TaskLog task;

    public BoardSnapshot(int count, TaskInfo board, TaskState status, List<TaskLog> tasks,
                         TaskLog task) {
        this.count = count;
        this.board = board;
        this.status = status;
        this.tasks = tasks;
        this.task = task;
    }

    public int getCount() {
        return count;
    }

    public TaskInfo getBoard() {
        return board;
    }

    public TaskState getStatus() {
        return status;
    }

    public List<TaskLog> getTasks() {
        return tasks;
    }

    public TaskLog getTask() {
        return task;
    }
}
