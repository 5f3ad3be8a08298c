package dev.bmax.pocketkanban.ui;

import android.view.View;

import dev.bmax.pocketkanban.callback.KanbanListener;

/**
 * Routes forward button clicks to onCancelClick with the listener captured when the holder was built.
 */
final class TaskSecondaryClickListener implements View.OnClickListener {
  private final TaskCardAdapter.CardViewHolder holder;
  private final KanbanListener listener;

  TaskSecondaryClickListener(TaskCardAdapter.CardViewHolder holder, KanbanListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    holder.onCancelClick(listener, view);
  }
}
