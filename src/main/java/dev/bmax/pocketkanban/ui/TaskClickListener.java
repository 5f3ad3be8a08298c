/*
 * A click listener bound to one TaskInfo row; each click passes that task to
 * CategoryListAdapter.onChildClicked, which reports the task's id to the selection listener.
 */
package dev.bmax.pocketkanban.ui;

import android.view.View;

import dev.bmax.pocketkanban.model.TaskInfo;

final class TaskClickListener implements View.OnClickListener {
  private final CategoryListAdapter adapter;
  private final TaskInfo task;

  TaskClickListener(CategoryListAdapter adapter, TaskInfo task) {
    this.adapter = adapter;
    this.task = task;
  }

  @Override
  public void onClick(View view) {
    adapter.onChildClicked(task, view);
  }
}
