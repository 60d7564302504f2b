/*
 * Deletes local rows that the server reported as removed, one id at a time, across every table
 * that can hold that id. Each table names its id column differently, so the same id is matched
 * against each table's own column.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Applies the server's removals: deleted broadcasts and cancelled events leave the local tables.
 */
public class ContentSyncHelper {

    public static void deleteBroadcasts(Activity activity, JsonArray broadcastIds) {
        ContentResolver resolver = activity.getContentResolver();
        // Each JSON element is read as a string. That same id is then matched in the broadcast,
        // file, mobcast, training, assessment and targeted notification tables.
        for (JsonElement id : broadcastIds) {
            String[] args = {id.getAsString()};
            resolver.delete(AwardProvider.CONTENT_URI, "_broadcastid=?", args);
            resolver.delete(FileProviderContract.CONTENT_URI, "_broadcastid=?", args);
            resolver.delete(MobcastContract.CONTENT_URI, "_mobcast_id=?", args);
            resolver.delete(TrainingContract.CONTENT_URI, "_training_id=?", args);
            resolver.delete(AssessmentContract.CONTENT_URI, "_assessment_id=?", args);
            resolver.delete(TargetedNotificationContract.CONTENT_URI, "_target_id=?", args);
        }
    }

    public static void cancelEvents(Activity activity, JsonArray eventIds) {
        ContentResolver resolver = activity.getContentResolver();
        for (JsonElement id : eventIds) {
            String[] args = {id.getAsString()};
            resolver.delete(EventProvider.CONTENT_URI, "_event_id=?", args);
            // A cancelled event also loses the broadcast row that has the same id.
            resolver.delete(AwardProvider.CONTENT_URI, "_broadcastid=?", args);
        }
    }
}
