/*
 * Lists the four task states and converts each to and from its constant name for storage. An
 * unknown name makes valueOf throw IllegalArgumentException.
 */
package dev.bmax.pocketkanban.model;

public enum TaskState {
    CREATED,
    STARTED,
    FINISHED,
    ARCHIVED;

    static class TaskStateConverter {
        public TaskState toEntityProperty(String databaseValue) {
            return TaskState.valueOf(databaseValue);
        }

        public String toDatabaseValue(TaskState entityProperty) {
            return entityProperty.name();
        }
    }
}
