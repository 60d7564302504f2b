/*
 * Receives Firebase Cloud Messaging data messages and turns each one into stored content and a
 * system notification. The data map becomes an FcmTuple. Its remote commands (logout, wipe, sync,
 * logging switches) run, and a "Received" action is tracked. showModuleNotification then either
 * shows a generic or fixed-module notification, or sets a broadcast flag on the tuple that later
 * selects a per-module handler. Each handler takes content from the tuple's extra payload or from
 * a fetched broadcast, saves it through DataSaver or the content providers, and shows the
 * notification through a callback or after a 15-second delay on the main looper.
 */
package com.application.ui.service;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.application.beans.Actions;
import com.application.beans.CustomLeaderBoard;
import com.application.beans.FcmTuple;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.Todo;
import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityUtils;
import unnamed.AnalyticsTracker;
import unnamed.ApiRequestBodies;
import unnamed.ApiRequestTask;
import unnamed.AppTracker;
import unnamed.AssessmentContract;
import unnamed.AwardProvider;
import unnamed.CommonUtils;
import unnamed.ContentWiper;
import unnamed.DataSaver;
import unnamed.Logger;
import unnamed.PathConstants;
import unnamed.QuizContract;
import unnamed.QuizOptionContract;

/**
 * Holds no per-message state except context. The FcmTuple is passed from step to step and carries
 * the routing flags that showModuleNotification sets and routeByType reads.
 */
public class FCMNotificationService extends FirebaseMessagingService {

    /**
     * Serves as the log tag and is also passed as the tag of every ApiRequestTask started here.
     */
    public static final String TAG = FCMNotificationService.class.getSimpleName();
    /**
     * Assigned at the start of every message and passed to the broadcast fetch, so it must be set
     * before any handler runs.
     */
    public Context context;

