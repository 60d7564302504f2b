/*
 * Content URI of the assessment_attempt table, served by AppContentProvider.
 */
package unnamed;

import android.net.Uri;

/**
 * Submitted question-bank attempts.
 */
public class AssessmentAttemptContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("assessment_attempt");
}
