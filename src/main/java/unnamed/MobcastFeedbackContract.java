/*
 * Builds the content URI once, at class load, from the provider path "mobcast_feedback".
 */
package unnamed;

import android.net.Uri;

/**
 * Questions of announcement feedback, with the answers.
 */
public class MobcastFeedbackContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("mobcast_feedback");
}
