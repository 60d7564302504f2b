/*
 * A mutable title plus a starred flag; starred starts false until setStarred is called.
 */
package com.application.beans;

/**
 * One rating of a dashboard item, starred or not.
 */
public class DashboardRating {
    public String ratingTitle;
    public boolean starred;

    public String getRatingTitle() {
        return ratingTitle;
    }

    public void setRatingTitle(String ratingTitle) {
        this.ratingTitle = ratingTitle;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }
}
