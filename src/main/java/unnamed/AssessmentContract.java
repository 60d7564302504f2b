/*
 * Content URI of the assessment table, served by AppContentProvider.
 */
package unnamed;

import android.net.Uri;

/**
 * The question-bank assessments.
 */
public class AssessmentContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("assessment");
}
