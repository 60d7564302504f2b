/*
 * Holds one saved field of an RCU form: the form and field ids, the element type, label, value and
 * any "others" text, with creation and update stamps, all as strings.
 */
package com.application.beans;

/**
 * A saved field of an RCU form.
 */
public class RCUSave {
    /**
     * The selected position is stored as text, so using it as an index needs parsing first.
     */
    public String mId, mUniqueId, mTitle, mFieldId, mTypeElement, mLabel, mValue, mValuePosition, mValueOthers, mCreated, mUpdated, mModuleId;

    public String getmId() {
        return mId;
    }

    public String getmUniqueId() {
        return mUniqueId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmFieldId() {
        return mFieldId;
    }

    public String getmTypeElement() {
        return mTypeElement;
    }

    public String getmLabel() {
        return mLabel;
    }

    public String getmValue() {
        return mValue;
    }

    public String getmValuePosition() {
        return mValuePosition;
    }

    public String getmValueOthers() {
        return mValueOthers;
    }

    public String getmCreated() {
        return mCreated;
    }

    public String getmUpdated() {
        return mUpdated;
    }

    public String getmModuleId() {
        return mModuleId;
    }
}
