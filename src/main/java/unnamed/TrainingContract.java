/*
 * Exposes the content URI that AppContentProvider.uri builds from "training".
 */
package unnamed;

import android.net.Uri;

/**
 * Course broadcasts.
 */
public class TrainingContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("training");
}
