/*
 * Builds a URL from the module id, the broadcast id and the stored authorization token, then runs
 * an ApiRequestTask for it. On a response that CommonUtils accepts, the first broadcast is saved
 * through DataSaver, and ContentHelper.loadContent runs only once the save calls back. On any
 * other response, loadContent runs at once, so the listener is always reached through loadContent
 * and never through the raw response.
 */
package unnamed;

import android.app.Activity;

import com.application.beans.CompletionListener;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * Fetches one broadcast from the server, stores it, and hands the stored copy to the listener.
 */
public class SyncManager {

    public static final String TAG = SyncManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads. getInstance always returns this one object, which
     * holds no other state.
     */
    public static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    public void syncContent(Activity activity, String moduleId, String broadcastId, String lastId, String tagId,
                            String subTagId, boolean showProgress, String searchText, String sortOrder, boolean silent,
                            String progressMessage, CompletionListener listener, boolean notify, boolean fromCron) {
        String url = "https://portal.example/api/broadcast/" + moduleId + "/" + broadcastId + "/"
                + ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken();
        ApiRequestTask task = new ApiRequestTask(activity, showProgress, progressMessage, null, url, 0, TAG);
        task.setOnResponseListener(response -> {
            try {
                if (CommonUtils.isValidResponse(response)) {
                    // Only the first element of the data array is kept. A missing or empty array
                    // makes org.json throw JSONException, which is caught below.
                    JSONObject broadcast = new JSONObject(response).getJSONArray("data").getJSONObject(0);
                    // The org.json object is turned into text and parsed again into the Gson
                    // JsonObject that DataSaver takes. Loading inside the save callback means the
                    // read follows the write.
                    DataSaver.saveWithCallback(JsonParser.parseString(broadcast.toString()).getAsJsonObject(),
                            activity.getContentResolver(), (list, arg1, arg2, cron) -> ContentHelper.getInstance().loadContent(
                                    activity, false, moduleId, broadcastId, "", new String[]{""}, "", "", fromCron, "", listener));
                } else {
                    ContentHelper.getInstance().loadContent(activity, false, moduleId, broadcastId, "", new String[]{""}, "", "",
                            fromCron, "", listener);
                }
            } catch (Exception e) {
                // Any failure in parsing, saving or loading ends here, and the listener is then
                // never called.
                Logger.error(TAG, e);
            }
        });
        task.execute();
    }
}
