/*
 * Holds one user action, recorded while offline, as text: the module, the action and its value,
 * the API type, the broadcast and a timestamp.
 */
package com.application.beans;

/**
 * An action report kept while offline.
 */
public class OfflineReport {
    /**
     * The timestamp is kept as text with no format enforced here.
     */
    public String mModuleId, mActionId, mActionValue, mApiType, mBroadcastId, mTimeStamp;

    public String getmModuleId() {
        return mModuleId;
    }

    public String getmActionId() {
        return mActionId;
    }

    public String getmActionValue() {
        return mActionValue;
    }

    public String getmApiType() {
        return mApiType;
    }

    public String getmBroadcastId() {
        return mBroadcastId;
    }

    public String getmTimeStamp() {
        return mTimeStamp;
    }
}
