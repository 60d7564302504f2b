/*
 * Builds the content URI once, at class load, from the provider path "mobcast".
 */
package unnamed;

import android.net.Uri;

/**
 * Announcement broadcasts.
 */
public class MobcastContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("mobcast");
}
