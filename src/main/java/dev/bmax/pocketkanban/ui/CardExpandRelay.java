/*
 * An ExpandListener that passes a card's tapped position to TaskCardAdapter.onItemToggle, where
 * expansion and editing state are decided.
 */
package dev.bmax.pocketkanban.ui;

final class CardExpandRelay implements TaskCardAdapter.ExpandListener {
  private final TaskCardAdapter adapter;

  CardExpandRelay(TaskCardAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onExpandToggled(int position) {
    adapter.onItemToggle(position);
  }
}
