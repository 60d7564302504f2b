/*
 * Exposes the content URI that AppContentProvider.uri builds from "quiz_header".
 */
package unnamed;

import android.net.Uri;

/**
 * Quiz-module broadcasts.
 */
public class QuizContract2 {
    public static final Uri CONTENT_URI = AppContentProvider.uri("quiz_header");
}
