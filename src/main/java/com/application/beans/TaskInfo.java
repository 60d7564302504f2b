/*
 * Holds one task of a to-do, whose completion state is kept as a string rather than a boolean.
 */
package com.application.beans;

/**
 * A task of a to-do, done or not.
 */
public class TaskInfo {
    public String taskID, isCompleted;

    public String getTaskID() {
        return taskID;
    }

    public String getIsCompleted() {
        return isCompleted;
    }
}
