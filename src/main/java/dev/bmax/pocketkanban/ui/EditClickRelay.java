/*
 * The click listener for a card's edit button, which passes the KanbanListener and view to the
 * holder's onEditClick, where onEditClicked is reported with the holder's current adapter
 * position.
 */
package dev.bmax.pocketkanban.ui;

import android.view.View;

import dev.bmax.pocketkanban.callback.KanbanListener;

final class EditClickRelay implements View.OnClickListener {
  private final TaskCardAdapter.CardViewHolder holder;
  private final KanbanListener listener;

  EditClickRelay(TaskCardAdapter.CardViewHolder holder, KanbanListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    holder.onEditClick(listener, view);
  }
}
