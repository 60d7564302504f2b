/*
 * Requests one broadcast's details for the current user on a background thread. Back on the main
 * thread, it passes the ViewCount and LikeCount strings from the response's data object to an
 * optional listener.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.application.utils.ApplicationLoader;

import org.json.JSONObject;

/**
 * Fetches a broadcast's current view and like counts; a count the server did not send is null.
 */
public class DetailsFetchTask extends AsyncTask<Void, Void, String> {

    public interface OnFetchListener {
        void onFetched(String viewCount, String likeCount);
    }

    public final Activity activity;
    public final String broadcastId, category, tag;
    /**
     * Read only in onPostExecute, so it can be set any time before the task finishes; if it is
     * still null, the result is dropped.
     */
    public OnFetchListener listener;

    public DetailsFetchTask(Activity activity, String broadcastId, String category, String tag) {
        this.activity = activity;
        this.broadcastId = broadcastId;
        this.category = category;
        this.tag = tag;
    }

    public void setOnFetchListener(OnFetchListener listener) {
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            return HttpHelper.request(0, "https://portal.example/api/broadcast/details/" + broadcastId + "/"
                    + ApplicationLoader.getInstance().getPreferenceStore().getUserId(), null, tag, "", "");
        } catch (Exception e) {
            Logger.error(tag, e);
            return null;
        }
    }

    @Override
    public void onPostExecute(String response) {
        JSONObject data = CommonUtils.isValidResponse(response) ? CommonUtils.parse(response).optJSONObject("data") : null;
        if (listener != null) {
            // has is checked first because optString returns an empty string for a missing key;
            // checking it lets a missing count arrive as null.
            listener.onFetched(data == null || !data.has("ViewCount") ? null : data.optString("ViewCount"),
                    data == null || !data.has("LikeCount") ? null : data.optString("LikeCount"));
        }
    }
}
