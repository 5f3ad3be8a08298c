/*
 * Shows and edits the tasks of one state as a column of cards. The state comes from the arguments,
 * and onCreateView loads that state's tasks from TaskRepository into the adapter and attaches a
 * drag helper. The adapter's KanbanListener callbacks change the shared tasks list by position,
 * save through TaskRepository and log state moves. After a change to the column's contents,
 * notifyBoard asks the host board to refresh. addTask may run before any view exists, so it leaves
 * pendingExpand for onCreateView to apply.
 */
package dev.bmax.pocketkanban.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.act.KanbanActivity;
import dev.bmax.pocketkanban.billing.TaskRepository;
import dev.bmax.pocketkanban.callback.KanbanListener;
import dev.bmax.pocketkanban.callback.LifecycleListener;
import dev.bmax.pocketkanban.model.TaskInfo;
import dev.bmax.pocketkanban.model.TaskLog;
import dev.bmax.pocketkanban.model.TaskState;
import dev.bmax.pocketkanban.ui.TaskCardAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One board column: the cards of one task state. The board's FAB adds a task through onClick.
 */
public class TaskListFragment extends Fragment implements View.OnClickListener, KanbanListener {
    /**
     * The same list instance is handed to the adapter. Removals here and reorders in the adapter
     * therefore act on one list, and callback positions index into it.
     */
    private List<TaskInfo> tasks = new ArrayList<>();
    private RecyclerView recyclerView;
    private TaskCardAdapter adapter;
    /**
     * A card to open for typing once the view exists, or -1.
     */
    private int pendingExpand = -1;

