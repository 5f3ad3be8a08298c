/*
 * Turns a back press from a card's ActionEditText into a call to the holder's finishEditing, which
 * clears the title's focus and, when the stored KanbanListener is non-null, reports the current
 * text.
 */
package dev.bmax.pocketkanban.ui;

import dev.bmax.pocketkanban.callback.KanbanListener;
import dev.bmax.pocketkanban.view.ActionEditText;

final class BackPressRelay implements ActionEditText.BackPressListener {
  private final TaskCardAdapter.CardViewHolder holder;
  private final KanbanListener listener;

  BackPressRelay(TaskCardAdapter.CardViewHolder holder, KanbanListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public void onBackPressed() {
    holder.finishEditing(listener);
  }
}
