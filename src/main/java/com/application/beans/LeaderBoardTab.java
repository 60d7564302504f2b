/*
 * Holds one employee's row on a leaderboard tab as plain strings, with a getter for each value.
 */
package com.application.beans;

/**
 * One employee's row of a leaderboard tab.
 */
public class LeaderBoardTab {
    /**
     * Points, rank and milestones are all kept as text, and this class does no parsing, so any
     * numeric sorting or arithmetic has to parse these values first. The fields are public and can
     * also be read directly.
     */
    public String mNextMilestonePoints, mNextMilestone, mEmployeeProfile, mEmployeeId, mTitle, mSubTitle, mTotalPoints, mRank, mTabName;

    public String getmNextMilestonePoints() {
        return mNextMilestonePoints;
    }

    public String getmNextMilestone() {
        return mNextMilestone;
    }

    public String getmEmployeeProfile() {
        return mEmployeeProfile;
    }

    public String getmEmployeeId() {
        return mEmployeeId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public String getmTotalPoints() {
        return mTotalPoints;
    }

    public String getmRank() {
        return mRank;
    }

    public String getmTabName() {
        return mTabName;
    }
}
