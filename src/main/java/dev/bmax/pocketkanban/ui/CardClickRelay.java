package dev.bmax.pocketkanban.ui;

import android.view.View;

/**
 * Routes card clicks to onExpandClick with the expand listener captured when the holder was built.
 */
final class CardClickRelay implements View.OnClickListener {
  private final TaskCardAdapter.CardViewHolder holder;
  private final TaskCardAdapter.ExpandListener listener;

  CardClickRelay(TaskCardAdapter.CardViewHolder holder, TaskCardAdapter.ExpandListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    holder.onExpandClick(listener, view);
  }
}
