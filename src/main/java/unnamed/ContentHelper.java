/*
 * Provides one shared instance that writes rows through a ContentResolver and reads stored
 * broadcasts back as Universal objects. It reports each outcome to a CompletionListener with zero
 * counts and the caller's fromCron flag. Insert and update finish before the listener is called.
 * loadContent queries the broadcast table by module and broadcast id.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.application.beans.CompletionListener;
import com.application.beans.Universal;

import java.util.ArrayList;

/**
 * Writes rows and reads stored broadcasts for the screens, telling the caller's listener when
 * done.
 */
public class ContentHelper {

    public static final String TAG = ContentHelper.class.getSimpleName();
    public static final ContentHelper instance = new ContentHelper();
    // The columns that name a row: an update matches the rows with the same values in them
    public static final String[] KEY_COLUMNS = {"_moduleid", "_broadcastid", "_fileid"};

    public static ContentHelper getInstance() {
        return instance;
    }

    public void insert(Context context, ContentResolver resolver, Uri uri, ContentValues values, boolean fromCron,
                       String tag, CompletionListener listener) {
        // The listener is optional here and gets an empty list, so the inserted row is not passed
        // back.
        resolver.insert(uri, values);
        if (listener != null) listener.onCompleteAction(new ArrayList<>(), 0, 0, fromCron);
    }

    /**
     * Updates the rows whose key columns (module, broadcast or file id) hold the values' keys.
     */
    public void update(Context context, ContentResolver resolver, Uri uri, ContentValues values, boolean fromCron,
                       String tag, CompletionListener listener) {
        StringBuilder selection = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        // Only the key columns present in values join the selection, in KEY_COLUMNS order. For
        // values with _moduleid 5 and _fileid 9, the selection is "_moduleid=? AND _fileid=?" with
        // args ["5", "9"].
        for (String key : KEY_COLUMNS) {
            if (values.containsKey(key)) {
                selection.append(selection.length() == 0 ? "" : " AND ").append(key).append("=?");
                args.add(values.getAsString(key));
            }
        }
        resolver.update(uri, values, selection.toString(), args.toArray(new String[0]));
        if (listener != null) listener.onCompleteAction(new ArrayList<>(), 0, 0, fromCron);
    }

    /**
     * Reads the stored broadcast of the module and broadcast id and hands it to the listener (an
     * empty list when none is stored).
     */
    public void loadContent(Activity activity, boolean showProgress, String moduleId, String broadcastId, String searchText,
                            String[] tags, String sortOrder, String groupId, boolean fromCron, String progressMessage,
                            CompletionListener listener) {
        // A null cursor leaves the list empty. A real cursor is closed once Universal has read its
        // rows.
        ArrayList<Universal> list = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(AwardProvider.CONTENT_URI, null,
                "_moduleid=? AND _broadcastid=?", new String[]{moduleId, broadcastId}, null);
        if (cursor != null) {
            list = Universal.retrieveFromDatabase(cursor);
            cursor.close();
        }
        // Unlike insert and update, this method calls the listener without a null check, so it
        // must be non-null.
        listener.onCompleteAction(list, 0, 0, fromCron);
    }
}