    /**
     * The state is stored in the arguments as a Serializable so that a framework-recreated
     * fragment keeps its column.
     */
    public static TaskListFragment newInstance(TaskState state) {
        Bundle args = new Bundle();
        args.putSerializable("state", state);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TaskState getState() {
        return (TaskState) getArguments().getSerializable("state");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_task_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TaskCardAdapter(getActivity(), recyclerView, this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(new DragCallback());
        adapter.setTouchHelper(touchHelper);
        touchHelper.attachToRecyclerView(recyclerView);
        // The list is reloaded from the repository each time a view is built, so changes made
        // while no view existed still show.
        tasks = TaskRepository.listTasksByState(getState());
        adapter.setTasks(tasks);
        recyclerView.setAdapter(adapter);
        // Applies an expand left by addTask while there was no view. Resetting to -1 keeps a later
        // view rebuild from opening the card again.
        if (pendingExpand != -1) {
            adapter.expandTask(pendingExpand);
            recyclerView.scrollToPosition(pendingExpand);
            pendingExpand = -1;
        }
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these lets addTask and reloadTasks tell by a null check that no view is present.
        recyclerView = null;
        adapter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are forwarded only when the host implements LifecycleListener; any other
        // host is ignored.
        if (getActivity() instanceof LifecycleListener) {
            ((LifecycleListener) getActivity()).onStarted();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() instanceof LifecycleListener) {
            ((LifecycleListener) getActivity()).onStopped();
        }
    }

    @Override
    public void onClick(View view) {
        addTask("");
    }

    /**
     * Saves a new task after the last one of this column and opens it for typing.
     */
    public void addTask(String text) {
        // Reading the stored list rather than the field makes the new ordinal follow the last
        // saved task. For example, stored ordinals 0, 1 and 4 give 5, and an empty column gives 0.
        List<TaskInfo> current = TaskRepository.listTasksByState(getState());
        int ordinal = current.isEmpty() ? 0 : current.get(current.size() - 1).getOrdinalNumber() + 1;
        TaskInfo task = new TaskInfo(null, text, getState(), ordinal);
        // logState reads the task's id, so it runs after the save.
        TaskRepository.saveTask(task);
        logState(task);
        current.add(task);
        tasks = current;
        // With a view, the new card is shown, expanded and scrolled to at once; without one, its
        // index waits in pendingExpand.
        if (adapter != null) {
            adapter.setTasks(tasks);
            adapter.notifyDataSetChanged();
            adapter.expandTask(tasks.size() - 1);
            recyclerView.scrollToPosition(tasks.size() - 1);
        } else {
            pendingExpand = tasks.size() - 1;
        }
        notifyBoard();
    }

    public void refreshTasks() {
        reloadTasks();
    }

    public void reloadTasks() {
        tasks = TaskRepository.listTasksByState(getState());
        if (adapter != null) {
            // Collapsing before swapping the data keeps an expanded index from pointing at a
            // different task after the reload.
            adapter.collapseExpanded();
            adapter.setTasks(tasks);
            adapter.notifyDataSetChanged();
        }
    }

    // KanbanListener

    @Override
    public void onNameChanged(int position, String name) {
        // Positions outside the list are ignored. Only the in-memory text changes here; nothing is
        // saved until onEditFinished.
        if (position >= 0 && position < tasks.size()) {
            tasks.get(position).setText(name);
        }
    }

    /**
     * The edit button: the adapter itself opens the title for typing.
     */
    @Override
    public void onEditClicked(int position) {
    }

    @Override
    public void onEditFinished(int position, String text) {
        if (position >= 0 && position < tasks.size()) {
            TaskInfo task = tasks.get(position);
            task.setText(text);
            // The task keeps its id, and BoardTest checks that the saved row has the same id after
            // an edit.
            TaskRepository.saveTask(task);
        }
    }

    /**
     * The forward button: the task moves to the next state and leaves this column.
     */
    @Override
    public void onStatusChanged(int position) {
        if (position < 0 || position >= tasks.size()) {
            return;
        }
        TaskInfo task = tasks.get(position);
        // The next state is the enum constant declared after the current one: CREATED becomes
        // STARTED, and FINISHED becomes ARCHIVED, as the board tests expect.
        task.setState(TaskState.values()[task.getState().ordinal() + 1]);
        TaskRepository.saveTask(task);
        logState(task);
        removeCard(position);
    }

    /**
     * The delete button: the task and its log entries are removed.
     */
    @Override
    public void onDeleteClicked(int position) {
        if (position < 0 || position >= tasks.size()) {
            return;
        }
        TaskInfo task = tasks.get(position);
        // The task's log entries are listed by its id and deleted before the task itself is
        // archived.
        TaskRepository.deleteTaskLogs(TaskRepository.listLogsForTask(task.getId()));
        TaskRepository.archiveTask(task);
        removeCard(position);
    }

    /**
     * The adapter itself redraws the card that expanded or collapsed.
     */
    @Override
    public void onExpandedPositionChanged(int position) {
    }

    /**
     * Collapsing first keeps the adapter's expanded index from landing on the card that slides
     * into this position.
     */
    private void removeCard(int position) {
        adapter.collapseExpanded();
        tasks.remove(position);
        adapter.notifyItemRemoved(position);
        notifyBoard();
    }

    private void notifyBoard() {
        // The board is called only when this fragment is hosted by KanbanActivity, and it receives
        // this column's state along with the refresh request.
        if (getActivity() instanceof KanbanActivity) {
            KanbanActivity board = (KanbanActivity) getActivity();
            board.onStarted();
            board.notifyOtherPages(getState());
        }
    }

    /**
     * Writes one log entry per state change, stamped with the current time and with year, month
     * and day strings from the repository's shared formats.
     */
    private void logState(TaskInfo task) {
        Date now = new Date();
        TaskRepository.saveTaskLog(new TaskLog(null, task.getId(),
                TaskRepository.yearFormat.format(now),
                TaskRepository.monthFormat.format(now),
                TaskRepository.dayFormat.format(now),
                now, task.getState()));
    }

    /**
     * Drags start from a card's handle only; when one ends, the new order is saved.
     */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drags may only go up or down; swipe flags are 0, so onSwiped is never reached.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press starts no drag; drags begin only from the card handle, through the
            // helper the adapter received in onCreateView.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // Each drag step moves the item in the adapter's list; nothing is saved until
            // clearView.
            adapter.moveTask(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After the drop, ordinals are rewritten to match list positions. Dragging the first
            // of a, b, c to the end gives b=0, c=1, a=2, and a copy of the list is handed to the
            // save.
            for (int i = 0; i < tasks.size(); i++) {
                tasks.get(i).setOrdinalNumber(i);
            }
            TaskRepository.saveTasksAsync(new ArrayList<>(tasks));
        }
    }
}
