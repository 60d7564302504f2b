/*
 * Holds the content URI that AppContentProvider gives for the "conference" path.
 */
package unnamed;

import android.net.Uri;

/**
 * Conference broadcasts.
 */
public class ConferenceStatsUris {
    public static final Uri CONTENT_URI = AppContentProvider.uri("conference");
}
