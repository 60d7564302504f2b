/*
 * Builds the content URI once, at class load, from the provider path "file".
 */
package unnamed;

import android.net.Uri;

/**
 * The files of broadcasts.
 */
public class FileProviderContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("file");
}
