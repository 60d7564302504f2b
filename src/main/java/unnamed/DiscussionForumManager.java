/*
 * Sends a discussion forum search request holding the user, module, search type and text, and the
 * from and to ids as JSON. It hands the parsed posts to a listener together with the caller's
 * clearOldData flag. Without a network, it shows a message and reports an empty list at once.
 */
package unnamed;

import android.app.Activity;

import com.application.beans.DiscussionForumCompletionListener;
import com.application.beans.DiscussionForumItem;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches discussion forum posts from the server: a search, the latest, or the trending ones,
 * one page at a time from the given position.
 */
public class DiscussionForumManager {

    public static final String TAG = DiscussionForumManager.class.getSimpleName();
    public static final DiscussionForumManager instance = new DiscussionForumManager();

    public static DiscussionForumManager getInstance() {
        return instance;
    }

    public void loadDiscussionForumItems(Activity activity, String moduleId, String searchType, String searchText,
                                         boolean isRefresh, String toId, String fromId, boolean showProgress,
                                         String progressMessage, DiscussionForumCompletionListener listener,
                                         boolean clearOldData) {
        try {
            if (!CommonUtils.isNetworkAvailable()) {
                ActivityUtils.showMessage(activity, activity.getString(com.application.R.string.check_your_internet_connection));
                // The listener still runs, with an empty list, when there is no network.
                if (listener != null) listener.onCompleteAction(new ArrayList<>(), 0, 0, clearOldData);
                return;
            }
            JSONObject body = new JSONObject();
            body.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            body.put("ModuleID", moduleId);
            body.put("SearchType", searchType);
            body.put("SearchText", searchText);
            body.put("ToID", toId);
            body.put("FromID", fromId);
            // The dialog is opened here rather than by the task, which gets false for its own
            // progress flag.
            if (showProgress) CommonUtils.showProgressDialog(activity, progressMessage);
            ApiRequestTask task = new ApiRequestTask(activity, false, progressMessage, body,
                    "https://portal.example/api/discussion-forum/search", 1, TAG);
            task.setOnResponseListener(response -> {
                ArrayList<DiscussionForumItem> items = new ArrayList<>();
                try {
                    // On an invalid response the server's error message is shown and the listener
                    // gets an empty list.
                    if (CommonUtils.isValidResponse(response)) {
                        JSONArray data = new JSONObject(response).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) items.add(new DiscussionForumItem(data.getJSONObject(i)));
                    } else {
                        ActivityUtils.showMessage(activity, CommonUtils.getErrorMessage(response));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // The listener runs on every response path, errors included.
                if (listener != null) listener.onCompleteAction(items, 0, 0, clearOldData);
            });
            task.execute();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