    /*---------------FCM Notification Model Start-----------------------------------*/
    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Exceptions from handling one message are logged here, so they do not propagate out of
        // the messaging callback.
        super.onMessageReceived(remoteMessage);
        try {
            processRemoteMessage(remoteMessage);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void processRemoteMessage(RemoteMessage remoteMessage) {
        try {
            context = ApplicationLoader.getAppContext().getApplicationContext();
            // A message with an empty data map is only logged. Nothing is parsed, tracked or shown
            // for it.
            if (remoteMessage.getData().size() > 0) {
                FcmTuple tuple = parseDataPayload(remoteMessage.getData());
                // Commands must run before the notification step. handleCommands can call
                // setRemoteWipeContent(true) on the tuple, and showModuleNotification tests
                // isRemoteWipeContent to show nothing for that message.
                markReceived(tuple);
                showModuleNotification(tuple);
            }
            Logger.log(TAG, "handled " + remoteMessage.getMessageId());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Called when a new FCM token is issued: stores it and uploads it to the server.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        try {
            Logger.log(TAG, "FCM refreshedToken : " + refreshedToken);
            // The token is saved before the upload is attempted, so it is kept even when there is
            // no auth token or no network yet. uploadFcmToken uses the token argument only for
            // logging.
            ApplicationLoader.getInstance().getPreferenceStore().setFcmRegistrationToken(refreshedToken);
            uploadToken(refreshedToken);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Delegates to uploadFcmToken with the same token.
     */
    public final void uploadToken(String token) {
        uploadFcmToken(token);
    }

    public final void markReceived(FcmTuple tuple) {
        try {
            handleCommands(tuple);
            // The delivered action is tracked with the label "Received" here. The display paths
            // track "Display", so a message shown through one of them records both labels.
            AnalyticsTracker.trackAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(),
                    "Received");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Chooses where a broadcast's content comes from. An extra payload on the tuple is routed
     * directly. Otherwise, when there is network and both IDs are present, local rows are counted:
     * any match shows the fallback notification, and no match starts a fetch. Without network, or
     * with a missing ID, nothing is shown.
     */
    public final void fetchBroadcastIfMissing(FcmTuple tuple) {
        int itemCount = 0;
        if (TextUtils.isEmpty(tuple.getExtraPayload())) {
            try {
                if (CommonUtils.isNetworkAvailable() && !TextUtils.isEmpty(tuple.getBroadcastID()) && !TextUtils.isEmpty(tuple.getModuleID())) {
                    // Rows must match both the module ID and the broadcast ID. Only the count is
                    // used, so the sort order does not affect the result.
                    Cursor cursor = getContentResolver().query(AwardProvider.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?",
                            new String[]{tuple.getModuleID(), tuple.getBroadcastID()}, "_unixtimestamp DESC");
                    if (cursor != null && cursor.getCount() > 0) {
                        itemCount = cursor.getCount();
                    }
                    // The cursor is closed before any notification or network work, whichever
                    // branch follows.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    if (itemCount > 0) {
                        // already stored locally: show the notification without fetching
                        showApiFallbackNotification(tuple);
                    } else {
                        // The request path joins the module ID, the broadcast ID and the stored
                        // authorization token with slashes.
                        String url = "https://portal.example/api/broadcast/" + tuple.getModuleID() +
                                "/" + tuple.getBroadcastID() + "/"
                                + ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken();
                        ApiRequestTask broadcastFetchTask = new ApiRequestTask(context, false, "", null, url,
                                0, TAG);
                        // The task runs on the shared thread pool when parallel execution is
                        // supported, and through the default execute() otherwise.
                        if (ActivityUtils.supportsParallelExecution()) {
                            broadcastFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    new String[]{null, null, null});
                        } else {
                            broadcastFetchTask.execute();
                        }
                        broadcastFetchTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // A non-empty body goes to routeByType, which checks that it
                                    // is valid. An empty body shows the fallback notification
                                    // instead.
                                    if (!TextUtils.isEmpty(response)) {
                                        routeByType(tuple, response);
                                    } else {
                                        showApiFallbackNotification(tuple);
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } else {
            // With an extra payload there is no lookup or fetch. The empty response tells each
            // handler to parse the payload instead.
            routeByType(tuple, "");
        }
    }

    /**
     * Dispatches to the handler whose flag routeBroadcastType set on the tuple. Flags are tested
     * in a fixed order and only the first true one runs. When the response is not valid and there
     * is no extra payload, the fallback notification is shown instead.
     */
    public final void routeByType(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                if (tuple.isMobcast()) {
                    handleAnnouncement(tuple, response);
                } else if (tuple.isRecruitment()) {
                    handleRecruitment(tuple, response);
                } else if (tuple.isTraining()) {
                    handleTraining(tuple, response);
                } else if (tuple.isAssessment()) {
                    handleAssessment(tuple, response);
                } else if (tuple.isEvent()) {
                    handleEvent(tuple, response);
                } else if (tuple.isConference()) {
                    handleConference(tuple, response);
                } else if (tuple.isFeedback()) {
                    handleFeedback(tuple, response);
                } else if (tuple.isTarget()) {
                    handleTarget(tuple, response);
                } else if (tuple.isAward()) {
                    handleAward(tuple, response);
                } else if (tuple.isTodo()) {
                    handleTodo(tuple, response);
                } else if (tuple.isCustomTodo()) {
                    handleCustomTodo(tuple, response);
                } else if (tuple.isCustomTodoApproval()) {
                    handleCustomTodoApproval(tuple, response);
                } else if (tuple.isCustomLeaderboard()) {
                    handleCustomLeaderboard(tuple, response);
                }
            } else {
                showApiFallbackNotification(tuple);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The extra payload, when present, is parsed as a JSON array and takes priority over the
     * response's "data" array. Only element 0 is converted to a Gson object and saved. Its "Type"
     * text, or "" when that field is absent or null, becomes the numeric type given to the
     * AnnouncementCallback.
     */
    public final void handleAnnouncement(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());

                // An empty data array makes getJSONObject(0) throw. The error is logged and
                // nothing is saved.
                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();

                String type = (moduleObject.has("Type") && !moduleObject.get("Type").isJsonNull()) ?
                        moduleObject.get("Type").getAsString() : "";
                int moduleType = CommonUtils.parseTypeId(type);

                // No notification is shown in this method. The tuple and the parsed type go only
                // to the callback handed to DataSaver.
                DataSaver.saveWithCallback(moduleObject, getContentResolver(), new AnnouncementCallback(this, tuple, moduleType));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Follows the same steps as handleAnnouncement, but the saved item goes to a
     * RecruitmentCallback.
     */
    public final void handleRecruitment(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());

                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();

                String type = (moduleObject.has("Type") && !moduleObject.get("Type").isJsonNull()) ?
                        moduleObject.get("Type").getAsString() : "";
                int moduleType = CommonUtils.parseTypeId(type);

                DataSaver.saveWithCallback(moduleObject, getContentResolver(), new RecruitmentCallback(this, tuple, moduleType));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Follows the same steps as handleAnnouncement, but the saved item goes to a TrainingCallback.
     */
    public final void handleTraining(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());

                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();

                String type = (moduleObject.has("Type") && !moduleObject.get("Type").isJsonNull()) ?
                        moduleObject.get("Type").getAsString() : "";
                int moduleType = CommonUtils.parseTypeId(type);

                DataSaver.saveWithCallback(moduleObject, getContentResolver(), new TrainingCallback(this, tuple, moduleType));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Unlike the other handlers, this one reads only a valid API response and ignores the tuple's
     * extra payload. From the first "data" object it writes an assessment row and a quiz row per
     * question, plus option rows for question types "6" and "7", all tagged "questionbank". It
     * then schedules the notification 15 seconds later.
     */
    public final void handleAssessment(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response)) {
                JSONObject dataObject = new JSONObject(response);
                JSONObject finalObject = dataObject.getJSONArray("data").getJSONObject(0);

                ContentValues assessmentValues = new ContentValues();
                // The broadcast ID taken from the response, not from the tuple, keys the
                // assessment, its quiz and option rows, and the later notification.
                String broadcastId = finalObject.getString("BroadcastID");
                String date = finalObject.getString("SentDate");
                String time = finalObject.getString("SentTime");

                assessmentValues.put("_assessment_id", broadcastId);
                assessmentValues.put("_assessment_title", finalObject.getString("Title"));
                assessmentValues.put("_assessment_by", finalObject.getString("By"));
                assessmentValues.put("_assessment_desc", finalObject.getString("Description"));
                assessmentValues.put("_assessment_view_count", finalObject.getString("ViewCount"));
                assessmentValues.put("_assessment_attempt_count", finalObject.getString("AttemptCount"));
                assessmentValues.put("_assessment_seen_no", finalObject.getString("LikeCount"));
                assessmentValues.put("_assessment_date", date);
                assessmentValues.put("_assessment_time", time);
                // The sent date and time are combined by CommonUtils.toUnixTime into the formatted
                // date column.
                assessmentValues.put("_assessment_date_formatted", CommonUtils.toUnixTime(date, time));
                assessmentValues.put("_assessment_type", "questionbank");
                assessmentValues.put("_assessment_module_id", tuple.getModuleID());
                assessmentValues.put("_assessment_is_read", finalObject.getString("IsRead"));
                assessmentValues.put("_assessment_is_like", finalObject.getString("IsLiked"));
                assessmentValues.put("_assessment_is_sharing", finalObject.getString("IsSharing"));
                assessmentValues.put("_assessment_unix_timestamp", finalObject.getString("UnixTimestamp"));
                // May add _assessment_time_formatted from a content-expiry configuration. A
                // missing configuration array is logged inside putContentExpiry, and the insert
                // below still happens.
                putContentExpiry(assessmentValues, finalObject, "QuestionBank");
                getContentResolver().insert(AssessmentContract.CONTENT_URI, assessmentValues);

                // For an "update" badge (case-insensitive), the row just inserted is deleted along
                // with the existing quiz and option rows for this broadcast, and the assessment
                // values are inserted again. The quiz and option rows for it then come only from
                // the loop below.
                if (!TextUtils.isEmpty(tuple.getBadgeText()) && tuple.getBadgeText().equalsIgnoreCase("update")) {
                    ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().delete(AssessmentContract.CONTENT_URI,
                            "_assessment_id=?", new String[]{broadcastId});
                    ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().delete(QuizOptionContract.CONTENT_URI,
                            "_training_id=? AND _training_type=?",
                            new String[]{broadcastId, "questionbank"});
                    ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().delete(QuizContract.CONTENT_URI,
                            "_training_quiz_course_id=? AND _training_type=?",
                            new String[]{broadcastId, "questionbank"});
                    ApplicationLoader.getAppContext().getApplicationContext().getContentResolver().insert(AssessmentContract.CONTENT_URI, assessmentValues);
                }

                // If reading "Courses" fails, question parsing stops, but the assessment row stays
                // stored and the notification is still scheduled.
                try {
                    JSONArray coursesArray = finalObject.getJSONArray("Courses");
                    for (int i = 0; i < coursesArray.length(); i++) {
                        JSONObject courseObject = coursesArray.getJSONObject(i);
                        // a failing question skips the rest of its course
                        try {
                            JSONArray questionsArray = courseObject.getJSONArray("Questions");
                            for (int j = 0; j < questionsArray.length(); j++) {
                                JSONObject questionObject = questionsArray.getJSONObject(j);

                                ContentValues quizValues = new ContentValues();
                                // quizId comes from the course, while _training_quiz_course_id
                                // holds the assessment's broadcast ID.
                                String quizId = courseObject.getString("BroadcastID");
                                String quizQueId = questionObject.getString("QuestionID");

                                quizValues.put("_training_quiz_course_id", broadcastId);
                                quizValues.put("_training_quiz_id", quizId);
                                quizValues.put("_training_quiz_queid", quizQueId);
                                // Unique IDs append "-questionbank" to the raw ID. For example,
                                // question 57 becomes "57-questionbank", and options follow the
                                // same pattern with their answer ID.
                                quizValues.put("_training_quiz_unique_queid", quizQueId + "-questionbank");
                                quizValues.put("_training_type", "questionbank");
                                quizValues.put("_training_quiz_title", courseObject.getString("Title"));
                                quizValues.put("_training_quiz_question", questionObject.getString("Title"));
                                quizValues.put("_training_quiz_attempt", courseObject.getString("AttemptLimit"));
                                quizValues.put("_training_quiz_attempt_count", courseObject.getString("AttemptCount"));
                                quizValues.put("_training_quiz_order_id", questionObject.getString("Order"));
                                quizValues.put("_training_quiz_passing_points", courseObject.getString("PassingPoints"));
                                quizValues.put("_training_quiz_question_points", questionObject.getString("Points"));

                                String courseTimeLimit = courseObject.getString("TimeLimit");
                                // org.json's getString returns the text "null" for a JSON null,
                                // which is stored as a duration of "0". Any other value, including
                                // an empty one, is stored as given.
                                if (!TextUtils.isEmpty(courseTimeLimit) && courseTimeLimit.equalsIgnoreCase("null")) {
                                    courseTimeLimit = "0";
                                }
                                quizValues.put("_training_quiz_duration", courseTimeLimit);

                                // Score fields are optional. If one is missing, the error is
                                // logged, whatever was put before the failure stays, and the
                                // question is still saved.
                                try {
                                    quizValues.put("_training_quiz_score", finalObject.getString("PointsScored"));
                                    quizValues.put("_training_quiz_score_percent", finalObject.getString("PointsScoredInPercent"));
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }

                                JSONObject questionType = questionObject.getJSONObject("Type");
                                String questionTypeId = questionType.getString("TypeID");

                                quizValues.put("_training_quiz_type_id", questionTypeId);
                                quizValues.put("_training_quiz_type_name", questionType.getString("Name"));
                                quizValues.put("_training_quiz_type_element", questionType.getString("Element"));
                                quizValues.put("_training_min", questionType.getString("MinValue"));
                                quizValues.put("_training_max", questionType.getString("MaxValue"));

                                ArrayList<String> optionIdsList = new ArrayList<>();
                                // Types "6" and "7" store their answers in the option table, one
                                // row per answer. Every other type stores the raw "Answers" value
                                // on the question row.
                                if (questionTypeId.equalsIgnoreCase("6") || questionTypeId.equalsIgnoreCase("7")) {
                                    JSONArray optionsArray = questionObject.getJSONArray("Answers");

                                    for (int k = 0; k < optionsArray.length(); k++) {
                                        JSONObject optionObject = optionsArray.getJSONObject(k);
                                        ContentValues optionValues = new ContentValues();
                                        String optionId = optionObject.getString("AnswerID");
                                        optionValues.put("_training_id", broadcastId);
                                        optionValues.put("_training_option_id", optionId);
                                        optionValues.put("_training_option_queid", quizQueId);
                                        optionValues.put("_training_option_unique_queid", optionId + "-questionbank");
                                        optionValues.put("_training_type", "questionbank");
                                        optionValues.put("_training_option_option", optionObject.getString("Title"));
                                        // IsCorrect is read as text, and only a case-insensitive
                                        // "true" marks the option as correct.
                                        if (Boolean.parseBoolean(optionObject.getString("IsCorrect"))) {
                                            optionIdsList.add(optionId);
                                        }
                                        getContentResolver().insert(QuizOptionContract.CONTENT_URI, optionValues);
                                    }

                                } else {
                                    quizValues.put("_training_quiz_answer", questionObject.getString("Answers"));
                                }
                                // Correct option IDs are joined with commas. For example, options
                                // 11, 12 and 13 with 11 and 13 correct give "11,13". The column is
                                // left unset when no option is correct or the type has no options.
                                if (optionIdsList.size() > 0) {
                                    quizValues.put("_training_correct_option", StringUtils.join(optionIdsList, ","));
                                }
                                Uri uri = getContentResolver().insert(QuizContract.CONTENT_URI, quizValues);
                                Logger.log(TAG, "inserted " + uri);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // Posted to the main looper, since the message thread has none. Both IDs must parse
                // as integers.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the fixed label "QuestionBank" and type 33. The badge text is
                        // passed where other paths pass the preview image, and tracking goes
                        // through trackNotification.
                        AppTracker.getInstance().showNotification(Integer.parseInt(broadcastId), Integer.parseInt(tuple.getModuleID()),
                                "QuestionBank", 33,
                                tuple.getTitle(), tuple.getMessage(), tuple.getBadgeText());
                        AnalyticsTracker.trackNotification(broadcastId, "QuestionBank",
                                Actions.getInstance().getDelivered(), "Display");
                    }
                }, 15000L);

            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Follows the same flow as handleAnnouncement, except that on the API path the response's meta
     * decline reasons are stored before the data array is read. With an extra payload the stored
     * reasons are left unchanged. The saved item goes to an EventCallback.
     */
    public final void handleEvent(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    dataArray = new JSONArray(tuple.getExtraPayload());
                } else {
                    JSONObject responseObject = new JSONObject(response);
                    storeDeclineReasons(responseObject);
                    dataArray = responseObject.getJSONArray("data");
                }
                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();

                String type = (moduleObject.has("Type") && !moduleObject.get("Type").isJsonNull()) ?
                        moduleObject.get("Type").getAsString() : "";
                int moduleType = CommonUtils.parseTypeId(type);

                DataSaver.saveWithCallback(moduleObject, getContentResolver(), new EventCallback(this, tuple, moduleType));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Matches handleEvent, including storing the decline reasons on the API path, but the saved
     * item goes to a ConferenceCallback.
     */
    public final void handleConference(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    dataArray = new JSONArray(tuple.getExtraPayload());
                } else {
                    JSONObject responseObject = new JSONObject(response);
                    storeDeclineReasons(responseObject);
                    dataArray = responseObject.getJSONArray("data");
                }
                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();

                String type = (moduleObject.has("Type") && !moduleObject.get("Type").isJsonNull()) ?
                        moduleObject.get("Type").getAsString() : "";
                int moduleType = CommonUtils.parseTypeId(type);

                DataSaver.saveWithCallback(moduleObject, getContentResolver(), new ConferenceCallback(this, tuple, moduleType));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Follows the same steps as handleAnnouncement, but the saved item goes to a FeedbackCallback.
     */
    public final void handleFeedback(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());

                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();

                String type = (moduleObject.has("Type") && !moduleObject.get("Type").isJsonNull()) ?
                        moduleObject.get("Type").getAsString() : "";
                int moduleType = CommonUtils.parseTypeId(type);

                DataSaver.saveWithCallback(moduleObject, getContentResolver(), new FeedbackCallback(this, tuple, moduleType));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Follows the same steps as handleAnnouncement, but the saved item goes to a TargetCallback.
     */
    public final void handleTarget(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());

                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();

                String type = (moduleObject.has("Type") && !moduleObject.get("Type").isJsonNull()) ?
                        moduleObject.get("Type").getAsString() : "";
                int moduleType = CommonUtils.parseTypeId(type);

                DataSaver.saveWithCallback(moduleObject, getContentResolver(), new TargetCallback(this, tuple, moduleType));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Like handleEvent, but on the API path it stores the meta congratulate templates instead, and
     * it saves through DataSaver.saveAward with an AwardCallback.
     */
    public final void handleAward(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray;
                if (!TextUtils.isEmpty(tuple.getExtraPayload())) {
                    dataArray = new JSONArray(tuple.getExtraPayload());
                } else {
                    JSONObject responseObject = new JSONObject(response);
                    storeCongratulateTemplates(responseObject);
                    dataArray = responseObject.getJSONArray("data");
                }

                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();

                String type = (moduleObject.has("Type") && !moduleObject.get("Type").isJsonNull()) ?
                        moduleObject.get("Type").getAsString() : "";
                int moduleType = CommonUtils.parseTypeId(type);

                DataSaver.saveAward(moduleObject, getContentResolver(), new AwardCallback(this, tuple, moduleType));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleTodo(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());
                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();
                Todo todo = DataSaver.parseTodo(moduleObject, getContentResolver());
                // The runnable executes after this method has returned, so this method's catch
                // block does not cover failures inside it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int moduleType = CommonUtils.parseTypeId(todo.getType());
                        AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID()),
                                "todo", moduleType, tuple.getTitle(), tuple.getMessage(), tuple.getPreviewImage());
                        AnalyticsTracker.trackAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(),
                                "Display");
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleCustomTodo(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());
                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();
                Todo todo = DataSaver.parseTodo(moduleObject, getContentResolver());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int moduleType = CommonUtils.parseTypeId(todo.getType());
                        AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID()),
                                "custom-todo", moduleType, tuple.getTitle(), tuple.getMessage(), tuple.getPreviewImage());
                        AnalyticsTracker.trackAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(),
                                "Display");
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleCustomTodoApproval(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());
                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();
                Todo todo = DataSaver.parseTodo(moduleObject, getContentResolver());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int moduleType = CommonUtils.parseTypeId(todo.getType());
                        AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID()),
                                "custom-todo-approval", moduleType, tuple.getTitle(), tuple.getMessage(), tuple.getPreviewImage());
                        AnalyticsTracker.trackAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(),
                                "Display");
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Has the same shape as handleTodo, but the object is parsed as a CustomLeaderBoard and the
     * notification uses the "CustomLeaderboard" label.
     */
    public final void handleCustomLeaderboard(FcmTuple tuple, String response) {
        try {
            if (CommonUtils.isValidResponse(response) || !TextUtils.isEmpty(tuple.getExtraPayload())) {
                JSONArray dataArray = TextUtils.isEmpty(tuple.getExtraPayload()) ? new JSONObject(response).getJSONArray("data") :
                        new JSONArray(tuple.getExtraPayload());
                JSONObject dataObject = dataArray.getJSONObject(0);
                JsonObject moduleObject = JsonParser.parseString(dataObject.toString()).getAsJsonObject();
                CustomLeaderBoard leaderboard = DataSaver.parseLeaderboard(moduleObject, getContentResolver());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int moduleType = CommonUtils.parseTypeId(leaderboard.getType());
                        AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID()),
                                "CustomLeaderboard", moduleType, tuple.getTitle(), tuple.getMessage(), tuple.getPreviewImage());
                        AnalyticsTracker.trackAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(),
                                "Display");
                    }
                }, 15000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Parses the FCM data payload into a FcmTuple and reports its receipt to MixPanel.
     */
    public final FcmTuple parseDataPayload(Map<String, String> data) {
        // Every data entry is copied as a string property, so numeric-looking values stay strings.
        // If copying fails partway, the partial object is still handed to dataSetter.
        JsonObject jsonObject = new JsonObject();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                jsonObject.addProperty(entry.getKey(), entry.getValue());
            }
            Logger.log(TAG, "=============== DATA PAYLOAD ==================");
            Logger.log(TAG, jsonObject.toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        FcmTuple tuple = new FcmTuple();

        tuple.dataSetter(jsonObject);
        // Tracking is skipped when MixPanel has no instance. Any tracking error is logged without
        // affecting the returned tuple.
        try {
            if (MixPanel.getInstance() != null) {
                // The event name joins the broadcast ID, the title and "FCM Received" with " - ".
                String eventName = tuple.getBroadcastID() + " - " + tuple.getTitle() +
                        " - " + "FCM Received";
                // The check is case-sensitive. For example, ID 12 with the title "Reminder:
                // submit" gives "12 - Reminder: submit - FCM Received Reminder", while "reminder"
                // in lower case adds nothing.
                if (eventName.contains("Reminder")) {
                    eventName = eventName + " Reminder";
                }
                MixPanel.getInstance().actionPerformed(eventName, null, null, null, "", null, null, null, null, null,
                        null, null, eventName, CommonUtils.getModuleTitle(tuple.getModuleID()), null);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return tuple;
    }

    /**
     * Handles the commands carried in the FCM payload, such as remote logout, remote wipe, block, sync and the Firestore
     * logging switches.
     */
    public final void handleCommands(FcmTuple tuple) {
        try {
            String commands = tuple.getCommands();
            if (!TextUtils.isEmpty(commands)) {
                // Commands arrive as JSON-array text. Stripping brackets and quotes turns
                // ["block","remote-logout"] into block,remote-logout.
                commands = commands.replace("[", "")
                        .replace("]", "")
                        .replace("\"", "");

                // With several commands, only "block", "remote-logout" and "remote-wipe-device"
                // have any effect, and all other entries are ignored. In this form "block" only
                // tracks and does not wipe, and block tracking runs for each "block" entry before
                // any wipe.
                if (commands.contains(",")) {
                    String[] commandList = commands.split(",");
                    boolean isLogoutCalled = false;
                    for (int i = 0; i < commandList.length; i++) {
                        if (commandList[i].equalsIgnoreCase("block") && commandList[i].equalsIgnoreCase("block")) {
                            AnalyticsTracker.trackBlock(null, null, null);
                        }
                    }
                    // Either logout command wipes with logout at most once, even when both appear.
                    // In list form, "remote-wipe-device" also logs out, unlike in the
                    // single-command form.
                    for (int i = 0; i < commandList.length; i++) {
                        if (commandList[i].equalsIgnoreCase("remote-logout") || commandList[i].equalsIgnoreCase("remote-wipe-device")) {
                            if (!isLogoutCalled) {
                                isLogoutCalled = true;
                                wipeAppData(true);
                            }
                        }
                    }
                } else if (!commands.equalsIgnoreCase("nothing")) {
                    if (commands.equalsIgnoreCase("FireStore-on")) {
                        ApplicationLoader.getInstance().getPreferenceStore().setFirebaseStorageAsset("1");
                        Logger.logEvent(TAG, tuple.getCommands(), "FireStore-on", true);
                    } else if (commands.equalsIgnoreCase("FireStore-off")) {
                        ApplicationLoader.getInstance().getPreferenceStore().setFirebaseStorageAsset("0");
                        Logger.logEvent(TAG, tuple.getCommands(), "FireStore-off", true);
                    } else if (commands.equalsIgnoreCase("sync-everything")) {
                        CommonUtils.triggerSync(getApplicationContext(), 101);
                        Logger.logEvent(TAG, tuple.getCommands(), "sync-everything", true);
                    } else if (commands.contains("log-universal")) {
                        String[] newCMD = commands.split("-");
                        if (newCMD.length > 3) {
                            // The storage switch is turned on only around this log call and is
                            // always left at "0" afterwards, whatever its earlier value.
                            ApplicationLoader.getInstance().getPreferenceStore().setFirebaseStorageAsset("1");
                            Logger.logPair(TAG, newCMD[2], newCMD[3]);
                            ApplicationLoader.getInstance().getPreferenceStore().setFirebaseStorageAsset("0");
                        }
                    } else if (commands.equalsIgnoreCase("remote-wipe-device")) {
                        // A device wipe clears files and restarts the app but keeps the session,
                        // since doLogout is false.
                        wipeAppData(false);
                    } else if (commands.equalsIgnoreCase("block") || commands.equalsIgnoreCase("remote-logout")) {
                        // "block" and "remote-logout" both wipe and log out. Only "block" is then
                        // tracked.
                        wipeAppData(true);
                        if (commands.equalsIgnoreCase("block")) {
                            AnalyticsTracker.trackBlock(null, null, null);
                        }
                    } else if (commands.equalsIgnoreCase("remote-wipe-content")) {
                        // A content wipe marks the tuple, which makes showModuleNotification show
                        // nothing for this message.
                        handleRemoteWipeContent(tuple);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * This method handles showing the FCM notification
     */
    public final void showModuleNotification(FcmTuple tuple) {
        // The checks run in a fixed order. Wiped-content messages show nothing, and an invalid
        // stored token goes to showInvalidTokenNotification. A module and broadcast ID of "0" give
        // the generic notification, and four module names get fixed types. Anything else is routed
        // as a broadcast and fetched only if routeBroadcastType recognises its type.
        try {
            if (!tuple.isRemoteWipeContent()) {
                if (ApplicationLoader.getInstance().getPreferenceStore().isInValidToken()) {
                    showInvalidTokenNotification(tuple);
                } else {
                    if (isSystemBroadcast(tuple)) {
                        showGenericNotification(tuple);
                    } else if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("BirthdayNotification")) {
                        // Module names are matched case-insensitively, and an empty name falls
                        // through to broadcast routing. These direct notifications track no
                        // "Display" action, and IDs that do not parse end in the logged catch
                        // below.
                        AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID())
                                , "BirthdayNotification", 19, tuple.getTitle(), tuple.getMessage(),
                                tuple.getPreviewImage());
                    } else if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("Grievance")) {
                        AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID()),
                                "Grievance", 35, tuple.getTitle(), tuple.getMessage(), tuple.getPreviewImage());
                    } else if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("DiscussionForum")) {
                        AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID()),
                                "DiscussionForum", 44, tuple.getTitle(), tuple.getMessage(), tuple.getPreviewImage());
                    } else if (!TextUtils.isEmpty(tuple.getModuleName()) && tuple.getModuleName().equalsIgnoreCase("LiveStream")) {
                        AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID())
                                , "LiveStream", 45, tuple.getTitle(), tuple.getMessage(), tuple.getPreviewImage());
                    } else {
                        if (routeBroadcastType(tuple)) {
                            // The pending-fetch flag is set before fetching, even when
                            // fetchBroadcastIfMissing then finds no network and shows nothing.
                            ApplicationLoader.getInstance().getPreferenceStore().setPendingFetch(true);
                            fetchBroadcastIfMissing(tuple);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void handleRemoteWipeContent(FcmTuple tuple) {
        try {
            // The tuple is marked only after ContentWiper.wipe returns. If wipe throws, the flag
            // stays unset and the message can still be shown.
            ContentWiper.wipe(tuple);
            tuple.setRemoteWipeContent(true);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Returns true only when both IDs equal "0". A null ID throws inside the try and is treated as
     * not a system broadcast.
     */
    public final boolean isSystemBroadcast(FcmTuple tuple) {
        try {
            if (tuple.getModuleID().equalsIgnoreCase("0") && tuple.getBroadcastID().equalsIgnoreCase("0")) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * Stores meta.Congratulate.Templates as one comma-separated string. For example, ["Well
     * done","Great job"] becomes Well done,Great job. Quotes and brackets inside a template are
     * removed too. A missing path is logged and leaves the stored value unchanged.
     */
    public final void storeCongratulateTemplates(JSONObject response) {
        try {
            String congratulateList = response.getJSONObject("meta")
                    .getJSONObject("Congratulate")
                    .getJSONArray("Templates")
                    .toString()
                    .replace("\"", "")
                    .replace("[", "")
                    .replace("]", "");
            ApplicationLoader.getInstance().getPreferenceStore().setAwardMessage(congratulateList.toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Stores meta.Decline.Reasons as one comma-separated string, using the same stripping as
     * storeCongratulateTemplates. When the path is missing, the error is logged and the previous
     * reasons stay in place.
     */
    public final void storeDeclineReasons(JSONObject response) {
        try {
            String declineReasons = response.getJSONObject("meta")
                    .getJSONObject("Decline")
                    .getJSONArray("Reasons")
                    .toString()
                    .replace("\"", "")
                    .replace("[", "")
                    .replace("]", "");
            ApplicationLoader.getInstance().getPreferenceStore().setEventDeclineReason(declineReasons.toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Maps the module ID to a broadcast type through CommonUtils and sets the matching flag on the
     * tuple. "mobcast" and "onBoarding" share one flag, and "QuestionBank" sets the assessment
     * flag. For unknown types or any error it returns false and sets nothing, and the caller then
     * neither fetches nor shows.
     */
    public final boolean routeBroadcastType(FcmTuple tuple) {
        try {
            String broadcastType = CommonUtils.getBroadcastType(tuple.getModuleID());
            Logger.log(TAG, "Notification mBroadcastType : " + broadcastType);
            if (broadcastType.equalsIgnoreCase("mobcast")
                    || broadcastType.equalsIgnoreCase("onBoarding")) {
                tuple.setMobcast(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("Recruitment")) {
                tuple.setRecruitment(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("training")) {
                tuple.setTraining(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("QuestionBank")) {
                tuple.setAssessment(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("event")) {
                tuple.setEvent(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("conference")) {
                tuple.setConference(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("feedback")) {
                tuple.setFeedback(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("TargetedNotification")) {
                tuple.setTarget(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("award")) {
                tuple.setAward(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("todo")) {
                tuple.setTodo(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("custom-todo")) {
                tuple.setCustomTodo(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("custom-todo-approval")) {
                tuple.setCustomTodoApproval(true);
                return true;
            } else if (broadcastType.equalsIgnoreCase("CustomLeaderboard")) {
                tuple.setCustomLeaderboard(true);
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    public final void showGenericNotification(FcmTuple tuple) {
        try {
            // System broadcasts use IDs 0 and 0 with the fixed type 30 and track no analytics
            // action.
            AppTracker.getInstance().showNotification(0, 0, "Generic Notification", 30,
                    tuple.getTitle(), tuple.getMessage(), tuple.getPreviewImage());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The shared fallback for a broadcast already stored locally, an empty fetch result, or
     * content that is neither a valid response nor an extra payload. It shows the message under
     * "home" with type 34 and tracks "Display".
     */
    public final void showApiFallbackNotification(FcmTuple tuple) {
        try {
            Logger.log(TAG, "showNotificationIfApiNotResponse");
            AppTracker.getInstance().showNotification(Integer.parseInt(tuple.getBroadcastID()), Integer.parseInt(tuple.getModuleID()),
                    "home", 34, tuple.getTitle(),
                    tuple.getMessage(), tuple.getPreviewImage());
            AnalyticsTracker.trackAction(tuple.getBroadcastID(), tuple.getModuleID(), Actions.getInstance().getDelivered(),
                    "Display");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void showInvalidTokenNotification(FcmTuple tuple) {
        try {
            Logger.log(TAG, "isInValidToken :: showNotificationIfInValidToken :: " + ApplicationLoader.getInstance().getPreferenceStore().isInValidToken());
            ApplicationLoader.getInstance().getPreferenceStore().isInValidToken();
        } catch (Exception e) {
        }
    }

    /**
     * Always clears the app cache and the cache and data directories, then restarts the app.
     * doLogout additionally resets session data, clears shown notifications and relaunches the
     * splash screen when the app is in a task. Because all steps share one try, the first
     * exception skips the remaining steps and is logged.
     */
    public final void wipeAppData(boolean doLogout) {
        try {
            CommonUtils.clearAppCache();
            CommonUtils.deleteRecursively(new File(PathConstants.CACHE_PATH));
            CommonUtils.deleteRecursively(new File(PathConstants.DATA_PATH));
            if (doLogout) {
                ApplicationLoader.getInstance().getPreferenceStore().resetSessionData();
                AppTracker.getInstance().clearNotifications();
                relaunchSplashIfInForeground();
            }
            CommonUtils.restartApp(ApplicationLoader.getAppContext().getApplicationContext());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Scans up to 100 running tasks for one whose top activity belongs to this app's package. If
     * one is found, SplashActivity is started as the root of a fresh task.
     */
    public final void relaunchSplashIfInForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) ApplicationLoader.getAppContext().
                    getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
            boolean isAppInTask = false;
            for (int i = 0; i < tasks.size(); i++) {
                String packageName = tasks.get(i).topActivity.getPackageName();
                // string resource holding the app's package name
                if (packageName.equalsIgnoreCase(ApplicationLoader.getAppContext().getResources().getString(2131886874))) {
                    isAppInTask = true;
                }
            }
            if (isAppInTask) {
                Intent intent = new Intent(ApplicationLoader.getAppContext(), SplashActivity.class);
                // NEW_TASK is required to start an activity from a service context. Combined with
                // CLEAR_TASK, it removes the existing activities so the splash screen is the only
                // one left.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Does nothing until an auth token exists. With network, device info goes through an
     * ApiRequestTask. Without network, the same payload is handed to CommonUtils.saveOfflineRequest.
     */
    public final void uploadFcmToken(String token) {
        try {
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken())) {
                Logger.logEvent(TAG, token, "FCM-onNewToken()", true);
                if (CommonUtils.isNetworkAvailable()) {
                    // The request body comes from buildDeviceInfoPayload, not from the token
                    // argument, which is only logged above.
                    JSONObject params = ApiRequestBodies.buildDeviceInfoPayload();
                    final ApiRequestTask apiRequestTask = new ApiRequestTask(getApplicationContext(), false,
                            LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext()
                                    .getResources().getString(2131886835)),
                            params, "https://portal.example/api/employee/profile", 2, TAG);
                    if (ActivityUtils.supportsParallelExecution()) {
                        apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new String[]{null, null, null});
                    } else {
                        apiRequestTask.execute();
                    }
                    // The response is ignored, so no status or retry is recorded here.
                    apiRequestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                        @Override
                        public void onResponse(String response) {
                        }
                    });
                } else {
                    // The offline request keeps the same endpoint and request code as the online
                    // call, so it can be sent later.
                    CommonUtils.saveOfflineRequest("https://portal.example/api/employee/profile", ApiRequestBodies.buildDeviceInfoPayload()
                            .toString(), 2);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Scans AdvancedConfigurations for a "content-expiry" entry. Only for moduleType
     * "QuestionBank" with a non-empty value does it store CommonUtils.parseExpiryMillis of that
     * value in _assessment_time_formatted, and if several entries match, the last one wins. A
     * missing or malformed array stops the scan with a logged error.
     */
    public final void putContentExpiry(ContentValues values, JSONObject object, String moduleType) {
        try {
            JSONArray advanceConfigArray = object.getJSONArray("AdvancedConfigurations");
            for (int i = 0; i < advanceConfigArray.length(); i++) {
                JSONObject configObject = advanceConfigArray.getJSONObject(i);
                JSONObject configIdObject = configObject.getJSONObject("ConfigurationID");
                String configType = configIdObject.getString("ConfigurationType");
                if (configType.equalsIgnoreCase("content-expiry")) {
                    String expiryDays = configObject.getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(expiryDays) && moduleType.equalsIgnoreCase("QuestionBank")) {
                        values.put("_assessment_time_formatted", Long.valueOf(CommonUtils.parseExpiryMillis(expiryDays)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    /*-----------------FCM notification Model End-----------------------------------------*/

}
