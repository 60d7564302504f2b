/*
 * Clears all locally stored content when a wipe push arrives. It empties every table in CONTENT,
 * then deletes the data directory, then logs the push's broadcast id.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import com.application.beans.FcmTuple;
import com.application.utils.ApplicationLoader;

import java.io.File;

/**
 * The remote-wipe-content command: every stored broadcast, its files and the notification rows
 * are removed; the session stays.
 */
public class ContentWiper {

    public static final Uri[] CONTENT = {AwardProvider.CONTENT_URI, FileProviderContract.CONTENT_URI,
            AssessmentContract.CONTENT_URI, QuizContract.CONTENT_URI, QuizOptionContract.CONTENT_URI,
            TrainingContract.CONTENT_URI, MobcastContract.CONTENT_URI, EventProvider.CONTENT_URI,
            ConferenceStatsUris.CONTENT_URI, TargetedNotificationContract.CONTENT_URI, NotificationProvider.CONTENT_URI};

    public static void wipe(FcmTuple tuple) {
        ContentResolver resolver = ApplicationLoader.getAppContext().getContentResolver();
        for (Uri uri : CONTENT) {
            // A null selection deletes every row of the table.
            resolver.delete(uri, null, null);
        }
        // Downloaded files live outside the tables, so they are removed separately after the rows.
        CommonUtils.deleteRecursively(new File(PathConstants.DATA_PATH));
        Logger.log("ContentWiper", "content wiped by push " + tuple.getBroadcastID());
    }
}
