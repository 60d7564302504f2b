/*
 * Groups a dashboard item's id and title with a list of DashboardRating that callers append to one
 * at a time.
 */
package com.application.beans;

import java.util.ArrayList;

/**
 * One item of the rating dashboard with its ratings, in priority order.
 */
public class DashboardItem {
    public String dashboardId, dashboardItemTitle;
    /**
     * Starts empty and keeps insertion order, so ratings appear in the order they were added;
     * getDashboardRatings returns this same list.
     */
    public ArrayList<DashboardRating> dashboardRatings = new ArrayList<>();

    public void setDashboardId(String dashboardId) {
        this.dashboardId = dashboardId;
    }

    public String getDashboardItemTitle() {
        return dashboardItemTitle;
    }

    public void setDashboardItemTitle(String dashboardItemTitle) {
        this.dashboardItemTitle = dashboardItemTitle;
    }

    public ArrayList<DashboardRating> getDashboardRatings() {
        return dashboardRatings;
    }

    public void addToDashboardRatings(DashboardRating rating) {
        dashboardRatings.add(rating);
    }
}
