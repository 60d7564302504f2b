/*
 * Reads and writes strings in one private preferences file named "PreferenceUtils". getString
 * returns null for an unset key, and putString's apply writes to disk asynchronously.
 */
package unnamed;

import android.content.Context;

/**
 * Loose values kept outside the session store.
 */
public class PreferenceUtils {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("PreferenceUtils", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("PreferenceUtils", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
