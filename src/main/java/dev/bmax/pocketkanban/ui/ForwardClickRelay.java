package dev.bmax.pocketkanban.ui;

import android.view.View;

import dev.bmax.pocketkanban.callback.KanbanListener;

/**
 * Routes forward button clicks to onForwardClick with the listener captured when the holder was built.
 */
final class ForwardClickRelay implements View.OnClickListener {
  private final TaskCardAdapter.CardViewHolder holder;
  private final KanbanListener listener;

  ForwardClickRelay(TaskCardAdapter.CardViewHolder holder, KanbanListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    holder.onForwardClick(listener, view);
  }
}
