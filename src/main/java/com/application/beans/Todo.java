/*
 * Holds a to-do's content type as a value that cannot change after it is built.
 */
package com.application.beans;

/**
 * A to-do broadcast, by the content type it carries.
 */
public class Todo {
    public final String type;

    public Todo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
