/*
 * Runs in the background to pull bulk usage statistics from a remote endpoint and write them into
 * local content-provider tables. onPreExecute takes a partial wake lock when a context exists,
 * doInBackground posts params and passes the raw response to updateStats, and onPostExecute
 * releases the lock and reports to the callback. updateStats uses the type field to pick one of
 * six table-specific writers, each parsing the "data" array the same way and differing only in
 * target URI, column names and match clause. The finished flag is the only state shared between
 * the background writers and the UI-thread callback.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.application.beans.Actions;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsSyncTask extends AsyncTask<String, String, String> {
  /**
   * JSON body posted as-is to the bulk fetch endpoint.
   */
  public JSONObject params;
  public Context context;
  /**
   * type picks the target table in updateStats, and moduleId is read only by updateFeedStats to
   * narrow its row match.
   */
  public String tag, type,moduleId;
  /**
   * Stays null if acquisition fails or onPreExecute had no context, which releaseWakeLock
   * tolerates.
   */
  public PowerManager.WakeLock wakeLock;
  public ResultCallback callback;
  /**
   * Set only after a writer walks the whole "data" array, so it stays false when the response
   * can't be parsed or has no "data" key.
   */
  public boolean finished=false;

  public void onCancelled() {
    super.onCancelled();
  }

  public interface ResultCallback {
    void onResult(String string, boolean bool);
  }

  public void setCallback(ResultCallback callback) {
    this.callback = callback;
  }

  public StatisticsSyncTask(Context context, String type, String moduleId,
                            JSONObject params, String tag) {
    this.tag = tag;
    this.context = context;
    this.type = type;
    this.params = params;
    this.moduleId = moduleId;
  }

  /**
   * Any failure, such as a missing power service, is logged and leaves the task running without a
   * lock.
   */
  public final void acquireWakeLock() {
    try {
      // A partial wake lock keeps the CPU running while the screen may turn off.
      wakeLock =
          ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
              .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
      wakeLock.acquire();
      return;
    } catch (Exception exception) {
      Logger.error(tag, exception);
      return;
    }
  }

  /**
   * The varargs are ignored; all request input comes from the params field set in the constructor.
   */
  public String doInBackground(java.lang.String... strings) {
   try {
      String httpResult = HttpHelper.request(1, "https://stats.example/api/statistics/bulk/fetch", params, tag , null,null);
      // The database writes happen here on the worker thread, before the result reaches
      // onPostExecute.
      updateStats(httpResult);
      return httpResult;
    } catch (Exception ex) {
    }
    // Reached when the request or updateStats throws, so the callback side gets an error payload
    // instead of a null result.
    return ApiRequestBodies.buildErrorPayload("mErrorMessage").toString();
  }

  /**
   * Only this overload releases the lock, so a cancelled task doesn't keep the CPU awake.
   */
  public void onCancelled(String result) {
    super.onCancelled(result);
    releaseWakeLock();
  }

  /**
   * The lock is released before the callback runs, so a callback failure can't leave it held.
   */
  public void onPostExecute(String result) {
    super.onPostExecute(result);
    try {
      releaseWakeLock();
      // finished tells the caller whether the local tables were fully walked, separate from
      // whether the server response passed validation.
      if (callback != null && CommonUtils.isValidResponse(result))
        callback.onResult(result,finished);
      return;
    } catch (Exception exception) {
      Logger.error(tag, exception);
      return;
    }
  }

  public void onPreExecute() {
    super.onPreExecute();
    if (this.context != null)
      acquireWakeLock();
  }


  /**
   * Calling this with no lock held throws inside the try and is silently ignored, so it is
   * harmless to call twice.
   */
  public final void releaseWakeLock() {
    try {
      wakeLock.release();
      wakeLock = null;
      return;
    } catch (Exception exception) {
      return;
    }
  }

  /**
   * Matching ignores case, "training" and "QuestionBank" share one table, and any unrecognised
   * type falls through to the broadcast table; a null type throws here and doInBackground returns
   * the error payload.
   */
  public final void updateStats( String response) {
    if (type.equalsIgnoreCase("mobcast"))
      updateFeedStats(response);
    else if (type.equalsIgnoreCase("TargetedNotification"))
      updateTargetedStats(response);
    else if (type.equalsIgnoreCase("training") || type.equalsIgnoreCase("QuestionBank"))
      updateTrainingStats(response);
    else if (type.equalsIgnoreCase("event")) {
      updateEventStats(response);
    } else if (type.equalsIgnoreCase("conference")) {
      updateConferenceStats(response);
    } else {
      updateBroadcastStats(response);
    }
  }

  /**
   * For an entry {"BroadcastID":"42","Actions":[{"ActionID":<read id>,"Total":"7"}]}, this sets
   * _viewcount to "7" on the row whose _broadcastid is "42"; ActionIDs other than read and like
   * are ignored.
   */
  public final void updateBroadcastStats( String response) {
    try {
      ContentResolver resolver = context.getContentResolver();
      JSONArray entries = new JSONObject(response).getJSONArray("data");
      int i = 0;
      while (i < entries.length()) {
        try {
          JSONObject entry = entries.getJSONObject(i);
          ContentValues values = new ContentValues();
          // A missing "Actions" array or a bad action is logged, but the counts gathered before
          // the failure are still written below.
          try {
            JSONArray actions = entry.getJSONArray("Actions");
            for (int j = 0; j < actions.length(); j++){
              JSONObject action = actions.getJSONObject(j);
              // If the same ActionID appears twice, ContentValues.put keeps the later Total.
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                values.put("_viewcount", action.getString("Total"));
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                values.put("_likecount", action.getString("Total"));
            }
          } catch (Exception e) {
            Logger.error(tag, e);
          }
          // A missing BroadcastID throws here, skipping only this entry; the outer catch lets the
          // loop go on to the next one.
          resolver.update(AwardProvider.CONTENT_URI, values, "_broadcastid=?", new String[] { entry.getString("BroadcastID") });
        } catch (Exception e) {
          Logger.error(tag, e);
        }
        i++;
      }
      // Reached even when individual entries failed, since their errors are caught inside the
      // loop.
      finished=true;
      return;
    } catch (Exception e) {
      Logger.error(tag, e);
      return;
    }
  }
  /**
   * Same parsing as updateBroadcastStats, plus an accept action that maps to a going count.
   */
  public final void updateConferenceStats( String response) {
    try {
      ContentResolver resolver = context.getContentResolver();
      JSONArray entries = new JSONObject(response).getJSONArray("data");
      int i = 0;
      while (i < entries.length()) {
        try {
          JSONObject entry = entries.getJSONObject(i);
          ContentValues values = new ContentValues();
          try {
            JSONArray actions = entry.getJSONArray("Actions");
            for (int j = 0; j < actions.length(); j++){
              JSONObject action = actions.getJSONObject(j);
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                values.put("_conference_read_no", action.getString("Total"));
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                values.put("_conference_like_no", action.getString("Total"));
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getAccept()))
                values.put("_conference_going_no", action.getString("Total"));
            }
          } catch (Exception e) {
            Logger.error(tag, e);
          }
          // Conference rows are matched by the entry's BroadcastID value against _conference_id.
          resolver.update(ConferenceStatsUris.CONTENT_URI, values, "_conference_id=?", new String[] { entry.getString("BroadcastID") });
        } catch (Exception e) {
          Logger.error(tag, e);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception e) {
      Logger.error(tag, e);
      return;
    }
  }
  /**
   * Writes read, like and accept totals to the event table, keyed by the entry's BroadcastID.
   */
  public final void updateEventStats( String response) {
    try {
      ContentResolver resolver = context.getContentResolver();
      JSONArray entries = new JSONObject(response).getJSONArray("data");
      int i = 0;
      while (i < entries.length()) {
        try {
          JSONObject entry = entries.getJSONObject(i);
          ContentValues values = new ContentValues();
          try {
            JSONArray actions = entry.getJSONArray("Actions");
            for (int j = 0; j < actions.length(); j++){
              JSONObject action = actions.getJSONObject(j);
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                values.put("_event_read_no", action.getString("Total"));
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                values.put("_event_like_no", action.getString("Total"));
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getAccept()))
                values.put("_event_going_no", action.getString("Total"));
            }

          } catch (Exception e) {
            Logger.error(tag, e);
          }
          resolver.update(EventProvider.CONTENT_URI, values, "_event_id=?", new String[] { entry.getString("BroadcastID") });
        } catch (Exception e) {
          Logger.error(tag, e);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception e) {
      Logger.error(tag, e);
      return;
    }
  }
  /**
   * Feed rows need both the item id and this task's moduleId to match, so the same id under
   * another module is left untouched.
   */
  public final void updateFeedStats( String response) {
    try {
      ContentResolver resolver = context.getContentResolver();
      JSONArray entries = new JSONObject(response).getJSONArray("data");
      int i = 0;
      while (i < entries.length()) {
        try {
          JSONObject entry = entries.getJSONObject(i);
          ContentValues values = new ContentValues();
          try {
            JSONArray actions = entry.getJSONArray("Actions");
            for (int j = 0; j < actions.length(); j++){
              JSONObject action = actions.getJSONObject(j);
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                values.put("_mobcast_view_count", action.getString("Total"));
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                values.put("_mobcast_seen_no", action.getString("Total"));
            }
            } catch (Exception e) {
            Logger.error(tag, e);
          }
          // If moduleId is null the argument array holds a null, which ContentResolver selection
          // arguments don't accept, so this entry is skipped by the catch.
          resolver.update(MobcastContract.CONTENT_URI, values, "_mobcast_id=? AND _mobcast_module_id=?", new String[] { entry.getString("BroadcastID"),moduleId });
        } catch (Exception e) {
          Logger.error(tag, e);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception e) {
      Logger.error(tag, e);
      return;
    }
  }

  /**
   * Targeted notifications store the read total as a view count and the like total in
   * _target_seen_no.
   */
  public final void updateTargetedStats( String response) {
    try {
      ContentResolver resolver = context.getContentResolver();
      JSONArray entries = new JSONObject(response).getJSONArray("data");
      int i = 0;
      while (i < entries.length()) {
        try {
          JSONObject entry = entries.getJSONObject(i);
          ContentValues values = new ContentValues();
          try {
            JSONArray actions = entry.getJSONArray("Actions");
            for (int j = 0; j < actions.length(); j++){
              JSONObject action = actions.getJSONObject(j);
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                values.put("_target_view_count", action.getString("Total"));
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                values.put("_target_seen_no", action.getString("Total"));
            }
            } catch (Exception e) {
            Logger.error(tag, e);
          }
          resolver.update(TargetedNotificationContract.CONTENT_URI, values, "_target_id=?", new String[] { entry.getString("BroadcastID") });
        } catch (Exception e) {
          Logger.error(tag, e);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception e) {
      Logger.error(tag, e);
      return;
    }
  }

  /**
   * Serves both training and QuestionBank types, so both update the same table keyed by
   * _training_id.
   */
  public final void updateTrainingStats( String response) {
    try {
      ContentResolver resolver = context.getContentResolver();
      JSONArray entries = new JSONObject(response).getJSONArray("data");
      int i = 0;
      while (i < entries.length()) {
        try {
          JSONObject entry = entries.getJSONObject(i);
          ContentValues values = new ContentValues();
          try {
            JSONArray actions = entry.getJSONArray("Actions");
            for (int j = 0; j < actions.length(); j++){
              JSONObject action = actions.getJSONObject(j);
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                values.put("_training_view_count", action.getString("Total"));
              if (action.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                values.put("_training_seen_no", action.getString("Total"));
            }
           } catch (Exception e) {
            Logger.error(tag, e);
          }
          resolver.update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[] { entry.getString("BroadcastID") });
        } catch (Exception e) {
          Logger.error(tag, e);
        }
        i++;
      }
      // An empty "data" array still reaches this line, so finished becomes true with no rows
      // changed.
      finished=true;
      return;
    } catch (Exception e) {
      Logger.error(tag, e);
      return;
    }
  }
}
