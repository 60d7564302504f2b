/*
 * Wraps the employee JSON from the server and derives the language list from its "Languages"
 * array. When setUserDetailsAppPreferences is called, it copies selected values into the shared
 * PreferenceStore. Reads go through get, which yields null for absent keys. The language fields
 * are taken once in the constructor and can be changed afterward with their setters.
 */
package com.application.beans;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import unnamed.PreferenceStore;

/**
 * The signed-in employee as the server describes them (sign-in and profile answers).
 */
public class EmployeeDetail {
    public JsonObject detail = new JsonObject();
    public ArrayList<AppLanguage> languages = new ArrayList<>();
    public String languagesJson, selectedLanguageID, showLanguageSelection;

    public EmployeeDetail() {
    }

    public EmployeeDetail(JsonObject detail) {
        this.detail = detail;
        // Passes the array's JSON text rather than the array, so setLanguages both keeps that text
        // for preferences and rebuilds the list. With no "Languages" key the list is empty.
        setLanguages(detail.has("Languages") ? detail.get("Languages").toString() : "[]");
        selectedLanguageID = get("SelectedLanguageID");
        showLanguageSelection = get("ShowLanguageSelection");
    }

    public final String get(String key) {
        return FileInfo.text(detail, key);
    }

    /**
     * Writes the employee's details into the preferences that the screens read.
     */
    public void setUserDetailsAppPreferences() {
        // Every value above the guarded lines is written even when it is null. The last three are
        // written only when present, so a missing value leaves what the store already holds.
        PreferenceStore store = ApplicationLoader.getInstance().getPreferenceStore();
        store.setUserId(get("EmployeeID"));
        store.setUserName(get("EmployeeName"));
        store.setUserEmailAddress(get("EmployeeEmailAddress"));
        store.setUserMobileNumber(get("EmployeeMobileNumber"));
        store.setUserDisplayName(get("EmployeeDisplayName"));
        store.setUserEmployeeId(get("EmployeeCode"));
        store.setUserDob(get("EmployeeDOB"));
        store.setUserDoj(get("EmployeeDOJ"));
        store.setUserProfileImageLink(get("EmployeeProfilePictureURL"));
        store.setUserQrCodeImageLink(get("EmployeeQRCodeURL"));
        store.setAppLanguages(languagesJson);
        if (selectedLanguageID != null) store.setSelectedLanguageId(selectedLanguageID);
        if (showLanguageSelection != null) store.setShowLanguageSelection(showLanguageSelection);
        if (get("IsFirstLogin") != null) store.setFirstLogin(get("IsFirstLogin"));
    }

    public String getIsTest() {
        return get("IsTest");
    }

    public ArrayList<AppLanguage> getLanguages() {
        return languages;
    }

    /**
     * Takes the languages as the server's JSON array of {LanguageID, LanguageName}.
     */
    public void setLanguages(String languagesJson) {
        this.languagesJson = languagesJson;
        languages = new ArrayList<>();
        // Each element must be an object that holds LanguageID and LanguageName. The list is
        // rebuilt from scratch, so any earlier list is dropped.
        JsonArray array = JsonParser.parseString(languagesJson).getAsJsonArray();
        for (JsonElement element : array) {
            JsonObject language = element.getAsJsonObject();
            languages.add(new AppLanguage(language.get("LanguageID").getAsString(), language.get("LanguageName").getAsString()));
        }
    }

    public String getSelectedLanguageID() {
        return selectedLanguageID;
    }

    public void setSelectedLanguageID(String selectedLanguageID) {
        this.selectedLanguageID = selectedLanguageID;
    }

    public String getShowLanguageSelection() {
        return showLanguageSelection;
    }

    public void setShowLanguageSelection(String showLanguageSelection) {
        this.showLanguageSelection = showLanguageSelection;
    }
}
