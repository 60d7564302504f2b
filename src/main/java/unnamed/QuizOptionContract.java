/*
 * Exposes the content URI that AppContentProvider.uri builds from "quiz_option".
 */
package unnamed;

import android.net.Uri;

/**
 * The options of choice questions.
 */
public class QuizOptionContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("quiz_option");
}
