/*
 * Checks events and user properties against fixed naming and size rules, and stamps accepted
 * events with their origin. isEventAllowed and isUserPropertyAllowed test names with anchored
 * regular expressions, isEventPermitted only counts parameters, and adjustParams writes into the
 * caller's Bundle. The static lists are fixed-size views from Arrays.asList, so calling add or
 * remove on them throws.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * The rules an analytics event passes before it reaches the measurement service.
 */
public class EventValidator {

    public static final List<String> ORIGINS = Arrays.asList("app", "fcm", "fiam", "fdl", "crash", "clx");
    public static final List<String> RESERVED_PREFIXES = Arrays.asList("firebase_", "google_", "ga_");
    public static final int MAX_PARAMS = 25;

    public static boolean isOriginAllowed(String origin) {
        return ORIGINS.contains(origin);
    }

    /**
     * A name of letters, digits and underscores up to 40 long, starting with a letter, and not in
     * a reserved namespace.
     */
    public static boolean isEventAllowed(String eventName, Bundle params) {
        // matches needs the whole name to fit, so "page_view" passes while "1st_open" or a
        // 41-character name fails.
        if (eventName == null || !eventName.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) return false;
        for (String prefix : RESERVED_PREFIXES) {
            // The prefix test is case-sensitive: "ga_view" is rejected, "GA_view" is not.
            if (eventName.startsWith(prefix)) return false;
        }
        return true;
    }

    /**
     * At most 25 parameters per event.
     */
    public static boolean isEventPermitted(String origin, String eventName, Bundle params) {
        return params.size() <= MAX_PARAMS;
    }

    /**
     * Marks the event with the origin that logged it ("_o").
     */
    public static void adjustParams(String origin, String eventName, Bundle params) {
        params.putString("_o", origin);
    }

    /**
     * A name of letters, digits and underscores up to 24 long, starting with a letter.
     */
    public static boolean isUserPropertyAllowed(String origin, String propertyName) {
        return propertyName != null && propertyName.matches("[A-Za-z][A-Za-z0-9_]{0,23}");
    }
}
