/*
 * Each start reads "module" and "id" from the intent, then does its work on
 * CommonUtils.backgroundQueue. Without a module it sends the queued offline requests. With a
 * module it calls syncBroadcast: for QuestionBank that opens AssessmentRecyclerActivity, and
 * otherwise it fetches the broadcast and passes the first element of "data" to DataSaver. Every
 * start stops itself by its own id when its work is done.
 */
package com.application.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.application.ui.croma.AssessmentRecyclerActivity;
import com.application.utils.ApplicationLoader;

import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.DataSaver;
import unnamed.HttpHelper;
import unnamed.Logger;

/**
 * Syncs off the main thread. With a "module" and an "id" it brings that broadcast to the device: a
 * question bank's comes with its list, which the list screen fetches when it opens; any other is
 * fetched and stored. Without a module it sends the requests waiting offline.
 */
public class SyncService extends Service {

    public static final String TAG = SyncService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is tolerated and treated as having no module, which means sending the
        // offline requests.
        final String module = intent == null ? null : intent.getStringExtra("module");
        final int id = intent == null ? 0 : intent.getIntExtra("id", 0);
        CommonUtils.backgroundQueue.post(() -> {
            if (TextUtils.isEmpty(module)) {
                CommonUtils.sendOfflineRequests();
            } else {
                syncBroadcast(module, String.valueOf(id));
            }
            // stopSelf(startId) stops the service only if no later start has arrived. Overlapping
            // starts therefore keep it running until the last one finishes.
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    public final void syncBroadcast(String module, String broadcastId) {
        try {
            String moduleId = CommonUtils.getModuleId(module);
            if (module.equalsIgnoreCase("QuestionBank")) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    CommonUtils.hideProgressDialog();
                    // Because it is started from a Service, the activity needs
                    // FLAG_ACTIVITY_NEW_TASK. The dialog is hidden first, on the main thread.
                    startActivity(new Intent(this, AssessmentRecyclerActivity.class).putExtra("moduleId", moduleId)
                            .putExtra("isFromNotification", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                });
                return;
            }
            String response = HttpHelper.request(0, "https://portal.example/api/broadcast/" + moduleId + "/" + broadcastId + "/"
                    + ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken(), null, TAG, "", "");
            if (CommonUtils.isValidResponse(response)) {
                DataSaver.saveBroadcast(new JSONObject(response).getJSONArray("data").getJSONObject(0), true, true);
            }
            // The progress dialog is hidden whether or not the response was valid.
            new Handler(Looper.getMainLooper()).post(CommonUtils::hideProgressDialog);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
