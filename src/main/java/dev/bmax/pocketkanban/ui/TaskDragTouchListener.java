package dev.bmax.pocketkanban.ui;

import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes drag handle touches to onDragTouch with the touch helper given when the holder was built.
 */
final class TaskDragTouchListener implements View.OnTouchListener {
  private final TaskCardAdapter.CardViewHolder holder;
  private final ItemTouchHelper dragHelper;

  TaskDragTouchListener(TaskCardAdapter.CardViewHolder holder, ItemTouchHelper dragHelper) {
    this.holder = holder;
    this.dragHelper = dragHelper;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return holder.onDragTouch(dragHelper, view, event);
  }
}
