/*
 * Exposes one content URI, built by AppContentProvider.uri from the name "notification".
 */
package unnamed;

import android.net.Uri;

/**
 * The notification centre's rows.
 */
public class NotificationProvider {
    public static final Uri CONTENT_URI = AppContentProvider.uri("notification");
}
