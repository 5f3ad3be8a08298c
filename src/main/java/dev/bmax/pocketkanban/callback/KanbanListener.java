package dev.bmax.pocketkanban.callback;

/**
 * Card events, each keyed by the card's adapter position.
 */
public interface KanbanListener {

    void onNameChanged(int position, String name);

    void onEditClicked(int position);

    void onEditFinished(int position, String text);

    void onStatusChanged(int position);

    void onDeleteClicked(int position);

    void onExpandedPositionChanged(int position);
}
