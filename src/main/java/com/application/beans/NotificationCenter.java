/*
 * Holds one row of the notification centre: which module and broadcast it points to, its text, its
 * time in three string forms, a numeric type and a read flag. Values are stored exactly as given,
 * and nothing here converts or formats them.
 */
package com.application.beans;

/**
 * One row of the notification centre.
 */
public class NotificationCenter {
    /**
     * The three time fields are separate strings that are set independently. None is derived from
     * another, so each must be filled by whoever builds the row.
     */
    public String mId, mModuleId, mBroadcastId, mDisplayModuleName, mTagHierarchy, mTimeStamp, mTime, mTimeNew;
    public String mTitle, mMessage, mModuleName, mModuleClientName, mHeader;
    /**
     * Defaults to 0 until setmType is called.
     */
    public int mType;
    /**
     * Defaults to false, so a row counts as unread until setRead(true). setRead changes only this
     * object in memory; this class does not store the change anywhere.
     */
    public boolean read;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmModuleId() {
        return mModuleId;
    }

    public void setmModuleId(String mModuleId) {
        this.mModuleId = mModuleId;
    }

    public String getmBroadcastId() {
        return mBroadcastId;
    }

    public void setmBroadcastId(String mBroadcastId) {
        this.mBroadcastId = mBroadcastId;
    }

    /**
     * Some fields, such as this one, have a setter but no getter; since the fields are public,
     * code that needs the value reads them directly.
     */
    public void setmDisplayModuleName(String mDisplayModuleName) {
        this.mDisplayModuleName = mDisplayModuleName;
    }

    public void setmTagHierarchy(String mTagHierarchy) {
        this.mTagHierarchy = mTagHierarchy;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setmTimeNew(String mTimeNew) {
        this.mTimeNew = mTimeNew;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmModuleName() {
        return mModuleName;
    }

    public void setmModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public void setmModuleClientName(String mModuleClientName) {
        this.mModuleClientName = mModuleClientName;
    }

    public String getmHeader() {
        return mHeader;
    }

    public void setmHeader(String mHeader) {
        this.mHeader = mHeader;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
