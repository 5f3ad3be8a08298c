/*
 * Drives KanbanActivity through Robolectric: tab badges, the FAB, card buttons, drag reordering,
 * rotation, recreation, and tasks created from shared text or an app link. Helpers find a column
 * by the state in each TaskListFragment's arguments and a card by adapter position. Most actions
 * are followed by idle(0) so that posted work runs before the repository or views are checked.
 */
package dev.bmax.pocketkanban;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import dev.bmax.pocketkanban.act.KanbanActivity;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.constants.AppConstants;
import dev.bmax.pocketkanban.fragments.TaskListFragment;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskLog;
import dev.bmax.pocketkanban.model.TaskState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BoardTest extends AppTest {

    private static String badge(KanbanActivity board, int tab) {
        TabLayout tabs = (TabLayout) board.findViewById(R.id.tl_kanban);
        TextView badge = (TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_badge_text);
        // A hidden badge reads as an empty string, so a test expects "" wherever the tab shows no
        // count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static RecyclerView column(KanbanActivity board, TaskState state) {
        // Columns are matched by the state argument that TaskListFragment.newInstance stores; the
        // fragment's view is the RecyclerView itself.
        for (Fragment fragment : board.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskListFragment
                    && fragment.getArguments().getSerializable("state") == state) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError("no column " + state);
    }

    private static View card(RecyclerView column, int position) {
        // Only laid-out positions have a holder; for any other position,
        // findViewHolderForAdapterPosition returns null.
        return column.findViewHolderForAdapterPosition(position).itemView;
    }

    private static KanbanActivity start(Intent intent) {
        KanbanActivity board = Robolectric.buildActivity(KanbanActivity.class, intent).setup().get();
        idle(0);
        return board;
    }

    @Test
    public void tabsShowCountsAndFabAddsToDo() {
        // With one STARTED task, tab 1 reads 1 and tab 0 shows nothing. The FAB then adds a single
        // CREATED task, which raises tab 0 to 1.
        task("doing", TaskState.STARTED, 0);
        KanbanActivity board = start(new Intent());
        TabLayout tabs = (TabLayout) board.findViewById(R.id.tl_kanban);
        assertEquals(3, tabs.getTabCount());
        assertEquals("", badge(board, 0));
        assertEquals("1", badge(board, 1));

        board.findViewById(R.id.fab_kanban).performClick();
        idle(0);
        assertEquals(1, TaskRepository.countTasksByStatus(TaskState.CREATED));
        assertEquals("1", badge(board, 0));
        assertEquals(1, column(board, TaskState.CREATED).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsThreeColumnsSideBySideAfterProcessDeath() {
        // Saving one activity's state and setting up a second activity from that bundle imitates
        // process death. In landscape there is no pager, and each of the three frames holds a
        // column list.
        Bundle saved = new Bundle();
        Robolectric.buildActivity(KanbanActivity.class, new Intent()).setup().saveInstanceState(saved);
        KanbanActivity board = Robolectric.buildActivity(KanbanActivity.class, new Intent()).setup(saved).get();
        idle(0);
        assertNull(board.findViewById(R.id.vp_kanban));
        int[] frames = {R.id.fl_kanban_land_start, R.id.fl_kanban_land_middle, R.id.fl_kanban_land_end};
        for (int frame : frames) {
            assertTrue(((FrameLayout) board.findViewById(frame)).getChildAt(0) instanceof RecyclerView);
        }
        assertEquals(3, ((TabLayout) board.findViewById(R.id.tl_kanban)).getTabCount());
    }

    @Test
    public void currentTabSurvivesRecreate() {
        ActivityController<KanbanActivity> controller =
                Robolectric.buildActivity(KanbanActivity.class, new Intent()).setup();
        ((TabLayout) controller.get().findViewById(R.id.tl_kanban)).getTabAt(2).select();
        controller.recreate();
        idle(0);
        TabLayout tabs = (TabLayout) controller.get().findViewById(R.id.tl_kanban);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, column(controller.get(), TaskState.FINISHED).getVisibility());
    }

    @Test
    public void editSavesTitleOnDone() {
        TaskInfo task = task("old", TaskState.CREATED, 0);
        RecyclerView todo = column(start(new Intent()), TaskState.CREATED);
        // The card is clicked to expand it first; the edit click then has to focus the title
        // field.
        card(todo, 0).findViewById(R.id.cv_task).performClick();
        card(todo, 0).findViewById(R.id.iv_edit).performClick();
        idle(0);
        EditText title = (EditText) card(todo, 0).findViewById(R.id.et_task);
        assertTrue(title.hasFocus());
        title.setText("new");
        // The keyboard's Done action ends the edit, which saves the new text onto the same task
        // id.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("new", TaskRepository.listTasksByState(TaskState.CREATED).get(0).getText());
        assertEquals(task.getId(), TaskRepository.listTasksByState(TaskState.CREATED).get(0).getId());
    }

    @Test
    public void forwardMovesTaskToDoingAndLogsIt() {
        TaskInfo task = task("move me", TaskState.CREATED, 0);
        KanbanActivity board = start(new Intent());
        RecyclerView todo = column(board, TaskState.CREATED);
        // The card is expanded before its forward button is clicked.
        card(todo, 0).findViewById(R.id.cv_task).performClick();
        idle(0);
        card(todo, 0).findViewById(R.id.iv_forward).performClick();
        idle(0);
        // The task should now be STARTED, with STARTED as its last log. The count should move from
        // tab 0 to tab 1, and the card should leave the CREATED column for the STARTED one.
        assertEquals(TaskState.STARTED, TaskRepository.listTasksByState(TaskState.STARTED).get(0).getState());
        List<TaskLog> logs = TaskRepository.listLogsForTask(task.getId());
        assertEquals(TaskState.STARTED, logs.get(logs.size() - 1).getState());
        assertEquals("", badge(board, 0));
        assertEquals("1", badge(board, 1));
        assertEquals(0, todo.getAdapter().getItemCount());
        assertEquals(1, column(board, TaskState.STARTED).getAdapter().getItemCount());
    }

    @Test
    public void doneTaskMovesOnToArchive() {
        // From FINISHED, the next state is ARCHIVED, so a forward click moves the task into the
        // archive count.
        task("finished", TaskState.FINISHED, 0);
        RecyclerView done = column(start(new Intent()), TaskState.FINISHED);
        card(done, 0).findViewById(R.id.cv_task).performClick();
        idle(0);
        card(done, 0).findViewById(R.id.iv_forward).performClick();
        assertEquals(1, TaskRepository.countTasksByStatus(TaskState.ARCHIVED));
    }

    @Test
    public void deleteRemovesTaskAndLogs() {
        KanbanActivity board = start(new Intent());
        // A task added by the FAB has exactly one log. Deleting it must remove that log along with
        // the task and clear the badge.
        board.findViewById(R.id.fab_kanban).performClick();
        idle(0);
        long id = TaskRepository.listTasksByState(TaskState.CREATED).get(0).getId();
        assertEquals(1, TaskRepository.listLogsForTask(id).size());
        card(column(board, TaskState.CREATED), 0).findViewById(R.id.iv_delete).performClick();
        idle(0);
        assertEquals(0, TaskRepository.countTasksByStatus(TaskState.CREATED));
        assertEquals(0, TaskRepository.listLogsForTask(id).size());
        assertEquals("", badge(board, 0));
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void dragReordersAndSavesOrdinals() throws Exception {
        task("a", TaskState.CREATED, 0);
        task("b", TaskState.CREATED, 1);
        task("c", TaskState.CREATED, 2);
        RecyclerView todo = column(start(new Intent()), TaskState.CREATED);
        card(todo, 0).findViewById(R.id.cv_task).performClick();
        idle(0);
        View handle = card(todo, 0).findViewById(R.id.iv_drag);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        int[] list = new int[2];
        todo.getLocationInWindow(list);
        // Touch coordinates are relative to the list: the handle's offset plus 5 pixels lands
        // inside the handle.
        float x = at[0] - list[0] + 5;
        float y = at[1] - list[1] + 5;
        // The drag ends 20 pixels below the third card's bottom, measured from the first card's
        // bottom, so the first card passes both of the others.
        float bottom = y + card(todo, 2).getBottom() - card(todo, 0).getBottom() + 20;
        long now = SystemClock.uptimeMillis();
        // The DOWN event on the handle lets its touch listener start the drag. The list then gets
        // the same press and moves in 10-pixel steps, idling 20 ms after each step so the helper
        // can swap items.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        todo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float step = y; step < bottom; step += 10) {
            todo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, step, 0));
            idle(20);
        }
        todo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bottom, 0));
        idle(1000);
        // Idling the looper alone does not finish the save. The test therefore sleeps in 100 ms
        // steps, at most 50 of them, until the third stored task is no longer "c".
        for (int i = 0; i < 50 && TaskRepository.listTasksByState(TaskState.CREATED).get(2).getText().equals("c"); i++) {
            Thread.sleep(100);
        }
        List<TaskInfo> order = TaskRepository.listTasksByState(TaskState.CREATED);
        // Dragging a to the end gives b, c, a, and the ordinals are rewritten to 0, 1, 2, so a
        // ends at 2.
        assertEquals("b", order.get(0).getText());
        assertEquals("c", order.get(1).getText());
        assertEquals("a", order.get(2).getText());
        assertEquals(2, order.get(2).getOrdinalNumber());
    }

    @Test
    public void sharedTextBecomesToDoTaskOnce() {
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy milk");
        // Recreating the activity with the same ACTION_SEND intent must not add the shared text a
        // second time.
        Robolectric.buildActivity(KanbanActivity.class, shared).setup().recreate();
        idle(0);
        List<TaskInfo> todo = TaskRepository.listTasksByState(TaskState.CREATED);
        assertEquals(1, todo.size());
        assertEquals("Buy milk", todo.get(0).getText());
    }

    @Test
    public void appLinkAddsOneEmptyTaskOpenForTyping() {
        // The VIEW intent carries the app link address. The new empty task should open expanded
        // with its title focused, and recreating the activity must still leave exactly one task.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.getAppLinkUrl()));
        ActivityController<KanbanActivity> controller = Robolectric.buildActivity(KanbanActivity.class, link).setup();
        idle(0);
        RecyclerView todo = column(controller.get(), TaskState.CREATED);
        assertEquals(View.VISIBLE, card(todo, 0).findViewById(R.id.iv_edit).getVisibility());
        assertTrue(card(todo, 0).findViewById(R.id.et_task).hasFocus());
        controller.recreate();
        idle(0);
        List<TaskInfo> tasks = TaskRepository.listTasksByState(TaskState.CREATED);
        assertEquals(1, tasks.size());
        assertEquals("", tasks.get(0).getText());
    }
}
