/*
 * Loads archived tasks and their archive log dates from TaskRepository and delivers them together
 * as one ArchiveData. The last result is cached. Starting the loader redelivers the cache if there
 * is one and otherwise runs both queries. A reset drops the cache, so the next start queries
 * again. Every delivery goes through publishResult, so the cache always matches what was last
 * delivered.
 */
package dev.bmax.pocketkanban.archive;

import android.content.Context;
import android.content.Loader;

import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.ui.CategoryListAdapter;

import java.util.List;

public class ArchiveLoader extends Loader<ArchiveLoader.ArchiveData> {

    public static class ArchiveData {
        private List<TaskInfo> tasks;
        private List<CategoryListAdapter.CategoryEntry> logs;

        ArchiveData(List<TaskInfo> tasks, List<CategoryListAdapter.CategoryEntry> logs) {
            this.tasks = tasks;
            this.logs = logs;
        }

        public List<TaskInfo> getTasks() {
            return tasks;
        }

        public List<CategoryListAdapter.CategoryEntry> getLogs() {
            return logs;
        }
    }

    private ArchiveData result;

    public ArchiveLoader(Context context) {
        super(context);
    }

    public void publishResult(ArchiveData result) {
        this.result = result;
        super.deliverResult(result);
    }

    @Override
    public void deliverResult(ArchiveData data) {
        // Routed through publishResult so that data delivered from outside the loader also
        // replaces the cache.
        publishResult(data);
    }

    @Override
    protected void onForceLoad() {
        // Both queries run directly inside onForceLoad, on whatever thread triggered it.
        List<TaskInfo> tasks = TaskRepository.listTasksByState(TaskState.ARCHIVED);
        List<CategoryListAdapter.CategoryEntry> logs = TaskRepository.listLogDates(TaskState.ARCHIVED);
        ArchiveData data = new ArchiveData(tasks, logs);
        publishResult(data);
    }

    @Override
    protected void onReset() {
        this.result = null;
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            publishResult(result);
        } else {
            forceLoad();
        }
    }
}
