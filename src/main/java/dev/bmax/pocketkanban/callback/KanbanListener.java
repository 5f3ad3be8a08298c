package dev.bmax.pocketkanban.callback;

/**
 * Change notifications keyed by item id; onCountChanged takes a category id.
 */
public interface KanbanListener {

    void onNameChanged(int id, String name);

    void onCountChanged(int categoryId);

    void onNoteChanged(int id, String note);

    void onStatusChanged(int id);

    void onColorChanged(int id);

    void onPositionChanged(int id);
}
