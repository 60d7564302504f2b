/*
 * Builds the content URI once, at class load, from the provider path "module".
 */
package unnamed;

import android.net.Uri;

/**
 * The modules and groups of the home grid.
 */
public class ModuleContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("module");
}
