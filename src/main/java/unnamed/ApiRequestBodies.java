/*
 * Builds the JSON request bodies that the app sends to its server for login, device registration,
 * broadcast actions, quizzes, offline sync and similar calls. Each static builder reads the
 * signed-in user's id, email and access token from the shared preference store at call time, adds
 * its own arguments, and returns the body. Most builders fill a JSONObject with put calls. A few
 * assemble raw JSON text in a StringBuilder and parse it at the end, so malformed input gives null
 * instead of a partly filled object. No builder throws: every exception is logged and the result
 * is returned as far as it got.
 */
package unnamed;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.text.TextUtils;

import com.application.beans.Actions;
import com.application.beans.LeaderBoardTab;
import com.application.beans.OfflineReport;
import com.application.beans.OfflineSync;
import com.application.beans.QuizQuestion;
import com.application.beans.RCUSave;
import com.application.beans.TaskInfo;
import com.application.beans.TrainingQuizSubmit;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRequestBodies {
    /**
     * Tag passed to Logger.error by every catch block, so failures from any builder are logged
     * under this class's simple name.
     */
    public static final String LOG_TAG = ApiRequestBodies.class.getSimpleName();

    /**
     * Each of the six arguments becomes its own key; the user id and access token come from the
     * preference store. Blank optional arguments are replaced with fixed defaults, so the server
     * always gets a value for ActionValue, FileID and AttendanceEmployeeID. TextUtils.isEmpty
     * treats null the same as "", so both get the default.
     */
    public static JSONObject buildBroadcastActionPayload(String broadcastId, String moduleId, String fileId, String attendanceEmployeeId, String actionId, String actionValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("BroadcastID", broadcastId);
            jsonObject.put("ModuleID", moduleId);
            jsonObject.put("ActionID", actionId);
            // With no action value given, "1" is sent. A null or "" actionValue becomes "1", while
            // "5" passes through unchanged.
            jsonObject.put("ActionValue", TextUtils.isEmpty(actionValue) ? "1" : actionValue);
            // "0" stands for "no file" here and for "no attendance employee" on the next line; the
            // two wrapper methods further down pass "0" themselves for the same meaning.
            jsonObject.put("FileID", TextUtils.isEmpty(fileId) ? "0" : fileId);
            jsonObject.put("AttendanceEmployeeID", TextUtils.isEmpty(attendanceEmployeeId) ? "0" : attendanceEmployeeId);
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * The login body has only stored session values plus the app version and a fixed device type.
     * It reflects whatever the preference store holds when it is called, so the user id and token
     * must already be saved.
     */
    public static JSONObject buildLoginPayload() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("EmployeeAppVersion", CommonUtils.getAppVersion());
            jsonObject.put("EmployeeLoginDeviceType", "android");
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * Registers this device for the given email and password. Calendar.getInstance gives the
     * device's current time and default time zone; both are read once so Timezone and DeviceTime
     * describe the same moment. If any call in the try block throws, the keys put before it stay
     * in the returned object and the rest are missing.
     */
    public static JSONObject buildDeviceRegistrationPayload(String emailAddress, String password) {
        JSONObject jsonObject = new JSONObject();

        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = calendar.getTimeZone();

            jsonObject.put("EmployeeEmailAddress", emailAddress);
            jsonObject.put("EmployeeUsername", emailAddress);
            jsonObject.put("EmployeeDeviceManufacturer", CommonUtils.getDeviceManufacturer());
            jsonObject.put("EmployeeDeviceModel", CommonUtils.getDeviceModel());
            // An empty or null FCM token is replaced with "1", so the key is never blank; the same
            // fallback appears in the session and device-info builders.
            jsonObject.put("EmployeeLoginDevicePushNotificationID", !TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken()) ? ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken() : "1");
            jsonObject.put("EmployeeDeviceOSVersion", CommonUtils.getDeviceOsVersion());
            jsonObject.put("EmployeeAppVersion", CommonUtils.getAppVersion());
            // Build number and app version are filled from the same getAppVersion call, so the two
            // keys always carry equal values.
            jsonObject.put("EmployeeAppBuildNumber", CommonUtils.getAppVersion());
            jsonObject.put("EmployeeDeviceID", CommonUtils.getDeviceId());
            // Settings.Secure.ANDROID_ID is read straight from the platform. If it came back null,
            // getBytes on the next lines would throw, the catch would log it, and the body would
            // stop after the keys already put.
            String androidId = Settings.Secure.getString(ApplicationLoader.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            jsonObject.put("EmployeeAndroidID", androidId);
            // UUID.nameUUIDFromBytes is a name-based UUID, so the same Android ID always gives the
            // same GUID across calls and installs on this device.
            jsonObject.put("EmployeeAndroidGUID", UUID.nameUUIDFromBytes(androidId.getBytes()));
            jsonObject.put("IsTablet", "false");
            jsonObject.put("Timezone", timeZone.getID());
            jsonObject.put("DeviceTime", calendar.getTimeInMillis());
            jsonObject.put("EmployeeDeviceSize", CommonUtils.getDeviceSize());
            jsonObject.put("EmployeeDeviceResolution", CommonUtils.getDeviceSize());
            jsonObject.put("EmployeeLoginDeviceType", "android");

            // encodePassword is called and its result stored first; JSONObject.put replaces an
            // existing key, so only the later put for each key is kept in the body.
            String hashedOTP = CommonUtils.encodePassword(password);
            jsonObject.put("EmployeeOTP", hashedOTP);
            jsonObject.put("EmployeePassword", hashedOTP);
            // The plain values below overwrite the encoded ones
            jsonObject.put("EmployeeOTP", password);
            jsonObject.put("EmployeePassword", password);

        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * Turns every saved RCUSave into one JSON object under "data", keeping list order. An empty
     * list gives {"data":[]}; a null list throws on size() and is caught, leaving an empty object.
     */
    public static JSONObject buildRcuSavesPayload(ArrayList<RCUSave> rcuSaves) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Fields are copied one-for-one from the getters with an "RCUSave" prefix on each key.
            // A new key added here needs a matching getter on RCUSave.
            for (int i = 0; i < rcuSaves.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("RCUSaveId", rcuSaves.get(i).getmId());
                object.put("RCUSaveUnqId", rcuSaves.get(i).getmUniqueId());
                object.put("RCUSaveTitle", rcuSaves.get(i).getmTitle());
                object.put("RCUSaveFieldId", rcuSaves.get(i).getmFieldId());
                object.put("RCUSaveTypeElement", rcuSaves.get(i).getmTypeElement());
                object.put("RCUSaveLabel", rcuSaves.get(i).getmLabel());
                object.put("RCUSaveValue", rcuSaves.get(i).getmValue());
                object.put("RCUSaveValuePosition", rcuSaves.get(i).getmValuePosition());
                object.put("RCUSaveValueOthers", rcuSaves.get(i).getmValueOthers());
                object.put("RCUSaveCreated", rcuSaves.get(i).getmCreated());
                object.put("RCUSaveUpdated", rcuSaves.get(i).getmUpdated());
                object.put("RCUSaveModuleId", rcuSaves.get(i).getmModuleId());
                jsonArray.put(object);
            }
            jsonObject.put("data", jsonArray);
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Assembles the body as text rather than with put calls. tags is inserted between brackets as
     * raw JSON. For moduleId "7" and tags "3,5" the text is
     * {"EmployeeID":"<id>","ModuleID":"7","Tags":[3,5]}. If tags is not valid comma-separated JSON
     * values, the parse at the end throws and null is returned.
     */
    public static JSONObject buildModuleTagsPayload(String moduleId, String tags) {
        JSONObject statusObject = null;
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append("{");
        try {
            statusBuilder.append("\"EmployeeID\":");
            // The user id is placed between quotes as it is, without going through jsonString, so
            // any quote character inside it would make the final parse fail.
            statusBuilder.append("\"" + ApplicationLoader.getInstance().getPreferenceStore().getUserId() + "\",");
            statusBuilder.append("\"ModuleID\":");
            // jsonString escapes and quotes the module id, so characters such as quotes or
            // backslashes in it cannot break the text.
            statusBuilder.append(jsonString(moduleId) + ",");
            statusBuilder.append("\"Tags\":");
            statusBuilder.append("["+tags+"]}");
            // Parsing here turns the built text into a JSONObject. This is the only point where
            // statusObject becomes non-null, so any earlier exception or bad syntax leaves the
            // method returning null.
            statusObject = new JSONObject(statusBuilder.toString());
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return statusObject;
    }

    /**
     * Builds an object in the same shape as a failed server reply: success false, status_code 500,
     * and the message under both errorMessage and message. No session values are read, so it works
     * even when no user is signed in.
     */
    public static JSONObject buildErrorPayload(String message) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("errorMessage", message);
            jsonObject.put("success", false);
            jsonObject.put("status_code", 500);
            jsonObject.put("message", message);
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * Serialises leaderboard rows under "data" in list order, one object per tab entry, with the
     * profile picture stored under EmployeeProfilePictureURL and the rank under Ranking. An empty
     * list gives an empty array.
     */
    public static JSONObject buildLeaderBoardPayload(ArrayList<LeaderBoardTab> leaderBoardTabs) {
        JSONObject jsonObject = new JSONObject();

        try {

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < leaderBoardTabs.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("NextMilestonePoints", leaderBoardTabs.get(i).getmNextMilestonePoints());
                object.put("NextMilestone", leaderBoardTabs.get(i).getmNextMilestone());
                object.put("EmployeeProfilePictureURL", leaderBoardTabs.get(i).getmEmployeeProfile());
                object.put("EmployeeID", leaderBoardTabs.get(i).getmEmployeeId());
                object.put("Title", leaderBoardTabs.get(i).getmTitle());
                object.put("Subtitle", leaderBoardTabs.get(i).getmSubTitle());
                object.put("TotalPoints", leaderBoardTabs.get(i).getmTotalPoints());
                object.put("Ranking", leaderBoardTabs.get(i).getmRank());
                object.put("TabName", leaderBoardTabs.get(i).getmTabName());
                jsonArray.put(object);
            }
            jsonObject.put("data", jsonArray);

        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * Packs offline report records with "OfflineReport"-prefixed keys under "data". This is a
     * different key set from buildOfflineReportsArray below, which sends the server's action keys
     * together with the user id.
     */
    public static JSONObject buildOfflineReportsPayload(ArrayList<OfflineReport> offlineReports) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < offlineReports.size(); i++) {
                JSONObject object = new JSONObject();

                object.put("OfflineReportModuleId", offlineReports.get(i).getmModuleId());
                object.put("OfflineReportActionId", offlineReports.get(i).getmActionId());
                object.put("OfflineReportActionValue", offlineReports.get(i).getmActionValue());
                object.put("OfflineReportApiType", offlineReports.get(i).getmApiType());
                object.put("OfflineReportBroadcastId", offlineReports.get(i).getmBroadcastId());
                object.put("OfflineReportTimeStamp", offlineReports.get(i).getmTimeStamp());

                jsonArray.put(object);
            }

            jsonObject.put("data", jsonArray);
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * Wraps queued offline requests (URL, JSON body, request type and flag) under "data". getmJSON
     * is stored as whatever the getter returns; it is not parsed here.
     */
    public static JSONObject buildOfflineSyncsPayload(ArrayList<OfflineSync> offlineSyncs) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < offlineSyncs.size(); i++) {
                JSONObject object = new JSONObject();

                object.put("OfflineSyncURL", offlineSyncs.get(i).getmURL());
                object.put("OfflineSyncJSON", offlineSyncs.get(i).getmJSON());
                object.put("OfflineSyncRequestType", offlineSyncs.get(i).getmRequestType());
                object.put("OfflineSyncFlag", offlineSyncs.get(i).getmFlag());

                jsonArray.put(object);
            }

            jsonObject.put("data", jsonArray);
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * The logout body adds category "logOut" to the stored email, token and user id. It has to be
     * built before the preference store is cleared, or it will carry empty session values.
     */
    public static JSONObject buildLogoutPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("category", "logOut");
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("EmployeeLoginDeviceType", "android");
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Refreshes the session: the login fields plus the current time zone ID, the device time in
     * epoch milliseconds, and the push token with the same "1" fallback used at registration.
     */
    public static JSONObject buildSessionPayload() {
        JSONObject jsonObject = new JSONObject();

        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = calendar.getTimeZone();

            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("EmployeeAppVersion", CommonUtils.getAppVersion());
            jsonObject.put("EmployeeLoginDeviceType", "android");
            jsonObject.put("Timezone", timeZone.getID());
            jsonObject.put("DeviceTime", calendar.getTimeInMillis());
            jsonObject.put("EmployeeLoginDevicePushNotificationID", !TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken()) ? ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken() : "1");

        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * Builds the customer request body as raw JSON text. All scalar fields go through jsonString,
     * but files is inserted between brackets as it stands. For files "\"a.pdf\",\"b.pdf\"" the
     * result ends with "Files":["a.pdf","b.pdf"]}. A null scalar argument becomes the string
     * "null" rather than JSON null.
     */
    public static JSONObject buildCustomerRequestPayload(String customerName, String customerEmailAddress, String customerMobileNumber, String companyName, String comments, String moduleId, String contentId, String files) {
        JSONObject jsonObject = null;
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append("{");
        try {
            statusBuilder.append("\"EmployeeID\":");
            statusBuilder.append("\"" + ApplicationLoader.getInstance().getPreferenceStore().getUserId() + "\",");
            statusBuilder.append("\"ContentID\":");
            statusBuilder.append(jsonString(contentId) + ",");
            statusBuilder.append("\"ModuleID\":");
            statusBuilder.append(jsonString(moduleId) + ",");
            statusBuilder.append("\"CustomerName\":");
            statusBuilder.append(jsonString(customerName) + ",");
            statusBuilder.append("\"CustomerEmailAddress\":");
            statusBuilder.append(jsonString(customerEmailAddress) + ",");
            statusBuilder.append("\"CustomerMobileNumber\":");
            statusBuilder.append(jsonString(customerMobileNumber) + ",");
            statusBuilder.append("\"CompanyName\":");
            statusBuilder.append(jsonString(companyName) + ",");
            statusBuilder.append("\"Comments\":");
            statusBuilder.append(jsonString(comments) + ",");
            statusBuilder.append("\"Files\":");
            // The closing brace is added only here, so an exception in any earlier append also
            // leaves the text unparsed and the method returns null.
            statusBuilder.append("["+files+"]}");
            // A parse failure, such as files holding unquoted text, is caught below and the method
            // returns null instead of an empty object. Callers must check for null.
            jsonObject = new JSONObject(statusBuilder.toString());
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Lists every locally stored broadcast id for one module so the server can send back their
     * read, like and similar action states. moduleName picks the content provider, id column,
     * module id and action ids. A moduleName that matches none of the branches leaves cursor null,
     * so the JSON is never closed and null is returned. A null moduleName throws on
     * equalsIgnoreCase and also gives null.
     */
    public static JSONObject buildModuleBroadcastsPayload(String moduleName) {
        JSONObject statusObject = null;
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append("{");
        try {
            Cursor cursor = null;
            // columnIndex is set by whichever branch runs and later used to read ids from the
            // cursor; it stays -1 only when no branch matched, in which case the cursor is null
            // and is never read.
            int columnIndex = -1;

            statusBuilder.append("\"EmployeeID\":");
            statusBuilder.append("\"" + ApplicationLoader.getInstance().getPreferenceStore().getUserId() + "\",");

            // ShowEmployees is always sent as the string "0" by this builder.
            statusBuilder.append("\"ShowEmployees\":");
            statusBuilder.append("\"0\",");

            // When synchronizing announcements
            if (moduleName.equalsIgnoreCase("mobcast")) {

                // The rows are ordered by id ascending, so the BroadcastID array lists ids in
                // increasing order. If the provider returned a null cursor, getColumnIndex would
                // throw and the method would return null.
                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver()
                        .query(MobcastContract.CONTENT_URI, new String[] {BaseColumns._ID, "_mobcast_id"},
                                null, null, "_mobcast_id ASC");
                columnIndex = cursor.getColumnIndex("_mobcast_id");


                statusBuilder.append("\"ModuleID\":");
                statusBuilder.append("\"" + CommonUtils.getModuleId("Announcement") + "\",");

                statusBuilder.append("\"ActionID\":");
                // Action ids are inserted as raw numbers inside brackets. If getRead returned 1
                // and getLike returned 2, the text would be "ActionID":[1,2],. The trailing comma
                // relies on BroadcastID being appended after it.
                statusBuilder.append("["+Actions.getInstance().getRead()+","+Actions.getInstance().getLike()+"],");
            }

            // When synchronizing targeted notifications
            else if (moduleName.equalsIgnoreCase("TargetedNotification")) {

                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver()
                        .query(TargetedNotificationContract.CONTENT_URI, new String[]{BaseColumns._ID, "_target_id"},
                                null, null, "_target_id ASC");
                columnIndex = cursor.getColumnIndex("_target_id");

                statusBuilder.append("\"ModuleID\":");
                statusBuilder.append("\"" + CommonUtils.getModuleId("TargetedNotification") + "\",");

                statusBuilder.append("\"ActionID\":");
                statusBuilder.append("["+Actions.getInstance().getRead()+","+Actions.getInstance().getLike()+"],");
            }

            // When synchronizing courses
            else if (moduleName.equalsIgnoreCase("training")) {

                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver()
                        .query(TrainingContract.CONTENT_URI, new String[]{BaseColumns._ID, "_training_id"},
                                null, null, "_training_id ASC");
                columnIndex = cursor.getColumnIndex("_training_id");

                statusBuilder.append("\"ModuleID\":");
                statusBuilder.append("\"" + CommonUtils.getModuleId("Course") + "\",");

                statusBuilder.append("\"ActionID\":");
                statusBuilder.append("["+Actions.getInstance().getRead()+","+Actions.getInstance().getLike()+"],");
            }

            // When synchronizing quiz
            else if (moduleName.equalsIgnoreCase("QuestionBank")) {

                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver()
                        .query(AssessmentContract.CONTENT_URI, new String[]{BaseColumns._ID, "_assessment_id"},
                                null, null, "_assessment_id ASC");
                columnIndex = cursor.getColumnIndex("_assessment_id");

                statusBuilder.append("\"ModuleID\":");
                statusBuilder.append("\"" + CommonUtils.getModuleId("QuestionBank") + "\",");

                statusBuilder.append("\"ActionID\":");
                statusBuilder.append("["+Actions.getInstance().getRead()+","+Actions.getInstance().getLike()+"],");
            }

            // When synchronizing events
            else if (moduleName.equalsIgnoreCase("event")) {

                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver()
                        .query(EventProvider.CONTENT_URI, new String[]{BaseColumns._ID, "_event_id"},
                                null, null, "_event_id ASC");
                columnIndex = cursor.getColumnIndex("_event_id");

                statusBuilder.append("\"ModuleID\":");
                statusBuilder.append("\"" + CommonUtils.getModuleId("Event") + "\",");

                statusBuilder.append("\"ActionID\":");
                // Events also send the accept action, so three action ids are listed here instead
                // of two.
                statusBuilder.append("["+Actions.getInstance().getRead()+","+Actions.getInstance().getLike()+","+Actions.getInstance().getAccept()+"],");
            }

            // When synchronizing awards
            else if (moduleName.equalsIgnoreCase("award")) {

                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver()
                        .query(AwardProvider.CONTENT_URI, new String[]{BaseColumns._ID, "_broadcastid"},
                                null, null, "_broadcastid ASC");
                columnIndex = cursor.getColumnIndex("_broadcastid");

                statusBuilder.append("\"ModuleID\":");
                statusBuilder.append("\"" + CommonUtils.getModuleId("Award") + "\",");

                statusBuilder.append("\"ActionID\":");
                // Awards add the congratulate action as a third id, in the same way events add
                // accept.
                statusBuilder.append("["+Actions.getInstance().getRead()+","+Actions.getInstance().getLike()+","+Actions.getInstance().getCongratulate()+"],");
            }

            // When synchronizing birthday wishes
            else if (moduleName.equalsIgnoreCase("BirthdayNotification")) {

                // This branch only selects the broadcast_id column and filters rows with a
                // selection argument taken from the stored user id, with no sort order, unlike the
                // other branches that read all rows sorted by id.
                cursor = ApplicationLoader.getAppContext().getApplicationContext().getContentResolver()
                        .query(BirthdayProvider.CONTENT_URI, new String[]{"broadcast_id"},
                                "broadcast_id = ?",
                                new String[]{ApplicationLoader.getInstance().getPreferenceStore().getUserId()}, null);
                columnIndex = cursor.getColumnIndex("broadcast_id");

                statusBuilder.append("\"ModuleID\":");
                statusBuilder.append("\"" + CommonUtils.getModuleId("Birthday") + "\",");

                statusBuilder.append("\"ActionID\":");
                // Birthday entries use the wish and message actions instead of read and like.
                statusBuilder.append("["+Actions.getInstance().getWish()+","+Actions.getInstance().getMessage()+"],");
            }

            // Only this part closes the JSON; without rows parsing fails and null is returned
            if (cursor != null && cursor.getCount()>0) {
                // moveToFirst runs only after getCount is checked, so the do-while below always
                // starts on a valid row and reads every row exactly once.
                cursor.moveToFirst();

                ArrayList<String> broadcastIDs = new ArrayList<>();

                do {
                    broadcastIDs.add(cursor.getString(columnIndex));
                } while (cursor.moveToNext());

                // StringUtils.join puts commas between the ids without quoting them. Ids "12" and
                // "15" become "12,15", so the array holds JSON numbers. An id that is not numeric
                // would make the final parse fail.
                String broadcastIDsString = StringUtils.join(broadcastIDs.toArray(), ",");

                statusBuilder.append("\"BroadcastID\":");
                // Closing the array and the object together completes the JSON text only when at
                // least one row was found.
                statusBuilder.append("["+broadcastIDsString+"]}");
            }

            // The cursor is closed before parsing, so a parse failure on the next line does not
            // leave it open.
            if (cursor != null) {
                cursor.close();
            }

            // With rows present this parses to an object with EmployeeID, ShowEmployees, ModuleID,
            // ActionID and BroadcastID. Otherwise the text is unterminated, the parse throws, and
            // null is returned.
            statusObject = new JSONObject(statusBuilder.toString());
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return statusObject;
    }

    /**
     * A generic body made of a category string and an id, plus the stored email and token. Both
     * arguments are stored as given, including null.
     */
    public static JSONObject buildCategoryIdPayload(String category, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", category);
            jsonObject.put("id", id);

            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Sends the given MPIN with the stored user id. The pin is not checked or transformed here.
     */
    public static JSONObject buildMPinPayload(String mPin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeMPin", mPin);
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Submits mobcast quiz answers with the score and time taken as given. mobcastQuizId at the
     * top level comes from the first question. An empty list makes get(0) throw, so the body then
     * holds only the four keys put before it.
     */
    public static JSONObject buildMobcastQuizPayload(ArrayList<QuizQuestion> quizQuestions, String score, String timeTaken) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("category", "mobcast");
            jsonObject.put("subcategory", "quiz");

            jsonObject.put("mobcastQuizId", quizQuestions.get(0).getBroadcastID());
            jsonObject.put("mobcastQuizScore", score);
            jsonObject.put("mobcastQuizTimeTaken", timeTaken);

            JSONArray jsonArray = new JSONArray();

            // Every question is sent, answered or not, with its raw answer value. The training and
            // question-bank builders below split and filter answers instead.
            for (int i = 0; i < quizQuestions.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("mobcastQuizId", quizQuestions.get(i).getBroadcastID());
                object.put("mobcastQuizQueId", quizQuestions.get(i).getQuestionID());
                object.put("mobcastQuizQueType", quizQuestions.get(i).getElement());
                object.put("mobcastQuizAnswer", quizQuestions.get(i).getUserAnswerValue());
                jsonArray.put(object);
            }

            jsonObject.put("mobcastQuizInfo", jsonArray);

        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * entryId is placed between brackets as raw JSON. "4,9" gives "EntryID":[4,9]. A value that is
     * not valid JSON makes the parse fail and null is returned.
     */
    public static JSONObject buildEntryPayload(String entryId) {
        JSONObject statusObject = null;
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append("{");
        try {
            statusBuilder.append("\"EmployeeID\":");
            statusBuilder.append("\"" + ApplicationLoader.getInstance().getPreferenceStore().getUserId() + "\",");
            statusBuilder.append("\"EntryID\":");
            statusBuilder.append("["+entryId+"]}");
            statusObject = new JSONObject(statusBuilder.toString());
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return statusObject;
    }

    /**
     * Unlike buildOfflineReportsPayload, this returns a bare array whose items use the server's
     * BroadcastID, ModuleID, ActionID and ActionValue keys. If any report throws while being
     * converted, the loop stops and the array keeps only the items added before it.
     */
    public static JSONArray buildOfflineReportsArray(ArrayList<OfflineReport> offlineReports) {
        JSONArray jsonArray = new JSONArray();

        try {

            for (int i = 0; i < offlineReports.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                // The stored user id is added to every item, so a batch always reports actions as
                // the current user's, whichever user queued them.
                jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
                jsonObject.put("BroadcastID", offlineReports.get(i).getmBroadcastId());
                jsonObject.put("ModuleID", offlineReports.get(i).getmModuleId());
                jsonObject.put("ActionID", offlineReports.get(i).getmActionId());
                jsonObject.put("ActionValue", offlineReports.get(i).getmActionValue());
                jsonArray.put(jsonObject);
            }

        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonArray;
    }

    /**
     * Sends full device details for the signed-in user: session values, push token, app and OS
     * versions, screen size, root status, Android ID and its name-based GUID. The time zone and
     * time come from a single Calendar, as in device registration.
     */
    public static JSONObject buildDeviceInfoPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = calendar.getTimeZone();
            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("EmployeeLoginDeviceType", "android");
            jsonObject.put("EmployeeLoginDevicePushNotificationID", !TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken()) ? ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken() : "1");
            jsonObject.put("EmployeeDeviceID", CommonUtils.getDeviceId());
            jsonObject.put("EmployeeAppVersion", CommonUtils.getAppVersion());
            jsonObject.put("EmployeeAppBuildNumber", CommonUtils.getAppVersion());
            jsonObject.put("Timezone", timeZone.getID());
            jsonObject.put("DeviceTime", calendar.getTimeInMillis());
            jsonObject.put("IsTablet", "false");
            jsonObject.put("EmployeeDeviceSize", CommonUtils.getDeviceSize());
            jsonObject.put("EmployeeDeviceResolution", CommonUtils.getDeviceSize());
            jsonObject.put("EmployeeDeviceManufacturer", CommonUtils.getDeviceManufacturer());
            jsonObject.put("EmployeeDeviceModel", CommonUtils.getDeviceModel());
            jsonObject.put("EmployeeDeviceOSVersion", CommonUtils.getDeviceOsVersion());
            // The rooted flag is sent as the string "1" when RootDetector reports a rooted device
            // and "0" otherwise.
            jsonObject.put("EmployeeDeviceIsRooted", !RootDetector.isDeviceRooted() ? "0" : "1");
            // This put repeats a key already set above; JSONObject.put replaces the earlier value,
            // so the key appears only once.
            jsonObject.put("EmployeeDeviceID", CommonUtils.getDeviceId());
            String androidId = Settings.Secure.getString(ApplicationLoader.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            jsonObject.put("EmployeeAndroidID", androidId);
            jsonObject.put("EmployeeAndroidGUID", UUID.nameUUIDFromBytes(androidId.getBytes()));
            // EmployeeOTP is always sent as an empty string from this builder.
            jsonObject.put("EmployeeOTP", "");
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Built the same way as buildCustomerRequestPayload, except that the raw array is named
     * Attachments. Attachments must be comma-separated JSON values, or the parse fails and null is
     * returned.
     */
    public static JSONObject buildAttachmentRequestPayload(String customerName, String customerEmailAddress, String customerMobileNumber, String companyName, String comments, String moduleId, String contentId, String attachments) {
        JSONObject jsonObject = null;
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append("{");
        try {
            statusBuilder.append("\"EmployeeID\":");
            statusBuilder.append("\"" + ApplicationLoader.getInstance().getPreferenceStore().getUserId() + "\",");
            statusBuilder.append("\"ContentID\":");
            statusBuilder.append(jsonString(contentId) + ",");
            statusBuilder.append("\"ModuleID\":");
            statusBuilder.append(jsonString(moduleId) + ",");
            statusBuilder.append("\"CustomerName\":");
            statusBuilder.append(jsonString(customerName) + ",");
            statusBuilder.append("\"CustomerEmailAddress\":");
            statusBuilder.append(jsonString(customerEmailAddress) + ",");
            statusBuilder.append("\"CustomerMobileNumber\":");
            statusBuilder.append(jsonString(customerMobileNumber) + ",");
            statusBuilder.append("\"CompanyName\":");
            statusBuilder.append(jsonString(companyName) + ",");
            statusBuilder.append("\"Comments\":");
            statusBuilder.append(jsonString(comments) + ",");
            statusBuilder.append("\"Attachments\":");
            statusBuilder.append("["+attachments+"]}");
            jsonObject = new JSONObject(statusBuilder.toString());
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Sends the chosen language id with the stored email, token and user id. The id is put as
     * given, with no check.
     */
    public static JSONObject buildLanguagePayload(String languageId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("SelectedLanguageID", languageId);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Pairs the MPIN already held in the preference store with the new temporary pin, so a pin
     * must already be stored for this body to carry one.
     */
    public static JSONObject buildTemporaryPinPayload(String temporaryPin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeMPin", ApplicationLoader.getInstance().getPreferenceStore().getUserMpin());
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("TemporaryPin", temporaryPin);
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Reports task completion for an approver: the stored user id, ApproverID set from id, and one
     * TaskID and IsCompleted pair per task in list order. An empty list sends an empty Tasks
     * array.
     */
    public static JSONObject buildTaskApprovalPayload(ArrayList<TaskInfo> tasks, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("ApproverID", id);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < tasks.size(); i++) {
                TaskInfo taskInfo = tasks.get(i);

                JSONObject object = new JSONObject();
                object.put("TaskID", taskInfo.getTaskID());
                object.put("IsCompleted", taskInfo.getIsCompleted());
                jsonArray.put(object);
            }

            jsonObject.put("Tasks", jsonArray);

        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Submits mobcast feedback or quiz answers. BroadcastID and ModuleID come from the first
     * question, so an empty list throws at get(0) and the body stops after AttemptNumber. The
     * moduleID argument is not read; ModuleID is always taken from the question.
     */
    public static JSONObject buildMobcastQuizSubmitPayload(ArrayList<QuizQuestion> quizQuestions, String attemptNumber, String moduleID, String category, long timeTaken) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());

            jsonObject.put("category", category);
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("BroadcastID", quizQuestions.get(0).getBroadcastID());
            jsonObject.put("AttemptNumber", attemptNumber);
            jsonObject.put("ModuleID", quizQuestions.get(0).getModuleID());
            jsonObject.put("SubmitTime", Calendar.getInstance().getTimeInMillis());
            // timeTaken is in milliseconds and is turned into whole seconds by integer division,
            // then sent as a string. 65400 becomes "65"; anything under 1000 becomes "0".
            jsonObject.put("TimeTaken", String.valueOf(timeTaken / 1000));

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < quizQuestions.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("FeedbackID", quizQuestions.get(i).getQuestionID());
                // The typed value is preferred, with doubled commas collapsed: "A,,B" becomes
                // "A,B". With no value, an answer id that is empty, "-1" or "0" is sent as
                // OPTIONAL_NOT_ANSWERED; any other id, such as "11,,12", is sent collapsed as
                // "11,12".
                object.put("Response", !TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerValue()) ?
                        quizQuestions.get(i).getUserAnswerValue().replaceAll(",,", ",") :
                        (TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerId()) ||
                                quizQuestions.get(i).getUserAnswerId().equalsIgnoreCase("-1") ||
                                quizQuestions.get(i).getUserAnswerId().equalsIgnoreCase("0")) ?
                                "OPTIONAL_NOT_ANSWERED" : quizQuestions.get(i).getUserAnswerId().replaceAll(",,", ","));
                jsonArray.put(object);
            }

            jsonObject.put("Feedbacks", jsonArray);
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonObject;
    }

    /**
     * Submits a training quiz. The given score and timeTaken strings are stored alongside
     * TimeTaken, which is totalTime in milliseconds turned into whole seconds by integer division.
     * BroadcastID comes from the first question, while ModuleID comes from the moduleID argument.
     */
    public static JSONObject buildTrainingQuizSubmitPayload(ArrayList<QuizQuestion> quizQuestions, String score, String timeTaken, String attemptNumber, String moduleID, long totalTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("category", "training");
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("AttemptNumber", attemptNumber);
            jsonObject.put("trainingQuizScore", score);
            jsonObject.put("trainingQuizTimeTaken", timeTaken);
            jsonObject.put("BroadcastID", quizQuestions.get(0).getBroadcastID());
            jsonObject.put("ModuleID", moduleID);
            jsonObject.put("SubmitTime", Calendar.getInstance().getTimeInMillis());
            jsonObject.put("TimeTaken", String.valueOf(totalTime / 1000));

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < quizQuestions.size(); i++) {

                // Only questions with both an answer id and an answer value are sent; skipped
                // questions leave no entry at all in Questions.
                if (!TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerId()) && !TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerValue())) {

                    JSONObject object = new JSONObject();
                    object.put("QuestionID", quizQuestions.get(i).getQuestionID());
                    object.put("BroadcastID", quizQuestions.get(i).getBroadcastID());

                    JSONArray answers = new JSONArray();

                    // Every question sends one answer unless it is a checkbox whose value holds
                    // the ",," separator. "Red,,Blue,,Green" gives three answers.
                    int numberOfAnswers = 1;

                    if (quizQuestions.get(i).getElement().equalsIgnoreCase("checkbox")) {
                        if (quizQuestions.get(i).getUserAnswerValue().contains(",,")) {
                            String[] userAnswers = quizQuestions.get(i).getUserAnswerValue().split(",,");
                            numberOfAnswers = userAnswers.length;
                        }
                    }

                    // Ids and values are split only when there are several answers. They are
                    // matched by position, so ids "4,,7,,9" go with values "Red,,Blue,,Green". If
                    // the id list had fewer parts than the value list, reading userAnswerIDs[j]
                    // would throw, and the method would return without a Questions key.
                    String[] userAnswerIDs = new String[]{};
                    if (numberOfAnswers > 1 && !TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerId())) {
                        userAnswerIDs = quizQuestions.get(i).getUserAnswerId().split(",,");
                    }

                    String[] userAnswerValues = new String[]{};
                    if (numberOfAnswers > 1 && !TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerValue())) {
                        userAnswerValues = quizQuestions.get(i).getUserAnswerValue().split(",,");
                    }

                    // For a single answer the raw id and value are sent whole. A checkbox value
                    // with no ",," therefore counts as one answer even if it holds other
                    // separators.
                    for (int j = 0; j < numberOfAnswers; j++) {
                        JSONObject answer = new JSONObject();
                        if (numberOfAnswers > 1) {
                            answer.put("AnswerID", TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerId()) ? "0" : userAnswerIDs[j]);
                            answer.put("AnswerValue", TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerValue()) ? "0" : userAnswerValues[j]);
                        } else {
                            answer.put("AnswerID", TextUtils.isEmpty(quizQuestions.get(i).getUserAnswerId()) ? "0" : quizQuestions.get(i).getUserAnswerId());
                            answer.put("AnswerValue", quizQuestions.get(i).getUserAnswerValue());
                        }
                        answers.put(answer);
                    }
                    object.put("Answers", answers);
                    jsonArray.put(object);
                }

            }
            jsonObject.put("Questions", jsonArray);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Same structure as buildTrainingQuizSubmitPayload, but for stored TrainingQuizSubmit rows.
     * The category is fixed to QuestionBank and the broadcast id comes from the first row. Rows
     * are not filtered, so every row produces a question entry.
     */
    public static JSONObject buildQuestionBankSubmitPayload(ArrayList<TrainingQuizSubmit> submitQuestions, String score, String timeTaken, String attemptNumber, long totalTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeEmailAddress", ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("category", "QuestionBank");
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("AttemptNumber", attemptNumber);
            jsonObject.put("trainingQuizScore", score);
            jsonObject.put("trainingQuizTimeTaken", timeTaken);
            jsonObject.put("BroadcastID", submitQuestions.get(0).getTrainingQuizId());
            jsonObject.put("SubmitTime", Calendar.getInstance().getTimeInMillis());
            jsonObject.put("TimeTaken", String.valueOf(totalTime / 1000));

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < submitQuestions.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("QuestionID", submitQuestions.get(i).getTrainingQuizQueId());
                object.put("BroadcastID", submitQuestions.get(i).getTrainingQuizId());

                JSONArray answers = new JSONArray();

                int numberOfAnswers = 1;

                // Here a single comma separates checkbox answers, not ",,". Answer "5,7" with
                // values "Yes,No" yields two answers: 5 with Yes and 7 with No. A null answer
                // string throws on contains, and the catch ends the whole build.
                if (submitQuestions.get(i).getTrainingQuizQueType().equalsIgnoreCase("checkbox")) {
                    if (submitQuestions.get(i).getTrainingQuizAnswer().contains(",")) {
                        String[] userAnswers = submitQuestions.get(i).getTrainingQuizAnswer().split(",");
                        numberOfAnswers = userAnswers.length;
                    }
                }

                // Ids and values are split on the same comma and matched by position, so a value
                // with a comma inside it would shift the pairing or run past the id count.
                String[] userAnswerIDs = new String[]{};
                if (numberOfAnswers > 1 && !TextUtils.isEmpty(submitQuestions.get(i).getTrainingQuizAnswer())) {
                    userAnswerIDs = submitQuestions.get(i).getTrainingQuizAnswer().split(",");
                }

                String[] userAnswerValues = new String[]{};
                if (numberOfAnswers > 1 && !TextUtils.isEmpty(submitQuestions.get(i).getTrainingQuizAnswerValue())) {
                    userAnswerValues = submitQuestions.get(i).getTrainingQuizAnswerValue().split(",");
                }

                // When a checkbox answer has an empty value string, each AnswerValue falls back to
                // "0"; in the single-answer case the raw value, possibly null, is sent as it is.
                for (int j = 0; j < numberOfAnswers; j++) {
                    JSONObject answer = new JSONObject();
                    if (numberOfAnswers > 1) {
                        answer.put("AnswerID", TextUtils.isEmpty(submitQuestions.get(i).getTrainingQuizAnswer()) ? "0" : userAnswerIDs[j]);
                        answer.put("AnswerValue", TextUtils.isEmpty(submitQuestions.get(i).getTrainingQuizAnswerValue()) ? "0" : userAnswerValues[j]);
                    } else {
                        answer.put("AnswerID", TextUtils.isEmpty(submitQuestions.get(i).getTrainingQuizAnswer()) ? "0" : submitQuestions.get(i).getTrainingQuizAnswer());
                        answer.put("AnswerValue", submitQuestions.get(i).getTrainingQuizAnswerValue());
                    }
                    answers.put(answer);
                }

                object.put("Answers", answers);
                jsonArray.put(object);

            }
            jsonObject.put("Questions", jsonArray);

        } catch (Exception e) {
            // This catch logs only the exception's text, while the other builders pass the
            // exception itself to Logger.error.
            Logger.error(LOG_TAG, e.toString());
        }
        return jsonObject;
    }

    /**
     * Parses each stored string back into a JSONObject and collects them in order. The first
     * string that does not parse stops the loop: strings before it stay in the array and the ones
     * after it are dropped.
     */
    public static JSONArray buildJsonArrayFromStrings(ArrayList<String> offlineReportStrings) {
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < offlineReportStrings.size(); i++) {
                JSONObject object = new JSONObject(offlineReportStrings.get(i));
                jsonArray.put(object);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
        }

        return jsonArray;
    }

    /**
     * Records an action on a file for the current user, with the file id and action id passed
     * through as given.
     */
    public static JSONObject buildFileActionPayload(String fileId, String actionId, String actionValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
            jsonObject.put("accessToken", ApplicationLoader.getInstance().getPreferenceStore().getAccessToken());
            jsonObject.put("FileID", fileId);
            jsonObject.put("ActionID", actionId);
            // ActionValue is "1" unless an action id is present and actionValue is non-empty and
            // not the text "null" in any case. Id "3" with value "2" sends "2"; id "3" with "NULL"
            // sends "1"; an empty id always sends "1".
            jsonObject.put("ActionValue", !TextUtils.isEmpty(actionId) ? (!TextUtils.isEmpty(actionValue) && !actionValue.equalsIgnoreCase("null") ? actionValue : "1") : "1");
        } catch(Exception e) {
            Logger.error(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Shortcut for an action with no file: it passes "0" as the file id, the same value the main
     * builder uses for a missing file.
     */
    public static JSONObject buildBroadcastActionNoFile(String broadcastID, String moduleId, String actionId,
                                                        String actionValue) {

        return buildBroadcastActionWithFile(broadcastID, moduleId, "0", actionId, actionValue);
    }

    /**
     * Passes "0" for the attendance employee, so only the file id, action and value vary between
     * the two shortcuts.
     */
    public static JSONObject buildBroadcastActionWithFile(String broadcastID, String moduleId, String fileId,
                                                          String actionId, String actionValue) {

        return buildBroadcastActionPayload(broadcastID, moduleId, fileId, "0", actionId, actionValue);
    }

    /**
     * String.valueOf turns null into the four letters null, and JSONObject.quote wraps and escapes
     * the text, so every value passed here becomes a quoted JSON string, never a number or JSON
     * null.
     */
    private static String jsonString(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

}
