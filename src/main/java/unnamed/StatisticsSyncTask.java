package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.application.beans.Actions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts params to the bulk statistics endpoint off the main thread, writes the returned totals
 * into the provider table that type selects, then hands the raw response to callback. A wake lock
 * is held from onPreExecute until onPostExecute.
 */
public class StatisticsSyncTask extends AsyncTask<String, String, String> {
  public JSONObject params;
  public Context context;
  public String tag, type,moduleId;
  public PowerManager.WakeLock wakeLock;
  public ResultCallback callback;
  /**
   * Becomes true only once an update method has parsed the response's "data" array. It stays false
   * when the request fails, the body has no "data" array, or type is null. Failed individual
   * entries do not reset it.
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

  /**
   * Argument order is context, type, moduleId, params, tag. moduleId is read only for "mobcast"
   * rows.
   */
  public StatisticsSyncTask(Context paramContext, String paramString1, String paramString2,
                            JSONObject paramJSONObject, String paramString3) {
    tag = paramString3;
    context = paramContext;
    type = paramString1;
    params = paramJSONObject;
    moduleId=paramString2;
  }

  public final void acquireWakeLock() {
    try {
      // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the screen may
      // turn off.
      wakeLock =
          ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
              .newWakeLock(1, getClass().getName());
      wakeLock.acquire();
      return;
    } catch (Exception exception) {
      Logger.error(tag, exception);
      return;
    }
  }

  /**
   * The varargs are ignored; the request body is always params.
   */
  public String doInBackground(java.lang.String... strings) {
   try {
      // The provider writes happen here on the worker thread, so finished is settled before
      // onPostExecute reads it.
      String httpResult = HttpHelper.request(1, "https://stats.example/api/statistics/bulk/fetch", params, tag , null,null);
      updateStats(httpResult);
      return httpResult;
    } catch (Exception ex) {
    }
    // Any failure, including a null type thrown from updateStats, yields this error payload
    // instead of null. The exception itself is not logged.
    return ApiRequestBodies.buildErrorPayload("mErrorMessage").toString();
  }

  public void onCancelled(String paramString) {
    super.onCancelled(paramString);
    releaseWakeLock();
  }

