/*
 * Builds the content URI once, at class load, from the provider path "module_mapping".
 */
package unnamed;

import android.net.Uri;

/**
 * Module-to-group changes waiting to be sent.
 */
public class ModuleMappingContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("module_mapping");
}
