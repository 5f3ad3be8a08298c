/*
 * Wraps a KanbanActivity and one MenuItem as a Runnable, so that handleMenuItem can be called
 * later for that item.
 */
package dev.bmax.pocketkanban.act;

import android.view.MenuItem;

final class MenuItemRunnable implements Runnable {
  private final KanbanActivity activity;
  private final MenuItem item;

  MenuItemRunnable(KanbanActivity activity, MenuItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void run() {
    activity.handleMenuItem(item);
  }
}
