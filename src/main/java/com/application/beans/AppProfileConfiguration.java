/*
 * Wraps the profile configuration object and reads it with defaults, so screens get an empty field
 * list or "false" instead of a missing value.
 */
package com.application.beans;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * What the profile tab shows: its fields and the "true"/"false" switches for the logout button,
 * the QR code and the profile picture.
 */
public class AppProfileConfiguration {
    public final JsonObject configuration;

    public AppProfileConfiguration(JsonObject configuration) {
        this.configuration = configuration;
    }

    public JsonArray getDisplayFields() {
        // When the key is absent, a new empty array is returned, so adding to it changes nothing
        // in configuration.
        return configuration.has("DisplayFields") ? configuration.getAsJsonArray("DisplayFields") : new JsonArray();
    }

    public final String getSwitch(String name) {
        // Missing keys and JSON nulls read as "false". Otherwise the value's text is returned
        // unchanged, for example true gives "true", so callers compare strings.
        return configuration.has(name) && !configuration.get(name).isJsonNull() ? configuration.get(name).getAsString() : "false";
    }

    public String getShowLogoutButton() {
        return getSwitch("ShowLogoutButton");
    }

    public String getShowQRCode() {
        return getSwitch("ShowQRCode");
    }

    public String getShowProfilePicture() {
        return getSwitch("ShowProfilePicture");
    }
}
