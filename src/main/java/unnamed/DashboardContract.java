/*
 * Holds the content URI that AppContentProvider gives for the "dashboard" path.
 */
package unnamed;

import android.net.Uri;

/**
 * Rows of the rating dashboard.
 */
public class DashboardContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("dashboard");
}
