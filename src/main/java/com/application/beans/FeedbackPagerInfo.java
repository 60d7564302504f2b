/*
 * Three text ids with getters and setters. Serializable lets the whole object be passed where Java
 * serialization is used, which requires every field to be serializable, as Strings are.
 */
package com.application.beans;

/**
 * One question page of a quiz: its quiz id, question id and answer type.
 */
public class FeedbackPagerInfo implements java.io.Serializable {
    public String mFeedbackId, mFeedbackQId, mFeedbackType;

    public String getmFeedbackId() {
        return mFeedbackId;
    }

    public void setmFeedbackId(String mFeedbackId) {
        this.mFeedbackId = mFeedbackId;
    }

    public String getmFeedbackQId() {
        return mFeedbackQId;
    }

    public void setmFeedbackQId(String mFeedbackQId) {
        this.mFeedbackQId = mFeedbackQId;
    }

    public String getmFeedbackType() {
        return mFeedbackType;
    }

    public void setmFeedbackType(String mFeedbackType) {
        this.mFeedbackType = mFeedbackType;
    }
}