  public void onPostExecute(String paramString) {
    super.onPostExecute(paramString);
    try {
      // Released before the callback runs, so an exception thrown by the callback cannot skip the
      // release.
      releaseWakeLock();
      if (callback != null && CommonUtils.isValidResponse(paramString))
        callback.onResult(paramString,finished);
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


  public final void releaseWakeLock() {
    try {
      // wakeLock is null when acquisition was skipped for a null context or failed. The resulting
      // exception is swallowed, so release is harmless to repeat.
      wakeLock.release();
      wakeLock = null;
      return;
    } catch (Exception exception) {
      return;
    }
  }

  /**
   * Matching ignores case. "training" and "QuestionBank" share the training table. Every other
   * type, including an empty string, falls through to broadcast stats.
   */
  public final void updateStats( String paramString) {
    if (type.equalsIgnoreCase("mobcast"))
      updateFeedStats(paramString);
    else if (type.equalsIgnoreCase("TargetedNotification"))
      updateTargetedStats(paramString);
    else if (type.equalsIgnoreCase("training") || type.equalsIgnoreCase("QuestionBank"))
      updateTrainingStats(paramString);
    else if (type.equalsIgnoreCase("event")) {
      updateEventStats(paramString);
    } else if (type.equalsIgnoreCase("conference")) {
      updateConferenceStats(paramString);
    } else {
      updateBroadcastStats(paramString);
    }
  }

  /**
   * Expects {"data":[{"BroadcastID":id,"Actions":[{"ActionID":a,"Total":t}]}]}. Each entry updates
   * the row whose id equals BroadcastID. A failing entry is logged and skipped, and the loop goes
   * on with the next one.
   */
  public final void updateBroadcastStats( String paramString) {
    try {
      ContentResolver localContentResolver = context.getContentResolver();
      JSONArray localJSONArray1 = new JSONObject(paramString).getJSONArray("data");
      int i = 0;
      while (i < localJSONArray1.length()) {
        try {
          JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
          ContentValues localContentValues = new ContentValues();
          try {
            // If Actions is missing or malformed, the totals gathered before the failure are still
            // written by the update below.
            JSONArray localJSONArray2 = localJSONObject.getJSONArray("Actions");
            for (int j = 0; j < localJSONArray2.length(); j++){
              JSONObject localJSONObject2 = localJSONArray2.getJSONObject(j);
              // Totals are stored as strings. A later entry with the same ActionID overwrites an
              // earlier one: read totals "3" then "5" write _viewcount "5".
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                localContentValues.put("_viewcount", localJSONObject2.getString("Total"));
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                localContentValues.put("_likecount", localJSONObject2.getString("Total"));
            }
          } catch (Exception localException3) {
            Logger.error(tag, localException3);
          }
          localContentResolver.update(AwardProvider.CONTENT_URI, localContentValues, "_broadcastid=?", new String[] { localJSONObject.getString("BroadcastID") });
        } catch (Exception localException2) {
          Logger.error(tag, localException2);
        }
        i++;
      }
      // Set even if some entries failed. Only a missing or unparsable "data" array leaves it
      // false.
      finished=true;
      return;
    } catch (Exception localException1) {
      Logger.error(tag, localException1);
      return;
    }
  }
  /**
   * Same response shape and per-entry handling as updateBroadcastStats. The accept action also
   * fills the going count, and BroadcastID is matched against _conference_id.
   */
  public final void updateConferenceStats( String paramString) {
    try {
      ContentResolver localContentResolver = context.getContentResolver();
      JSONArray localJSONArray1 = new JSONObject(paramString).getJSONArray("data");
      int i = 0;
      while (i < localJSONArray1.length()) {
        try {
          JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
          ContentValues localContentValues = new ContentValues();
          try {
            JSONArray localJSONArray2 = localJSONObject.getJSONArray("Actions");
            for (int j = 0; j < localJSONArray2.length(); j++){
              JSONObject localJSONObject2 = localJSONArray2.getJSONObject(j);
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                localContentValues.put("_conference_read_no", localJSONObject2.getString("Total"));
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                localContentValues.put("_conference_like_no", localJSONObject2.getString("Total"));
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getAccept()))
                localContentValues.put("_conference_going_no", localJSONObject2.getString("Total"));
            }
          } catch (Exception localException3) {
            Logger.error(tag, localException3);
          }
          localContentResolver.update(ConferenceStatsUris.CONTENT_URI, localContentValues, "_conference_id=?", new String[] { localJSONObject.getString("BroadcastID") });
        } catch (Exception localException2) {
          Logger.error(tag, localException2);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception localException1) {
      Logger.error(tag, localException1);
      return;
    }
  }
  /**
   * Same handling as updateConferenceStats, written to the event table keyed by _event_id.
   */
  public final void updateEventStats( String paramString) {
    try {
      ContentResolver localContentResolver = context.getContentResolver();
      JSONArray localJSONArray1 = new JSONObject(paramString).getJSONArray("data");
      int i = 0;
      while (i < localJSONArray1.length()) {
        try {
          JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
          ContentValues localContentValues = new ContentValues();
          try {
            JSONArray localJSONArray2 = localJSONObject.getJSONArray("Actions");
            for (int j = 0; j < localJSONArray2.length(); j++){
              JSONObject localJSONObject2 = localJSONArray2.getJSONObject(j);
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                localContentValues.put("_event_read_no", localJSONObject2.getString("Total"));
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                localContentValues.put("_event_like_no", localJSONObject2.getString("Total"));
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getAccept()))
                localContentValues.put("_event_going_no", localJSONObject2.getString("Total"));
            }

          } catch (Exception localException3) {
            Logger.error(tag, localException3);
          }
          localContentResolver.update(EventProvider.CONTENT_URI, localContentValues, "_event_id=?", new String[] { localJSONObject.getString("BroadcastID") });
        } catch (Exception localException2) {
          Logger.error(tag, localException2);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception localException1) {
      Logger.error(tag, localException1);
      return;
    }
  }
  /**
   * Same handling as updateBroadcastStats, but the like total goes into _mobcast_seen_no.
   */
  public final void updateFeedStats( String paramString) {
    try {
      ContentResolver localContentResolver = context.getContentResolver();
      JSONArray localJSONArray1 = new JSONObject(paramString).getJSONArray("data");
      int i = 0;
      while (i < localJSONArray1.length()) {
        try {
          JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
          ContentValues localContentValues = new ContentValues();
          try {
            JSONArray localJSONArray2 = localJSONObject.getJSONArray("Actions");
            for (int j = 0; j < localJSONArray2.length(); j++){
              JSONObject localJSONObject2 = localJSONArray2.getJSONObject(j);
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                localContentValues.put("_mobcast_view_count", localJSONObject2.getString("Total"));
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                localContentValues.put("_mobcast_seen_no", localJSONObject2.getString("Total"));
            }
            } catch (Exception localException3) {
            Logger.error(tag, localException3);
          }
          // Rows match on both the item id and moduleId, so the same id under another module is
          // left unchanged.
          localContentResolver.update(MobcastContract.CONTENT_URI, localContentValues, "_mobcast_id=? AND _mobcast_module_id=?", new String[] { localJSONObject.getString("BroadcastID"),moduleId });
        } catch (Exception localException2) {
          Logger.error(tag, localException2);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception localException1) {
      Logger.error(tag, localException1);
      return;
    }
  }

  /**
   * Same handling as updateBroadcastStats, keyed by _target_id.
   */
  public final void updateTargetedStats( String paramString) {
    try {
      ContentResolver localContentResolver = context.getContentResolver();
      JSONArray localJSONArray1 = new JSONObject(paramString).getJSONArray("data");
      int i = 0;
      while (i < localJSONArray1.length()) {
        try {
          JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
          ContentValues localContentValues = new ContentValues();
          try {
            JSONArray localJSONArray2 = localJSONObject.getJSONArray("Actions");
            for (int j = 0; j < localJSONArray2.length(); j++){
              JSONObject localJSONObject2 = localJSONArray2.getJSONObject(j);
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                localContentValues.put("_target_view_count", localJSONObject2.getString("Total"));
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                localContentValues.put("_target_seen_no", localJSONObject2.getString("Total"));
            }
            } catch (Exception localException3) {
            Logger.error(tag, localException3);
          }
          localContentResolver.update(TargetedNotificationContract.CONTENT_URI, localContentValues, "_target_id=?", new String[] { localJSONObject.getString("BroadcastID") });
        } catch (Exception localException2) {
          Logger.error(tag, localException2);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception localException1) {
      Logger.error(tag, localException1);
      return;
    }
  }

  /**
   * Serves both "training" and "QuestionBank" types; rows are keyed by _training_id.
   */
  public final void updateTrainingStats( String paramString) {
    try {
      ContentResolver localContentResolver = context.getContentResolver();
      JSONArray localJSONArray1 = new JSONObject(paramString).getJSONArray("data");
      int i = 0;
      while (i < localJSONArray1.length()) {
        try {
          JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
          ContentValues localContentValues = new ContentValues();
          try {
            JSONArray localJSONArray2 = localJSONObject.getJSONArray("Actions");
            for (int j = 0; j < localJSONArray2.length(); j++){
              JSONObject localJSONObject2 = localJSONArray2.getJSONObject(j);
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getRead()))
                localContentValues.put("_training_view_count", localJSONObject2.getString("Total"));
              if (localJSONObject2.getString("ActionID").equalsIgnoreCase(Actions.getInstance().getLike()))
                localContentValues.put("_training_seen_no", localJSONObject2.getString("Total"));
            }
           } catch (Exception localException3) {
            Logger.error(tag, localException3);
          }
          localContentResolver.update(TrainingContract.CONTENT_URI, localContentValues, "_training_id=?", new String[] { localJSONObject.getString("BroadcastID") });
        } catch (Exception localException2) {
          Logger.error(tag, localException2);
        }
        i++;
      }
      finished=true;
      return;
    } catch (Exception localException1) {
      Logger.error(tag, localException1);
      return;
    }
  }
}
