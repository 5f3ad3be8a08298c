package dev.bmax.pocketkanban.ui;

import android.view.View;

import dev.bmax.pocketkanban.callback.KanbanListener;

/**
 * Routes delete button clicks to onDeleteClick with the listener captured when the holder was built.
 */
final class DeleteClickRelay implements View.OnClickListener {
  private final TaskCardAdapter.CardViewHolder holder;
  private final KanbanListener listener;

  DeleteClickRelay(TaskCardAdapter.CardViewHolder holder, KanbanListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    holder.onDeleteClick(listener, view);
  }
}
