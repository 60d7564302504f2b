/*
 * At process start it stores itself in instance, builds the PreferenceStore, and loads the Actions
 * and LanguagesKeySet singletons from the JSON texts the store keeps. Other code reaches the store
 * and the application context through the static getters.
 */
package com.application.utils;

import android.app.Application;
import android.content.Context;

import com.application.beans.Actions;
import com.application.beans.LanguagesKeySet;
import com.google.gson.JsonParser;

import unnamed.Logger;
import unnamed.PreferenceStore;

/**
 * The Application: creates the one PreferenceStore and fills the singletons kept in memory
 * (action ids, language strings) from what it holds.
 */
public class ApplicationLoader extends Application {

    public static final String TAG = ApplicationLoader.class.getSimpleName();
    /**
     * Volatile, so the value set on the main thread is seen by code running on background threads.
     */
    public static volatile ApplicationLoader instance;
    public PreferenceStore preferenceStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferenceStore = new PreferenceStore(this);
        try {
            String actions = preferenceStore.getApplicationActionId();
            // A stored "{}" is skipped, leaving Actions as it was.
            if (!actions.equalsIgnoreCase("{}")) {
                Actions.getInstance().dataSetter(JsonParser.parseString(actions).getAsJsonObject());
            }
            LanguagesKeySet.getInstance().dataSetter(JsonParser.parseString(preferenceStore.getLanguageKeySet()).getAsJsonObject());
        } catch (Exception e) {
            // Both loads share this try, so a bad actions text also leaves the language strings
            // unloaded.
            Logger.error(TAG, e);
        }
    }

    public static ApplicationLoader getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
}
