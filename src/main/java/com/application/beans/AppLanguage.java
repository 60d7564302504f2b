/*
 * Pairs a language id with its name. toString yields the name, so adapters that render items by
 * toString show it, while code reads the id.
 */
package com.application.beans;

/**
 * A language the user may choose; the spinner shows its name.
 */
public class AppLanguage {
    public String mLanguageID, mLanguageName;

    public AppLanguage(String languageID, String languageName) {
        mLanguageID = languageID;
        mLanguageName = languageName;
    }

    public String getLanguageID() {
        return mLanguageID;
    }

    @Override
    public String toString() {
        return mLanguageName;
    }
}
