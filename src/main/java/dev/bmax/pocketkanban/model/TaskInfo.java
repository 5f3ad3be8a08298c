/*
 * Holds one task's row: an id that stays null until the first insert, its text, its state and an
 * ordinal number. TaskInfoDao copies these fields to and from the TASK_INFO columns.
 */
package dev.bmax.pocketkanban.model;

public class TaskInfo {

    private Long id;
    private String text;
    private TaskState state;
    /**
     * Primitive, so a fresh instance starts at 0 and the NOT NULL column always gets a value.
     */
    private int ordinalNumber;

    public TaskInfo() {
    }

    public TaskInfo(Long id, String text, TaskState state, int ordinalNumber) {
        this.id = id;
        this.text = text;
        this.state = state;
        this.ordinalNumber = ordinalNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TaskState getState() {
        return state;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public int getOrdinalNumber() {
        return ordinalNumber;
    }

    public void setOrdinalNumber(int ordinalNumber) {
        this.ordinalNumber = ordinalNumber;
    }
}
