/*
 * Holds the content URI that AppContentProvider.uri builds for "birthday" rows.
 */
package unnamed;

import android.net.Uri;

/**
 * Birthdays and work anniversaries.
 */
public class BirthdayProvider {
    public static final Uri CONTENT_URI = AppContentProvider.uri("birthday");
}
