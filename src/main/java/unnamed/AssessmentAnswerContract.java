/*
 * Content URI of the assessment_answer table, served by AppContentProvider.
 */
package unnamed;

import android.net.Uri;

/**
 * Question-bank answers waiting to be submitted.
 */
public class AssessmentAnswerContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("assessment_answer");
}
