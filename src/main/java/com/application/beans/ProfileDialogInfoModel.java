/*
 * Holds one key/value line for the contact details dialog.
 */
package com.application.beans;

/**
 * One key/value line of the contact details dialog.
 */
public class ProfileDialogInfoModel {
    public String mKey, mValue;

    /**
     * Leaves both key and value null, so getKey and getValue return null until the public fields
     * are set.
     */
    public ProfileDialogInfoModel() {
    }

    public ProfileDialogInfoModel(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
