/*
 * Holds one profile field as a label and a value, read from a profile-configuration JSON entry.
 */
package com.application.beans;

import com.google.gson.JsonObject;

/**
 * One field of the profile: a label and its value, as the profile configuration lists them.
 */
public class UserProfile {
    public String mLabel, mValue;

    public UserProfile(JsonObject field) {
        // A missing or JSON-null label or value becomes "", never null. A non-primitive value such
        // as an object makes getAsString throw.
        mLabel = field.has("Label") && !field.get("Label").isJsonNull() ? field.get("Label").getAsString() : "";
        mValue = field.has("Value") && !field.get("Value").isJsonNull() ? field.get("Value").getAsString() : "";
    }

    public String getLabel() {
        return mLabel;
    }

    public String getValue() {
        return mValue;
    }
}
