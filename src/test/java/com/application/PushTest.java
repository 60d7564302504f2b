/*
 * Feeds push data messages straight into one FCMNotificationService instance and checks what
 * follows: commands that change preferences, wipe content or log out, content pushes fetched from
 * the backend into providers and shown as system notifications, fixed notifications with their tap
 * intents, token uploads, and the statistics sync task. push builds a RemoteMessage from
 * alternating key and value strings and creates the service on first use, so every push in a test
 * reaches the same instance. Content pushes are routed by module, so most tests first call
 * signInWithModules to have the module list stored.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.application.ui.activity.BirthdayActivity;
import com.application.ui.activity.SplashActivity;
import com.application.ui.service.FCMNotificationService;
import com.application.utils.ApplicationLoader;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequestBodies;
import unnamed.AssessmentContract;
import unnamed.AwardProvider;
import unnamed.CommonUtils;
import unnamed.QuizContract;
import unnamed.StatisticsSyncTask;
import unnamed.TrainingContract;

/** Jobs 16 to 20: push messages, token upload and the statistics sync. */
public class PushTest extends AppTestBase {

    /**
     * Created by push on first use or directly by a test, then reused for every later push in that
     * test.
     */
    public FCMNotificationService service;

    public void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments pair up as key, value: push("A","1","B","2") gives {A=1, B=2}; an odd count
        // throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its
        // later value.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        if (service == null) service = Robolectric.buildService(FCMNotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
    }

    public static ShadowNotificationManager notifications() {
        // The shadow of the system notification manager lets tests list and look up posted
        // notifications.
        return Shadows.shadowOf((NotificationManager) ApplicationLoader.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /** Signs in and lets the home screen store the modules, which content pushes are routed by. */
    public void signInWithModules() {
        openMain();
        // Six modules in CommonUtils means the home screen has stored the module list content
        // pushes are routed by.
        waitFor(() -> CommonUtils.getModules().length() == 6);
    }

    @Test
    public void commandsRunAndDeliveryIsTracked() {
        signInWithModules();
        // A push with Commands and zero ids runs the command; FireStore-on switches on the storage
        // flag checked next.
        push("BroadcastID", "0", "ModuleID", "0", "Commands", "FireStore-on");
        assertTrue(ApplicationLoader.getInstance().getPreferenceStore().isFirebaseStorageAsset());
        waitForRequest("POST /api/broadcast/action");
        // Delivery is reported to the backend as ActionID 7 with the value Received.
        assertTrue(requestStartingWith("POST /api/broadcast/action").contains("\"ActionID\":\"7\",\"ActionValue\":\"Received\""));

        // A content push to module 6 first stores one award row, so the wipe command has something
        // to delete.
        push("BroadcastID", "501", "ModuleID", "6", "Title", "Safety week", "Message", "Read it");
        waitFor(() -> HomeTest.count(AwardProvider.CONTENT_URI, null) == 1);
        push("BroadcastID", "1", "ModuleID", "6", "Commands", "remote-wipe-content");
        // The wipe is checked with no wait, so the award rows are gone by the time
        // onMessageReceived returns.
        assertEquals(0, HomeTest.count(AwardProvider.CONTENT_URI, null));

        push("BroadcastID", "1", "ModuleID", "6", "Commands", "remote-logout");
        // remote-logout clears the session token and starts another activity from the application.
        assertNull(token());
        assertNotNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void contentPushFetchesStoresAndNotifies() {
        signInWithModules();
        push("BroadcastID", "501", "ModuleID", "6", "Title", "Safety week", "Message", "Join the sessions");
        // The content fetch path holds module id 6, broadcast id 501 and the session token.
        waitForRequest("GET /api/broadcast/6/501/" + token());
        waitFor(() -> notifications().size() == 1);
        assertEquals(1, HomeTest.count(AwardProvider.CONTENT_URI, "_broadcastid=?", "501"));
        assertEquals("Safety week", title(notifications().getAllNotifications().get(0)));

        // A push to module 1 stores assessment 602 and its quiz 621 from the fetched content.
        push("BroadcastID", "602", "ModuleID", "1", "Title", "Customer care", "Message", "A new question bank");
        waitFor(() -> HomeTest.count(AssessmentContract.CONTENT_URI, "_assessment_id=?", "602") == 1);
        assertEquals(1, HomeTest.count(QuizContract.CONTENT_URI, "_training_quiz_id=?", "621"));
        // The second notification appears only after the main looper advances 16 seconds, so it is
        // posted after a delay.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, notifications().size());
    }

    @Test
    public void aNewSignInAfterAnExpiredSessionGetsContentPushesAgain() {
        signInWithModules();
        // Clearing the backend's sessions makes the stored token stale, so the next content fetch
        // fails.
        backend.sessions.clear();
        push("BroadcastID", "501", "ModuleID", "6", "Title", "Safety week", "Message", "Join the sessions");
        Intent[] redirect = new Intent[1];
        // The one-element array lets the lambda keep the intent it pulled; intents without a
        // component are passed over until one with a component arrives.
        waitFor(() -> (redirect[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && redirect[0].getComponent() != null);
        assertEquals(SplashActivity.class.getName(), redirect[0].getComponent().getClassName());
        // The invalid-token flag is set once the failed fetch is handled.
        waitFor(() -> ApplicationLoader.getInstance().getPreferenceStore().isInValidToken());

        signInWithModules();
        ((NotificationManager) ApplicationLoader.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push("BroadcastID", "501", "ModuleID", "6", "Title", "Safety week", "Message", "Join the sessions");
        // The same broadcast id is stored again after signing in anew, so the expired session does
        // not block it.
        waitFor(() -> HomeTest.count(AwardProvider.CONTENT_URI, "_broadcastid=?", "501") == 1);
        waitFor(() -> notifications().size() == 1);
    }

    @Test
    public void fixedNotificationsOpenTheirScreens() {
        signInWithModules();
        push("BroadcastID", "0", "ModuleID", "0", "Title", "Hello", "Message", "From HR");
        // ModuleName BirthdayNotification makes this a fixed notification, posted alongside the
        // general one pushed with zero ids.
        push("BroadcastID", "102", "ModuleID", "2", "ModuleName", "BirthdayNotification", "Title", "Ravi's birthday", "Message", "Wish him");
        assertEquals(2, notifications().size());
        // The birthday notification is posted under its broadcast id, 102.
        Notification birthday = notifications().getNotification(102);
        assertEquals("Ravi's birthday", title(birthday));
        // Its tap intent targets the birthday screen.
        Intent tap = Shadows.shadowOf(birthday.contentIntent).getSavedIntent();
        assertEquals(BirthdayActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void newTokenIsUploadedOnlineAndQueuedOffline() {
        signIn();
        service = Robolectric.buildService(FCMNotificationService.class).create().get();
        // Online, the new token is uploaded with the profile PUT.
        service.onNewToken("token-1");
        waitForRequest("PUT /api/employee/profile");
        // the session's token stays out of the log
        assertFalse(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(entry -> entry.msg.contains(token())));
        assertTrue(requestStartingWith("PUT /api/employee/profile").contains("\"EmployeeLoginDevicePushNotificationID\":\"token-1\""));

        goOffline();
        // Offline, the token is still stored in preferences and queued as the first offline
        // request, whose JSON holds it.
        service.onNewToken("token-2");
        assertEquals("token-2", ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken());
        assertTrue(CommonUtils.getOfflineRequests().get(0).getmJSON().contains("token-2"));
    }

    @Test
    public void statisticsSyncWritesTheTotalsAndCallsBack() {
        signInWithModules();
        // Assessment and training rows with id 601 exist locally, and the backend holds one action
        // by employee 102 on broadcast 601, which the sync turns into a view count.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_assessment_id", "601");
        ApplicationLoader.getInstance().getContentResolver().insert(AssessmentContract.CONTENT_URI, row);
        row = new android.content.ContentValues();
        row.put("_training_id", "601");
        ApplicationLoader.getInstance().getContentResolver().insert(TrainingContract.CONTENT_URI, row);
        backend.actions.add(com.google.gson.JsonParser.parseString(
                "{\"EmployeeID\":\"102\",\"BroadcastID\":\"601\",\"ActionID\":\"1\",\"ActionValue\":\"1\"}").getAsJsonObject());

        boolean[] called = new boolean[1];
        StatisticsSyncTask task = new StatisticsSyncTask(ApplicationLoader.getInstance(), "QuestionBank", "1",
                ApiRequestBodies.buildModuleBroadcastsPayload("QuestionBank"), "test");
        // The callback's second argument is true once the sync has finished; the flag records it.
        task.setCallback((response, finished) -> called[0] = finished);
        task.execute();
        waitFor(() -> called[0]);
        // One backend action yields a view count of 1 on training row 601.
        assertEquals(1, HomeTest.count(TrainingContract.CONTENT_URI, "_training_id=? AND _training_view_count=?", "601", "1"));
        // The wake lock taken for the sync is released when it finishes.
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());

        // a sync that is cancelled lets the device sleep too
        StatisticsSyncTask cancelled = new StatisticsSyncTask(ApplicationLoader.getInstance(), "QuestionBank", "1",
                ApiRequestBodies.buildModuleBroadcastsPayload("QuestionBank"), "test");
        cancelled.execute();
        // Right after execute the task is still running, so its wake lock is held.
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        cancelled.cancel(true);
        // cancel(true) interrupts the task; once it reaches FINISHED the wake lock must be
        // released too.
        waitFor(() -> cancelled.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
