/*
 * Holds a single shared touch listener that passes each touch to KanbanActivity.blockTouch and
 * returns its answer on whether the event is consumed.
 */
package dev.bmax.pocketkanban.act;

import android.view.MotionEvent;
import android.view.View;

final class KanbanTouchListener implements View.OnTouchListener {
  static final View.OnTouchListener instance = new KanbanTouchListener();
  private KanbanTouchListener() {}

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return KanbanActivity.blockTouch(view, event);
  }
}
