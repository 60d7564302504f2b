/*
 * Exposes the content URI that AppContentProvider.uri builds from "quiz_question".
 */
package unnamed;

import android.net.Uri;

/**
 * Questions of quiz-module broadcasts, with the answers.
 */
public class QuizQuestionContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("quiz_question");
}
