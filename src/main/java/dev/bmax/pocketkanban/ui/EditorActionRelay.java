/*
 * An editor-action listener for a card's title that hands each action to the holder's
 * onEditorAction and returns its answer. Only IME_ACTION_DONE with a non-null listener is
 * consumed, which ends the edit.
 */
package dev.bmax.pocketkanban.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import dev.bmax.pocketkanban.callback.KanbanListener;

final class EditorActionRelay implements TextView.OnEditorActionListener {
  private final TaskCardAdapter.CardViewHolder holder;
  private final KanbanListener listener;

  EditorActionRelay(TaskCardAdapter.CardViewHolder holder, KanbanListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    return holder.onEditorAction(listener, view, actionId, event);
  }
}
