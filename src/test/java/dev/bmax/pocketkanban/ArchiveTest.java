/*
 * Checks ArchiveActivity. Archived tasks are grouped by the day of their log, an empty archive
 * shows the empty view, and tapping a task opens the "history" dialog. Each test seeds tasks and
 * logs through TaskRepository before the activity starts, then idles the main looper so the
 * loader's results reach the list.
 */
package dev.bmax.pocketkanban;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import dev.bmax.pocketkanban.act.ArchiveActivity;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskLog;
import dev.bmax.pocketkanban.model.TaskState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArchiveTest extends AppTest {

    /**
     * Saves an ARCHIVED task at ordinal 0 with one ARCHIVED log for the given day string; that day
     * decides which group the task lands in.
     */
    private static TaskInfo archived(String text, String day) throws Exception {
        TaskInfo task = task(text, TaskState.ARCHIVED, 0);
        log(task, TaskState.ARCHIVED, day);
        return task;
    }

    private static void log(TaskInfo task, TaskState state, String day) throws Exception {
        // The day string is parsed with a fixed US pattern. Its first four characters fill the
        // year field, the full string fills the day field and the month field stays null.
        Date time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
        TaskRepository.saveTaskLog(new TaskLog(null, task.getId(), day.substring(0, 4), null, day, time, state));
    }

    private static ArchiveActivity start() {
        // setup runs create, start and resume; idle(0) then lets posted loader results reach the
        // list.
        ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
        idle(0);
        return archive;
    }

    @Test
    public void groupsArchivedTasksByDay() throws Exception {
        // Two tasks on one day and one on the next should give two groups of sizes 2 and 1, with
        // the earlier day as group 0.
        archived("first", "2026-03-01");
        archived("second", "2026-03-01");
        archived("third", "2026-03-02");
        ArchiveActivity archive = start();
        ExpandableListAdapter adapter =
                ((ExpandableListView) archive.findViewById(R.id.elv_archive_tasks)).getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // The group header is the day in the default date format, so the expected string is built
        // the same way rather than written out.
        assertEquals(DateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .parse("2026-03-01")), adapter.getGroup(0));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("third", ((TaskInfo) adapter.getChild(1, 0)).getText());
        // Forcing a reload checks that the adapter keeps two groups rather than adding the same
        // tasks again.
        archive.getLoaderManager().getLoader(0).forceLoad();
        idle(0);
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(View.GONE, archive.findViewById(R.id.tv_archive_empty).getVisibility());
    }

    @Test
    public void noArchivedTaskShowsEmptyView() {
        // A CREATED task is saved so that the empty view must come from having nothing archived,
        // not from an empty database.
        task("open", TaskState.CREATED, 0);
        ArchiveActivity archive = start();
        assertEquals(View.VISIBLE, archive.findViewById(R.id.tv_archive_empty).getVisibility());
        assertEquals(0, ((ExpandableListView) archive.findViewById(R.id.elv_archive_tasks))
                .getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void tappingTaskShowsItsHistory() throws Exception {
        TaskInfo task = archived("done", "2026-03-02");
        // The extra CREATED log gives a second known time. No STARTED or FINISHED log exists, so
        // those lines should read as not reached.
        log(task, TaskState.CREATED, "2026-03-01");
        ArchiveActivity archive = start();
        ExpandableListView list = (ExpandableListView) archive.findViewById(R.id.elv_archive_tasks);
        // getChildView builds the row for group 0, child 0 and clicks it directly, without the
        // list needing a layout pass.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
        idle(0);
        DialogFragment history = (DialogFragment) archive.getSupportFragmentManager().findFragmentByTag("history");
        String text = ((TextView) ((AlertDialog) history.getDialog()).findViewById(android.R.id.message))
                .getText().toString();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Expected times use the same MEDIUM date and SHORT time format as HistoryDialogFragment,
        // at midnight of each parsed day.
        assertTrue(text, text.contains("Created: " + format.format(day.parse("2026-03-01"))));
        assertTrue(text, text.contains("Started: not reached"));
        assertTrue(text, text.contains("Finished: not reached"));
        assertTrue(text, text.contains("Archived: " + format.format(day.parse("2026-03-02"))));
    }
}
