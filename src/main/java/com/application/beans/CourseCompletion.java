/*
 * An immutable row for the completion list, with all five values fixed at construction. moduleID
 * has no getter, so readers use the public field.
 */
package com.application.beans;

/**
 * A broadcast of the manager dashboard with its completion status for the person shown.
 */
public class CourseCompletion {
    public final String title, broadcastID, moduleID, status, sentOn;

    public CourseCompletion(String title, String broadcastID, String moduleID, String status, String sentOn) {
        this.title = title;
        this.broadcastID = broadcastID;
        this.moduleID = moduleID;
        this.status = status;
        this.sentOn = sentOn;
    }

    public String getTitle() {
        return title;
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public String getStatus() {
        return status;
    }

    public String getSentOn() {
        return sentOn;
    }
}
