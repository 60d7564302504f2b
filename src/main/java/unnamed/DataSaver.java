package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.application.beans.Award;
import com.application.beans.CompletionListener;
import com.application.beans.CustomLeaderBoard;
import com.application.beans.FileInfo;
import com.application.beans.Todo;
import com.application.beans.Universal;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Stores a broadcast the server sent: its row in the broadcast table with its files (replacing an
 * older copy), and the row of its kind's own table, then tells the caller's listener.
 */
public class DataSaver {

    public static void saveWithCallback(JsonObject broadcast, ContentResolver resolver, CompletionListener listener) {
        Universal universal = store(broadcast, resolver);
        ArrayList<Universal> list = new ArrayList<>();
        list.add(universal);
        // The listener always gets a one-item list holding the stored broadcast, with fromCron set
        // to false.
        listener.onCompleteAction(list, 0, 0, false);
    }

    public static void saveAward(JsonObject broadcast, ContentResolver resolver, CompletionListener listener) {
        Award award = new Award();
        award.dataSetter(broadcast);
        // Awards clear the older broadcast and file rows here but insert themselves through Award,
        // so this method writes no file rows or kind rows.
        removeStored(award.getModuleID(), award.getBroadcastID(), resolver);
        award.saveValuesIntoDatabase(resolver, listener);
    }

    /**
     * Stores a broadcast that was fetched again. Without replace an already stored copy is kept;
     * with notify the screens watching the broadcast table are told.
     */
    public static void saveBroadcast(org.json.JSONObject broadcast, boolean notify, boolean replace) {
        ContentResolver resolver = com.application.utils.ApplicationLoader.getAppContext().getContentResolver();
        // The org.json object is re-parsed from its text into a Gson object, because store reads
        // Gson.
        JsonObject object = com.google.gson.JsonParser.parseString(broadcast.toString()).getAsJsonObject();
        android.database.Cursor stored = resolver.query(AwardProvider.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?",
                new String[]{FileInfo.text(object, "ModuleID"), FileInfo.text(object, "BroadcastID")}, null);
        // A stored copy exists when the query finds at least one row for the module and broadcast
        // id; a null cursor counts as none.
        boolean exists = stored != null && stored.getCount() > 0;
        if (stored != null) stored.close();
        // With replace set, the broadcast is stored in any case. Without it, the broadcast is
        // stored only when nothing was found, so an existing copy stays untouched.
        if (replace || !exists) store(object, resolver);
        // The change notification is sent whether or not anything was written.
        if (notify) resolver.notifyChange(AwardProvider.CONTENT_URI, null);
    }

    public static Todo parseTodo(JsonObject broadcast, ContentResolver resolver) {
        return new Todo(store(broadcast, resolver).getType());
    }

    public static CustomLeaderBoard parseLeaderboard(JsonObject broadcast, ContentResolver resolver) {
        return new CustomLeaderBoard(store(broadcast, resolver).getType());
    }

    public static Universal store(JsonObject broadcast, ContentResolver resolver) {
        Universal universal = new Universal();
        universal.dataSetter(broadcast);
        // Removing first keeps one copy per module and broadcast id, and it drops file rows that
        // the new version no longer lists.
        removeStored(universal.getModuleID(), universal.getBroadcastID(), resolver);
        for (FileInfo fileInfo : universal.getmArrayListFileInfo()) {
            resolver.insert(FileProviderContract.CONTENT_URI, fileInfo.insertIntoDatabase());
        }
        resolver.insert(AwardProvider.CONTENT_URI, universal.insertIntoDatabase());
        saveKindRow(universal, resolver);
        return universal;
    }

    public static void removeStored(String moduleId, String broadcastId, ContentResolver resolver) {
        String[] args = {moduleId, broadcastId};
        resolver.delete(AwardProvider.CONTENT_URI, "_moduleid=? AND _broadcastid=?", args);
        resolver.delete(FileProviderContract.CONTENT_URI, "_moduleid=? AND _broadcastid=?", args);
    }

    /**
     * The row in the table of the broadcast's kind (announcement, course, event, conference or
     * targeted notification), keyed by the broadcast id.
     */
    public static void saveKindRow(Universal universal, ContentResolver resolver) {
        // The type is compared case-insensitively, and a type matching no branch writes no kind
        // row. For "training" the prefix is "_training", giving columns such as _training_id and
        // _training_title in the training table. Both "mobcast" and "onBoarding" use "_mobcast"
        // and the mobcast table.
        String type = CommonUtils.getBroadcastType(universal.getModuleID());
        String id = universal.getBroadcastID();
        ContentValues values = new ContentValues();
        if (type.equalsIgnoreCase("mobcast") || type.equalsIgnoreCase("onBoarding") || type.equalsIgnoreCase("training")) {
            String prefix = type.equalsIgnoreCase("training") ? "_training" : "_mobcast";
            values.put(prefix + "_id", id);
            values.put(prefix + "_module_id", universal.getModuleID());
            values.put(prefix + "_title", universal.getTitle());
            values.put(prefix + "_desc", universal.getDescription());
            values.put(prefix + "_by", universal.getBy());
            values.put(prefix + "_date", universal.getSentDate());
            values.put(prefix + "_time", universal.getSentTime());
            values.put(prefix + "_is_like", universal.getIsLike());
            values.put(prefix + "_is_read", universal.getIsRead());
            // The like count is written into the seen column, and the expiry goes into the
            // formatted time column.
            values.put(prefix + "_seen_no", universal.getLikeCount());
            values.put(prefix + "_view_count", universal.getViewCount());
            values.put(prefix + "_time_formatted", universal.getContentExpiry());
            replace(resolver, type.equalsIgnoreCase("training") ? TrainingContract.CONTENT_URI : MobcastContract.CONTENT_URI,
                    prefix + "_id", id, values);
        } else if (type.equalsIgnoreCase("event")) {
            values.put("_event_id", id);
            values.put("_event_module_id", universal.getModuleID());
            values.put("_event_expiry_date_formatted", universal.getContentExpiry());
            values.put("_event_read_no", universal.getViewCount());
            values.put("_event_like_no", universal.getLikeCount());
            replace(resolver, EventProvider.CONTENT_URI, "_event_id", id, values);
        } else if (type.equalsIgnoreCase("conference")) {
            values.put("_conference_id", id);
            values.put("_conference_read_no", universal.getViewCount());
            values.put("_conference_like_no", universal.getLikeCount());
            replace(resolver, ConferenceStatsUris.CONTENT_URI, "_conference_id", id, values);
        } else if (type.equalsIgnoreCase("TargetedNotification")) {
            values.put("_target_id", id);
            values.put("_target_module_id", universal.getModuleID());
            values.put("_target_time_formatted", universal.getContentExpiry());
            values.put("_target_view_count", universal.getViewCount());
            values.put("_target_seen_no", universal.getLikeCount());
            replace(resolver, TargetedNotificationContract.CONTENT_URI, "_target_id", id, values);
        }
    }

    public static void replace(ContentResolver resolver, android.net.Uri uri, String idColumn, String id, ContentValues values) {
        // Deleting by id before inserting stops repeat saves from piling up rows for the same id.
        resolver.delete(uri, idColumn + "=?", new String[]{id});
        resolver.insert(uri, values);
    }
}
