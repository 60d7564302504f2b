/*
 * Holds one request waiting in the offline queue: its URL, JSON body, request type and a flag,
 * fixed when it is built.
 */
package com.application.beans;

/**
 * A request waiting in the offline queue.
 */
public class OfflineSync {
    public String mURL, mJSON, mRequestType, mFlag;

    /**
     * Copies the four values as given, with no checking, so a null URL or body stays null.
     */
    public OfflineSync(String url, String json, String requestType, String flag) {
        mURL = url;
        mJSON = json;
        mRequestType = requestType;
        mFlag = flag;
    }

    public String getmURL() {
        return mURL;
    }

    public String getmJSON() {
        return mJSON;
    }

    public String getmRequestType() {
        return mRequestType;
    }

    public String getmFlag() {
        return mFlag;
    }
}
