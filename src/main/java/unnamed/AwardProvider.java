/*
 * Content URI of the universal table, served by AppContentProvider.
 */
package unnamed;

import android.net.Uri;

/**
 * Broadcasts of every kind, one row each (Universal).
 */
public class AwardProvider {
    public static final Uri CONTENT_URI = AppContentProvider.uri("universal");
}
