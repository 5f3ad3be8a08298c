/*
 * Builds an expandable list with categories as groups and tasks as children. setTasks indexes the
 * tasks by id, and setEntries then groups the (category, task id) pairs by name, looking each id
 * up in that index, so setTasks must run before setEntries. Groups keep the order in which each
 * name first appears. A click on a child row goes through a TaskClickListener to onChildClicked,
 * which reports the task's id to the SelectionListener.
 */
package dev.bmax.pocketkanban.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import dev.bmax.pocketkanban.R;
import dev.bmax.pocketkanban.model.TaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends BaseExpandableListAdapter {
  private Context context;
  /**
   * Kept in parallel with groupTasks: index i of each list describes the same group.
   */
  private List<String> groupNames = new ArrayList<>();
  private List<List<TaskInfo>> groupTasks = new ArrayList<>();
  private List<CategoryEntry> entries;
  private Map<Long, TaskInfo> tasksById;
  private SelectionListener listener;

  /**
   * With a null listener, the click is dropped.
   */
  final void onChildClicked(TaskInfo task, View view) {
    if (listener != null) {
      listener.onTaskSelected(task.getId());
    }
  }

  public static class CategoryEntry {
    final String categoryName;
    final long taskId;

    public CategoryEntry(String categoryName, long taskId) {
      this.categoryName = categoryName;
      this.taskId = taskId;
    }
  }

  public interface SelectionListener {
    void onTaskSelected(Long taskId);
  }

  public CategoryListAdapter(Context context, SelectionListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void setTasks(List<TaskInfo> tasks) {
    // Only the index is replaced; the groups keep their old TaskInfo objects until setEntries runs
    // again.
    tasksById = indexTasksById(tasks);
  }

  public void setEntries(List<CategoryEntry> entries) {
    this.entries = entries;
    groupEntries();
  }

  // Override methods
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return groupTasks.get(groupPosition).get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(
      final int groupPosition,
      final int childPosition,
      boolean isLastChild,
      View convertView,
      ViewGroup parent
  ) {
    TextView childView;
    // A recycled view is reused as it is, so only its text and click listener get reset below.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      childView = (TextView) inflater.inflate(R.layout.expandable_list_item, parent, false);
    } else {
      childView = (TextView) convertView;
    }
    TaskInfo task = (TaskInfo) getChild(groupPosition, childPosition);
    // A null child, from an entry whose id has no task in the index, has no text or listener set.
    if (task != null) {
      childView.setText(task.getText());
      // A new listener per bind ties the row to the task it shows right now.
      childView.setOnClickListener(new TaskClickListener(this, task));
    }
    return childView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return groupTasks.get(groupPosition).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groupNames.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return groupNames.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    TextView groupView;
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      groupView = (TextView) inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
    } else {
      groupView =(TextView) convertView;
    }
    groupView.setText(getGroup(groupPosition).toString());
    return groupView;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  // private

  private void groupEntries() {
    groupNames.clear();
    groupTasks.clear();
    for (CategoryEntry entry : entries) {
      // A linear search by name. Example: entries (Work,1), (Home,2), (Work,3) give groups [Work,
      // Home] with tasks [[1,3],[2]].
      int index = groupNames.indexOf(entry.categoryName);
      if (index != -1) {
        // An id missing from the index adds a null child, and an id repeated in one category
        // appears twice.
        groupTasks.get(index).add(tasksById.get(entry.taskId));
      } else {
        groupNames.add(entry.categoryName);
        List<TaskInfo> tasks = new ArrayList<>();
        tasks.add(tasksById.get(entry.taskId));
        groupTasks.add(tasks);
      }
    }
  }

  private Map<Long, TaskInfo> indexTasksById(List<TaskInfo> tasks) {
    Map<Long, TaskInfo> index = new HashMap<>();
    for (TaskInfo task : tasks) {
      // On duplicate ids, the later task replaces the earlier one.
      index.put(task.getId(), task);
    }
    return index;
  }
}
