/*
 * Re-parses the language key set JSON from preferences and loads it into the shared
 * LanguagesKeySet instance.
 */
package unnamed;

import android.content.Context;

import com.application.beans.LanguagesKeySet;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonParser;

/**
 * Brings the in-memory language texts back in line with the stored ones after the store changed
 * under them, as a session reset does.
 */
public class ContextUtils {
    public static void refresh(Context context) {
        try {
            LanguagesKeySet.getInstance().dataSetter(JsonParser.parseString(
                    ApplicationLoader.getInstance().getPreferenceStore().getLanguageKeySet()).getAsJsonObject());
        } catch (Exception e) {
            Logger.error("ContextUtils", e);
        }
    }
}
