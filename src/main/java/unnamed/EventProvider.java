/*
 * Builds the content URI once, at class load, from the provider path "event".
 */
package unnamed;

import android.net.Uri;

/**
 * Event broadcasts.
 */
public class EventProvider {
    public static final Uri CONTENT_URI = AppContentProvider.uri("event");
}
