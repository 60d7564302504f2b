/*
 * Immutable: type is set once in the constructor and only read afterward.
 */
package com.application.beans;

/**
 * A leaderboard broadcast, by the content type it carries.
 */
public class CustomLeaderBoard {
    public final String type;

    public CustomLeaderBoard(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
