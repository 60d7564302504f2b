/*
 * Holds the content URI that AppContentProvider.uri builds for "comment" rows.
 */
package unnamed;

import android.net.Uri;

/**
 * Comment entries of broadcasts.
 */
public class CommentContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("comment");
}
