/*
 * Turns each user action into a JSON body built by ApiRequestBodies and hands it to send. With
 * network, send posts the body on the shared background queue; without network, it parks the body
 * in the offline request store to be retried later. The action, undo and notification variants all
 * go through trackAction and so reach the same endpoint, while file actions and notification reads
 * use their own endpoints through send. Block reports take a separate path through
 * AnalyticsService and never reach the offline store.
 */
package unnamed;

import com.application.utils.ApplicationLoader;

import org.json.JSONObject;

import analytics.AnalyticsService;

/**
 * Reports what the user does with content (read, like, wish, delivered, ...) to the server, one
 * action at a time; without network the action waits in the offline queue.
 */
public class AnalyticsTracker {

    public static final String TAG = AnalyticsTracker.class.getSimpleName();
    public static final String ACTION_URL = "https://portal.example/api/broadcast/action";
    // false while a notification opens its content, which then counts the read itself
    public static boolean enabled = true;

    public static void trackAction(String broadcastId, String moduleId, String actionId, String actionValue) {
        send(ACTION_URL, ApiRequestBodies.buildBroadcastActionPayload(broadcastId, moduleId, "0", "0", actionId, actionValue));
    }

    /**
     * Takes an action back (an unlike): the same action with the value "0".
     */
    public static void trackActionUndo(String broadcastId, String moduleId, String actionId) {
        trackAction(broadcastId, moduleId, actionId, "0");
    }

    public static void trackFileAction(String fileId, String actionId, String actionValue) {
        send("https://portal.example/api/file/action", ApiRequestBodies.buildFileActionPayload(fileId, actionId, actionValue));
    }

    /**
     * An action on content that a notification names by its module's name rather than its id.
     */
    public static void trackNotification(String broadcastId, String moduleName, String actionId, String actionValue) {
        trackAction(broadcastId, CommonUtils.getModuleId(moduleName), actionId, actionValue);
    }

    public static void trackNotificationRead(String entryId) {
        send("https://portal.example/api/notifications/read", ApiRequestBodies.buildEntryPayload(entryId));
    }

    /**
     * A block command reached the device; the server learns of it from the analytics service.
     */
    public static void trackBlock(String broadcastId, String moduleId, String value) {
        AnalyticsService.record("Blocked", ApplicationLoader.getInstance().getPreferenceStore().getUserId(), broadcastId, moduleId, value);
    }

    /**
     * Both the no-network case and a failed post store the same body text with method 1, the
     * method the live post uses, so a queued request is replayed as it would have been sent. The
     * network check runs on the calling thread; only the post itself runs on the queue.
     */
    public static void send(String url, JSONObject body) {
        if (!CommonUtils.isNetworkAvailable()) {
            CommonUtils.saveOfflineRequest(url, body.toString(), 1);
            return;
        }
        CommonUtils.backgroundQueue.post(() -> {
            try {
                HttpHelper.post(url, body.toString(), 1, TAG);
            } catch (Exception e) {
                Logger.error(TAG, e);
                CommonUtils.saveOfflineRequest(url, body.toString(), 1);
            }
        });
    }
}
