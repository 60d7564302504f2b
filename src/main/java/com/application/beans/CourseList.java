/*
 * Holds only courseID, which is set directly on the public field.
 */
package com.application.beans;

/**
 * A course of a training broadcast, by its id.
 */
public class CourseList {
    public String courseID;

    public String getCourseID() {
        return courseID;
    }
}
