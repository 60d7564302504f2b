/*
 * Exposes the content URI that AppContentProvider.uri builds from the name "quiz".
 */
package unnamed;

import android.net.Uri;

/**
 * Questions of courses and question-bank assessments, with the user's answers.
 */
public class QuizContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("quiz");
}
