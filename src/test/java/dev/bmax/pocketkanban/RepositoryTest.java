/*
 * Checks TaskRepository against its SQLite file "kanban.db". Listing by state is sorted by ordinal
 * number, not by insertion order, and counting returns zero for a state with no tasks. A database
 * left at version 1 is upgraded to version 2 when the repository is initialised, and its rows
 * survive the upgrade.
 */
package dev.bmax.pocketkanban;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskState;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class RepositoryTest extends AppTest {

    @Test
    public void savesListsInOrdinalOrderAndCounts() {
        // The tasks are inserted second-first, so the order of the result can only come from
        // ordinals 1 and 2.
        task("second", TaskState.CREATED, 2);
        task("first", TaskState.CREATED, 1);
        task("doing", TaskState.STARTED, 0);
        List<TaskInfo> created = TaskRepository.listTasksByState(TaskState.CREATED);
        assertEquals("first", created.get(0).getText());
        assertEquals("second", created.get(1).getText());
        assertEquals(2, TaskRepository.countTasksByStatus(TaskState.CREATED));
        assertEquals(1, TaskRepository.countTasksByStatus(TaskState.STARTED));
        assertEquals(0, TaskRepository.countTasksByStatus(TaskState.FINISHED));
    }

    @Test
    public void upgradesVersionOneDatabase() {
        // Deleting the file first means the version-1 tables built below are the only schema in
        // place. Their TASK_INFO has no ordinal column.
        app.deleteDatabase("kanban.db");
        SQLiteDatabase old = app.openOrCreateDatabase("kanban.db", 0, null);
        old.execSQL("CREATE TABLE TASK_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, TEXT TEXT NOT NULL, STATE TEXT)");
        old.execSQL("CREATE TABLE TASK_LOG (_id INTEGER PRIMARY KEY AUTOINCREMENT, TASK_ID INTEGER NOT NULL,"
                + " YEAR TEXT, MONTH TEXT, DAY TEXT, TIME INTEGER, STATE TEXT)");
        old.execSQL("INSERT INTO TASK_INFO (_id, TEXT, STATE) VALUES (5, 'old', 'CREATED')");
        // The stored version of 1 is what makes TaskRepository.init run its upgrade path.
        old.setVersion(1);
        old.close();

        TaskRepository.init(app);
        List<TaskInfo> created = TaskRepository.listTasksByState(TaskState.CREATED);
        assertEquals(1, created.size());
        // The old row with _id 5 comes out with ordinal number 5.
        assertEquals(5, created.get(0).getOrdinalNumber());
        SQLiteDatabase upgraded = app.openOrCreateDatabase("kanban.db", 0, null);
        assertEquals(2, upgraded.getVersion());
        upgraded.close();
    }
}
