/*
 * Holds the content URI that AppContentProvider.uri builds for "cache" rows.
 */
package unnamed;

import android.net.Uri;

/**
 * Raw responses kept by tag.
 */
public class CacheContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("cache");
}
