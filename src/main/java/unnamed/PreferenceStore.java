/*
 * Keeps the app's session, user profile, server-sent configuration and small UI states in two
 * private SharedPreferences files, with one accessor pair per key and a fixed default returned
 * when the key is absent. The main file, prefs, holds nearly everything and is wiped by
 * resetSessionData. Before the wipe it reads the action id, the login and module configuration,
 * the Android 11 flag and the FCM token, and afterwards it writes them back: the token in every
 * case, the others only when the action id is not "{}". A few flags, such as the invalid-token
 * marker, the temp user id, feedback types and the app-rated state, live in tempPrefs, which that
 * wipe leaves alone. setInValidToken ties these together: a true report more than 8 seconds after
 * the previous redirect resets the session, deletes cached files and restarts at SplashActivity.
 * Identity strings are written through maskId and read back through unmaskId, and most writes use
 * commit.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.application.beans.Actions;
import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Calendar;

/**
 * Each getter maps one key to a default that stands for "not set": null for most strings, "{}" for
 * JSON blobs, -1 for module ids and timestamps, and 0 for counters. After resetSessionData, every
 * key of prefs reads back as that default until it is written again. A setter given a null String
 * removes the key, because Editor.putString treats null as a remove, so the getter then returns
 * its default.
 */
public class PreferenceStore {

    /**
     * prefs is the session file cleared by resetSessionData; tempPrefs holds the few flags that
     * must outlive that clear, such as the marker read by isInValidToken. Both fields are public,
     * so outside code can write keys directly without the masking and defaults applied here.
     */
    public SharedPreferences prefs, tempPrefs;
    // Time of the last redirect to the splash screen after the token was reported invalid
    public long lastRedirectTime = 0L;

    /**
     * Context.getSharedPreferences returns one shared object per file name within a process, so
     * every PreferenceStore built from any Context sees the same data and the same in-memory
     * edits.
     */
    public PreferenceStore(Context context) {
        // replaceAll takes a regex, so "." strips every character and the files are named by their suffix alone
        this.prefs = context.getSharedPreferences("com.example.portal".replaceAll(".", "") + "Cache",
                Context.MODE_PRIVATE);
        this.tempPrefs = context.getSharedPreferences("com.example.portal".replaceAll(".", "") + "tempCache",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the live main file, not a snapshot; resetSessionData edits through it to remove
     * every key at once.
     */
    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Only a presence boolean is passed to Logger, not the token text. Returns null before any
     * token is saved or after resetSessionData has cleared prefs.
     */
    public String getAuthorizationToken() {
        String authToken = prefs.getString("cbQ89g4uplzblDodj", null);
        Logger.log("getAuthorizationToken", "" + (authToken != null));
        return authToken;
    }

    /**
     * commit writes to disk before returning, so the token is persisted even if the process ends
     * right after this call. A null argument removes the key.
     */
    public void setAuthorizationToken(String authorizationToken) {
        Logger.log("setAuthorizationToken", "" + (authorizationToken != null));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cbQ89g4uplzblDodj", authorizationToken);
        editor.commit();
    }

    /**
     * Null is checked first so unmaskId only receives stored text; an absent key yields null
     * directly. Every masked field below follows this same read pattern under its own key.
     */
    public String getUserId() {
        String userEmployeeId = prefs.getString("_userId_", null);
        if (userEmployeeId != null) {
            userEmployeeId = unmaskId(userEmployeeId);
        }
        return userEmployeeId;
    }

    /**
     * This is the write side of the mask pair: a non-null id goes through maskId before storage,
     * and the getter must apply unmaskId for the two to match. Null skips masking and removes the
     * key.
     */
    public void setUserId(String userEmployeeId) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userEmployeeId != null) {
            userEmployeeId = maskId(userEmployeeId);
        }
        editor.putString("_userId_", userEmployeeId);
        editor.commit();
    }

    /**
     * Uses the same null-guarded unmask path as getUserId, against the key "_userName_".
     */
    public String getUserName() {
        String userEmployeeId = prefs.getString("_userName_", null);
        if (userEmployeeId != null) {
            userEmployeeId = unmaskId(userEmployeeId);
        }
        return userEmployeeId;
    }

    public void setUserName(String userEmployeeId) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userEmployeeId != null) {
            userEmployeeId = maskId(userEmployeeId);
        }
        editor.putString("_userName_", userEmployeeId);
        editor.commit();
    }

    public String getUserMobileNumber() {
        String userMobileNumber = prefs.getString("userMobileNumber", null);
        if (userMobileNumber != null) {
            userMobileNumber = unmaskId(userMobileNumber);
        }
        return userMobileNumber;
    }

    public void setUserMobileNumber(String userMobileNumber) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userMobileNumber != null) {
            userMobileNumber = maskId(userMobileNumber);
        }
        editor.putString("userMobileNumber", userMobileNumber);
        editor.commit();
    }

    public String getUserEmailAddress() {
        String userEmailAddress = prefs.getString("userEmailAddress", null);
        if (userEmailAddress != null) {
            userEmailAddress = unmaskId(userEmailAddress);
        }
        return userEmailAddress;
    }

    public void setUserEmailAddress(String userEmailAddress) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userEmailAddress != null) {
            userEmailAddress = maskId(userEmailAddress);
        }
        editor.putString("userEmailAddress", userEmailAddress);
        editor.commit();
    }

    public String getUserDisplayName() {
        String userDisplayName = prefs.getString("userDisplayName", null);
        if (userDisplayName != null) {
            userDisplayName = unmaskId(userDisplayName);
        }
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userDisplayName != null) {
            userDisplayName = maskId(userDisplayName);
        }

        editor.putString("userDisplayName", userDisplayName);
        editor.commit();
    }

    /**
     * Returns "existing" when the key is absent, which includes the state right after
     * resetSessionData.
     */
    public String getUserType() {
        return prefs.getString("_userType_", "existing");
    }

    public String getUserEmployeeId() {
        String userEmployeeId = prefs.getString("userEmployeeId", null);
        if (userEmployeeId != null) {
            userEmployeeId = unmaskId(userEmployeeId);
        }
        return userEmployeeId;
    }

    public void setUserEmployeeId(String userEmployeeId) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userEmployeeId != null) {
            userEmployeeId = maskId(userEmployeeId);
        }
        editor.putString("userEmployeeId", userEmployeeId);
        editor.commit();
    }

    public String getUserDoj() {
        String userDoj = prefs.getString("userDOJ", null);
        if (userDoj != null) {
            userDoj = unmaskId(userDoj);
        }
        return userDoj;
    }

    public void setUserDoj(String userDoj) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userDoj != null) {
            userDoj = maskId(userDoj);
        }
        editor.putString("userDOJ", userDoj);
        editor.commit();
    }

    public String getUserDob() {
        String userDob = prefs.getString("userDOB", null);
        if (userDob != null) {
            userDob = unmaskId(userDob);
        }
        return userDob;
    }

    public void setUserDob(String userDob) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userDob != null) {
            userDob = maskId(userDob);
        }
        editor.putString("userDOB", userDob);
        editor.commit();
    }

    /**
     * The MPIN goes through the same mask pair as the other identity fields, so the value returned
     * is exactly the string given to setUserMpin.
     */
    public String getUserMpin() {
        String userMpin = prefs.getString("userMPIN", null);
        if (userMpin != null) {
            userMpin = unmaskId(userMpin);
        }
        return userMpin;
    }

    public void setUserMpin(String userMpin) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userMpin != null) {
            userMpin = maskId(userMpin);
        }
        editor.putString("userMPIN", userMpin);
        editor.commit();
    }

    /**
     * Kept under its own key apart from "userMPIN", so setting a temporary MPIN does not overwrite
     * the permanent one.
     */
    public String getUserTempMpin() {
        String userTempMpin = prefs.getString("userTempMPIN", null);
        if (userTempMpin != null) {
            userTempMpin = unmaskId(userTempMpin);
        }
        return userTempMpin;
    }

    public void setUserTempMpin(String userTempMpin) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userTempMpin != null) {
            userTempMpin = maskId(userTempMpin);
        }
        editor.putString("userTempMPIN", userTempMpin);
        editor.commit();
    }

    /**
     * Unlike the location setter below, the designation is stored without maskId, so a read of
     * this key needs no unmaskId.
     */
    public void setUserDesignation(String userDesignation) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userDesignation", userDesignation);
        editor.commit();
    }

    /**
     * Masked on write, so any reader of "userLocation" must pass the value through unmaskId to
     * match.
     */
    public void setUserLocation(String userLocation) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userLocation != null) {
            userLocation = maskId(userLocation);
        }
        editor.putString("userLocation", userLocation);
        editor.commit();
    }

    /**
     * LOB and role are stored as given, without masking.
     */
    public void setUserLob(String userLob) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UserLOB", userLob);
        editor.commit();
    }

    public void setUserRole(String userRole) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UserRole", userRole);
        editor.commit();
    }

    /**
     * Returns 5 when no theme has been stored.
     */
    public int getAppTheme() {
        return prefs.getInt("AppTheme", 5);
    }

    /**
     * time must be non-null: putLong takes a primitive long, and unboxing a null Long throws. This
     * holds for every Long setter in this class.
     */
    public void setLastBootDevice(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mLastBootDevice", time);
        editor.commit();
    }

    /**
     * -1 marks that no token time was ever saved; no epoch-millis time after 1970 takes that
     * value.
     */
    public Long getLastAuthorizationTokenTimeStamp() {
        return prefs.getLong("mLastAuthorizationTokenTimeStamp", -1l);
    }

    public void setLastAuthorizationTokenTimeStamp(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mLastAuthorizationTokenTimeStamp", time);
        editor.commit();
    }

    public void setEmployeeBrand(String employeeBrand) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("EmployeeBrand", employeeBrand);
        editor.commit();
    }

    /**
     * An absent key yields "1", and a stored "0" is also mapped to "1", so "0" never reaches
     * callers. For example, stored "0" gives "1", stored "3" gives "3", and no entry gives "1".
     */
    public String getSelectedLanguageId() {
        String selectedLanguageId = prefs.getString("SelectedLanguageID", "1");
        if (selectedLanguageId.equalsIgnoreCase("0")) {
            selectedLanguageId = "1";
        }

        if (selectedLanguageId != null) {
            selectedLanguageId = unmaskId(selectedLanguageId);
        }
        return selectedLanguageId;
    }

    /**
     * Stores exactly what is passed, "0" included; only the getter maps "0" to "1".
     */
    public void setSelectedLanguageId(String selectedLanguageId) {
        SharedPreferences.Editor editor = prefs.edit();
        if (selectedLanguageId != null) {
            selectedLanguageId = maskId(selectedLanguageId);
        }
        editor.putString("SelectedLanguageID", selectedLanguageId);
        editor.commit();
    }

    /**
     * Defaults to "en" when no code is stored; unlike the language id, this key is not masked.
     */
    public String getAppLanguageCode() {
        String languageCode = prefs.getString("appLanguageCode", "en");
        return languageCode;
    }

    /**
     * Returns 434 until a notification id has been saved.
     */
    public int getNotificationId() {
        return prefs.getInt("NotificationId", 434);
    }

    public void setNotificationId(int notificationId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("NotificationId", notificationId);
        editor.commit();
    }

    public int getNotificationUnreadCount() {
        return prefs.getInt("NotificationUnreadCount", 0);
    }

    /**
     * The previous count is read before the write so that a change can be detected. Going from 3
     * to 5 sets the unread-tag flag true, while writing 3 over 3 leaves the flag as it was. This
     * method only raises the flag; lowering it takes a call to setUnreadTagCall(false).
     */
    public void setNotificationUnreadCount(int notificationUnreadCount) {
        int cnt = getNotificationUnreadCount();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("NotificationUnreadCount", notificationUnreadCount);
        editor.apply();
        editor.commit();
        // The flag is set on the application-wide store obtained from ApplicationLoader, not
        // directly on this instance.
        if (notificationUnreadCount != cnt)
            ApplicationLoader.getInstance().getPreferenceStore().setUnreadTagCall(true);
    }

    /**
     * False until a count change in setNotificationUnreadCount or an explicit call raises it.
     */
    public boolean isUnreadTagCall() {
        return prefs.getBoolean("UnreadTagCall", false);
    }

    public void setUnreadTagCall(boolean unreadTagCall) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("UnreadTagCall", unreadTagCall);
        editor.apply();
        editor.commit();
    }

    /**
     * Defaults to "{}" so a JSON parser gets an empty object instead of null. resetSessionData
     * saves this value and writes it back after clearing prefs when the action id is not "{}".
     */
    public String getLoginConfiguration() {
        return prefs.getString("LoginConfiguration", "{}");
    }

    public void setLoginConfiguration(String config) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LoginConfiguration", config);
        editor.commit();
    }

    /**
     * Same "{}" default as the other JSON blobs in this class.
     */
    public String getMetaProductLibrary() {
        return prefs.getString("metaProductLibrary", "{}");
    }

    public void setMetaProductLibrary(String config) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("metaProductLibrary", config);
        editor.commit();
    }

    /**
     * A fresh Gson JsonObject serializes to "{}", so this default matches the literal "{}" used by
     * the other JSON getters.
     */
    public String getAppLanguages() {
        return prefs.getString("AppLanguages", new JsonObject().toString());
    }

    public void setAppLanguages(String config) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AppLanguages", config);
        editor.commit();
    }

    public String getAppProfileConfiguration() {
        return prefs.getString("AppProfileConfiguration", new JsonObject().toString());
    }

    public void setAppProfileConfiguration(String config) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AppProfileConfiguration", config);
        editor.commit();
    }

    public boolean isFirstLogin() {
        return prefs.getBoolean("IsFirstLogin", false);
    }

    /**
     * Accepts "true" in any letter case, or "1", as true; any other text, such as "yes" or "0",
     * stores false. firstLogin must be non-null, because equalsIgnoreCase is called on it.
     */
    public void setFirstLogin(String firstLogin) {
        boolean firstLoginIs = false;
        if (firstLogin.equalsIgnoreCase("true") || firstLogin.equalsIgnoreCase("1")) {
            firstLoginIs = true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsFirstLogin", firstLoginIs);
        editor.apply();
        editor.commit();
    }

    /**
     * False until the setter below stores true.
     */
    public boolean isUserActiveStatsReportAllowed() {
        return prefs.getBoolean("IsUserActiveStatsReportAllowed", false);
    }

    public void setUserActiveStatsReportAllowed(String isUserActiveStatsReportAllowed) {
        boolean isUserActiveStatsReportAllowedIs = false;
        if (isUserActiveStatsReportAllowed.equalsIgnoreCase("true") || isUserActiveStatsReportAllowed.equalsIgnoreCase("1")) {
            isUserActiveStatsReportAllowedIs = true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsUserActiveStatsReportAllowed", isUserActiveStatsReportAllowedIs);
        editor.apply();
        editor.commit();
    }

    /**
     * Defaults to true when never set. The setter below stores false for anything other than
     * "true" or "1", so once it has written a value the default no longer applies.
     */
    public boolean isMultipleReadAllowed() {
        return prefs.getBoolean("IsMultipleReadAllowed", true);
    }

    public void setMultipleReadAllowed(String isMultipleReadAllowed) {
        boolean isMultipleReadAllowedIs = false;
        if (isMultipleReadAllowed.equalsIgnoreCase("true") || isMultipleReadAllowed.equalsIgnoreCase("1")) {
            isMultipleReadAllowedIs = true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsMultipleReadAllowed", isMultipleReadAllowedIs);
        editor.apply();
        editor.commit();
    }

    /**
     * Defaults to "{}". resetSessionData treats exactly "{}", in any case, as no action data and
     * then skips restoring the configuration values.
     */
    public String getApplicationActionId() {
        return prefs.getString("ApplicationActionId", "{}");
    }

    public void setApplicationActionId(String id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ApplicationActionId", id);
        editor.commit();
    }

    public String getApplicationManagerDashboard() {
        return prefs.getString("ApplicationManagerDashboard", "{}");
    }

    public void setApplicationManagerDashboard(String id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ApplicationManagerDashboard", id);
        editor.commit();
    }

    /**
     * Unlike the JSON getters above, this returns null when absent. resetSessionData passes that
     * null back to setModuleConfig, which leaves the key removed.
     */
    public String getModuleConfig() {
        return prefs.getString("ModuleConfig", null);
    }

    public void setModuleConfig(String config) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ModuleConfig", config);
        editor.commit();
    }

    /**
     * Each module-id getter returns -1 when no id was saved for that module; the ids are stored as
     * ints, one key per module.
     */
    public int getModuleIdMobcast() {
        return prefs.getInt("ModuleIdMobcast", -1);
    }

    public void setModuleIdMobcast(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdMobcast", id);
        editor.commit();
    }

    public int getModuleIdBroadcast() {
        return prefs.getInt("ModuleIdBroadcast", -1);
    }

    public void setModuleIdBroadcast(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdBroadcast", id);
        editor.apply();
        editor.commit();
    }

    public int getModuleIdTraining() {
        return prefs.getInt("ModuleIdTraining", -1);
    }

    public void setModuleIdTraining(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdTraining", id);
        editor.commit();
    }

    public int getModuleIdAward() {
        return prefs.getInt("ModuleIdAward", -1);
    }

    public void setModuleIdAward(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdAward", id);
        editor.commit();
    }

    public int getModuleIdCertificate() {
        return prefs.getInt("ModuleIdCertificate", -1);
    }

    public int getModuleIdTodo() {
        return prefs.getInt("ModuleIdTodo", -1);
    }

    public void setModuleIdTodo(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdTodo", id);
        editor.commit();
    }

    public int getModuleIdKnowledgeBank() {
        return prefs.getInt("ModuleIdKnowledgeBank", -1);
    }

    public void setModuleIdKnowledgeBank(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdKnowledgeBank", id);
        editor.commit();
    }

    public int getModuleIdSalesAssist() {
        return prefs.getInt("ModuleIdSalesAssist", -1);
    }

    public void setModuleIdSalesAssist(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdSalesAssist", id);
        editor.commit();
    }

    public int getModuleIdFeedback() {
        return prefs.getInt("ModuleIdFeedback", -1);
    }

    public void setModuleIdFeedback(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdFeedback", id);
        editor.commit();
    }

    public int getModuleIdTarget() {
        return prefs.getInt("ModuleIdTarget", -1);
    }

    public void setModuleIdTarget(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdTarget", id);
        editor.commit();
    }

    public int getModuleIdRcu() {
        return prefs.getInt("ModuleIdRCU", -1);
    }

    public void setModuleIdRcu(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdRCU", id);
        editor.commit();
    }

    public int getModuleIdCustomLeaderboard() {
        return prefs.getInt("ModuleIdCustomLeaderboard", -1);
    }

    public void setModuleIdCustomLeaderboard(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdCustomLeaderboard", id);
        editor.commit();
    }

    public int getModuleIdEmailDeclaration() {
        return prefs.getInt("ModuleIdEmailDeclaration", -1);
    }

    public void setModuleIdEmailDeclaration(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdEmailDeclaration", id);
        editor.commit();
    }

    public int getModuleIdAssessment() {
        return prefs.getInt("ModuleIdAssessment", -1);
    }

    public void setModuleIdAssessment(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdAssessment", id);
        editor.commit();
    }

    public int getModuleIdCustomTodo() {
        return prefs.getInt("ModuleIdCustomTodo", -1);
    }

    public void setModuleIdCustomTodo(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdCustomTodo", id);
        editor.commit();
    }

    public int getModuleIdConference() {
        return prefs.getInt("ModuleIdConference", -1);
    }

    public void setModuleIdConference(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdConference", id);
        editor.commit();
    }

    public int getModuleIdCustomTodoApproval() {
        return prefs.getInt("ModuleIdCustomTodoApproval", -1);
    }

    public void setModuleIdCustomTodoApproval(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdCustomTodoApproval", id);
        editor.commit();
    }

    public int getModuleIdBirthday() {
        return prefs.getInt("ModuleIdBirthday", -1);
    }

    public int getModuleIdAnniversary() {
        return prefs.getInt("ModuleIdAnniversary", -1);
    }

    public int getModuleIdEvent() {
        return prefs.getInt("ModuleIdEvent", -1);
    }

    public void setModuleIdEvent(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdEvent", id);
        editor.commit();
    }

    public int getModuleIdEventAttendance() {
        return prefs.getInt("ModuleIdEventAttendance", -1);
    }

    public void setModuleIdEventAttendance(int id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdEventAttendance", id);
        editor.commit();
    }

    public int getModuleIdRecruitment() {
        return prefs.getInt("ModuleIdRecruitment", -1);
    }

    public void setModuleIdRecruitment(int moduleIdRecruitment) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ModuleIdRecruitment", moduleIdRecruitment);
        editor.commit();
    }

    /**
     * Stored and returned as plain text, without the mask pair or the presence logging used for
     * the authorization token.
     */
    public String getAccessToken() {
        String accessToken = prefs.getString("accessToken", null);
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("accessToken", accessToken);
        editor.commit();
    }

    /**
     * Null when no update message is stored.
     */
    public String getAppUpdateMessage() {
        String appUpdateMessage = prefs.getString("AppUpdateMessage", null);
        return appUpdateMessage;
    }

    public void setAppUpdateMessage(String appUpdateMessage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AppUpdateMessage", appUpdateMessage);
        editor.commit();
    }

    /**
     * Drafts are kept as a single string; null means none were saved.
     */
    public String getRcuSaveDrafts() {
        String mRCUSaveDrafts = prefs.getString("mRCUSaveDrafts", null);
        return mRCUSaveDrafts;
    }

    public void setRcuSaveDrafts(String mRCUSaveDrafts) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mRCUSaveDrafts", mRCUSaveDrafts);
        editor.commit();
    }

    /**
     * Returns true until false has been stored.
     */
    public boolean isInteractiveLandscape() {
        return prefs.getBoolean("mIsInteractiveLandscape", true);
    }

    public void setInteractiveLandscape(boolean isInteractiveLandscape) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mIsInteractiveLandscape", isInteractiveLandscape);
        editor.commit();
    }

    /**
     * Reads 0 when the key is absent, and again 0 after resetSessionData.
     */
    public int getAttemptCount() {
        int attemptCount = prefs.getInt("mAttemptCount", 0);
        return attemptCount;
    }

    public void setAttemptCount(int attemptCount) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("mAttemptCount", attemptCount);
        editor.commit();
    }

    public String getPostTags() {
        String postTags = prefs.getString("PostTags", null);
        return postTags;
    }

    public void setPostTags(String postTags) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PostTags", postTags);
        editor.commit();
    }

    /**
     * Returns "{}" until a key set is stored.
     */
    public String getLanguageKeySet() {
        String languageKeySet = prefs.getString("LanguageKeySet", "{}");
        return languageKeySet;
    }

    public void setLanguageKeySet(String languageKeySet) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LanguageKeySet", languageKeySet);
        editor.commit();
    }

    /**
     * 0 means no language update time was stored.
     */
    public long getLanguageUpdateDate() {
        long languageUpdateDate = prefs.getLong("LanguageUpdateDate", 0);
        return languageUpdateDate;
    }

    public void setLanguageUpdateDate(long languageUpdateDate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LanguageUpdateDate", languageUpdateDate);
        editor.commit();
    }

    /**
     * One int per REST id, keyed as "ImageUploadLimit_" plus the id, so restID "42" uses
     * "ImageUploadLimit_42". A null id becomes the text "null" in the key through string
     * concatenation.
     */
    public void setImageUploadLimit(String restID, int imageUploadLimit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ImageUploadLimit_" + restID, imageUploadLimit);
        editor.commit();
    }

    /**
     * Returns 0 for an id with no stored limit.
     */
    public int getImageUploadLimit(String restID) {
        return prefs.getInt("ImageUploadLimit_" + restID, 0);
    }

    /**
     * Same per-id key scheme as the image limit, with the prefix "VideoUploadLimit_"; the document
     * and audio limits below follow it as well.
     */
    public void setVideoUploadLimit(String restID, int videoUploadLimit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("VideoUploadLimit_" + restID, videoUploadLimit);
        editor.commit();
    }

    public int getVideoUploadLimit(String restID) {
        return prefs.getInt("VideoUploadLimit_" + restID, 0);
    }

    public void setDocumentUploadLimit(String restID, int documentUploadLimit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("DocumentUploadLimit_" + restID, documentUploadLimit);
        editor.commit();
    }

    public int getDocumentUploadLimit(String restID) {
        return prefs.getInt("DocumentUploadLimit_" + restID, 0);
    }

    public void setAudioUploadLimit(String restID, int audioUploadLimit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AudioUploadLimit_" + restID, audioUploadLimit);
        editor.commit();
    }

    public int getAudioUploadLimit(String restID) {
        return prefs.getInt("AudioUploadLimit_" + restID, 0);
    }

    /**
     * The key text begins with "set" even on this read side, so getter and setter must keep the
     * identical string. The default is the string "-1", not a number.
     */
    public String getViewIdTodoManager() {
        String viewIdTodoManager = prefs.getString("setViewIdTodoManager", "-1");
        return viewIdTodoManager;
    }

    public void setViewIdTodoManager(String viewIdTodoManager) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("setViewIdTodoManager", viewIdTodoManager);
        editor.commit();
    }

    public String getViewIdAssessment() {
        String viewIdAssessment = prefs.getString("setViewIdAssessment", "-1");
        return viewIdAssessment;
    }

    public void setViewIdAssessment(String viewIdAssessment) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("setViewIdAssessment", viewIdAssessment);
        editor.commit();
    }

    public String getViewIdConference() {
        String viewIdConference = prefs.getString("setViewIdConference", "-1");
        return viewIdConference;
    }

    public void setViewIdConference(String viewIdConference) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("setViewIdConference", viewIdConference);
        editor.commit();
    }


    /**
     * Boolean refresh markers; each reads false when never set.
     */
    public void setRefreshAssessmentWithNewDataAvail(boolean refreshAssessmentWithNewDataAvail) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mRefreshAssessmentWithNewDataAvail", refreshAssessmentWithNewDataAvail);
        editor.commit();
    }

    public boolean isRefreshAssessmentWithNewDataAvail() {
        return prefs.getBoolean("mRefreshAssessmentWithNewDataAvail", false);
    }


    public void setRefreshMobcastWithNewDataAvail(boolean refreshMobcastWithNewDataAvail) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mRefreshMobcastWithNewDataAvail", refreshMobcastWithNewDataAvail);
        editor.commit();
    }

    public boolean isRefreshMobcastWithNewDataAvail() {
        return prefs.getBoolean("mRefreshMobcastWithNewDataAvail", false);
    }

    public void setRefreshTrainingWithNewDataAvail(boolean refreshTrainingWithNewDataAvail) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mRefreshTrainingWithNewDataAvail", refreshTrainingWithNewDataAvail);
        editor.commit();
    }

    /**
     * A single slot shared by all audio playback, unlike the per-post video positions below; it
     * reads -1 when nothing is saved.
     */
    public void setAudioPlaybackPosition(int position) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("setPositionAudioPlay", position);
        editor.commit();
    }

    public int getAudioPlaybackPosition() {
        int pos = prefs.getInt("setPositionAudioPlay", -1);
        return pos;
    }

    /**
     * The key is "setPositionVideoView" joined directly to postId with no separator, so post "12"
     * uses "setPositionVideoView12". The id and position are logged on every save.
     */
    public void setVideoPlaybackPosition(String postId, long position) {
        Logger.log("VIDEOSAVEDURATION",postId+" : "+position );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("setPositionVideoView" + postId, position);
        editor.commit();
    }

    /**
     * Returns 0 for a post with no saved position; each read is logged.
     */
    public long getVideoPlaybackPosition(String postId) {
        long duration = prefs.getLong("setPositionVideoView" + postId, 0);
        Logger.log("VIDEOLOADDURATION",postId+" : "+duration );
        return duration;
    }

    /**
     * Reads the key written by setFirebaseStorageAsset, and false when that key was never written.
     */
    public boolean isFirebaseStorageAsset() {
        return prefs.getBoolean("IsFireStoreAllowed", false);
    }

    // Values are stored as given; these hooks return them unchanged.
    public final String unmaskId(String val) {
        return val;
    }

    /**
     * Because this method and unmaskId are final, neither can be overridden on its own. Any change
     * to one must stay the inverse of the other, or values saved earlier read back wrongly.
     */
    public final String maskId(String val) {
        return val;
    }

    public void setMisCropWork(boolean misCropWork) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("misCropWork", misCropWork);
        editor.commit();
    }

    /**
     * Defaults to true when never set.
     */
    public boolean isMisCropWork() {
        return prefs.getBoolean("misCropWork", true);
    }

    /**
     * Chained on one editor, with the same synchronous commit as the other setters.
     */
    public void setGrievanceImagesSynced(boolean grievanceImagesSynced) {
        prefs.edit().putBoolean("grievance_images_synced", grievanceImagesSynced).commit();
    }

    public String getUserProfileImageLink() {
        String userProfileImageLink = prefs.getString("userProfileImageLink", null);
        if (userProfileImageLink != null) {
            userProfileImageLink = unmaskId(userProfileImageLink);
        }
        return userProfileImageLink;
    }

    public void setUserProfileImageLink(String userProfileImageLink) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userProfileImageLink != null) {
            userProfileImageLink = maskId(userProfileImageLink);
        }
        editor.putString("userProfileImageLink", userProfileImageLink);
        editor.commit();
    }

    public String getUserQrCodeImageLink() {
        String userQrCodeImageLink = prefs.getString("userQRCodeImageLink", null);
        if (userQrCodeImageLink != null) {
            userQrCodeImageLink = unmaskId(userQrCodeImageLink);
        }
        return userQrCodeImageLink;
    }

    public void setUserQrCodeImageLink(String userQrCodeImageLink) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userQrCodeImageLink != null) {
            userQrCodeImageLink = maskId(userQrCodeImageLink);
        }
        editor.putString("userQRCodeImageLink", userQrCodeImageLink);
        editor.commit();
    }

    public void setUserProfileImagePath(String userProfileImagePath) {
        SharedPreferences.Editor editor = prefs.edit();
        if (userProfileImagePath != null) {
            userProfileImagePath = maskId(userProfileImagePath);
        }
        editor.putString("userProfileImagePath", userProfileImagePath);
        editor.commit();
    }

    public void setEmployeeStore(String employeeStore) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("EmployeeStore", employeeStore);
        editor.commit();
    }

    public void setEmployeeSupervisor(String employeeSupervisor) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("EmployeeSupervisor", employeeSupervisor);
        editor.commit();
    }

    /**
     * Keyed as "DiscussionForumTag" plus postId. It returns "" rather than null for a post with no
     * tag.
     */
    public String getDiscussionForumTag(String postId) {
        String discussionForumTag = prefs.getString("DiscussionForumTag" + postId , "");
        return discussionForumTag;
    }

    public void setDiscussionForumTag(String postId, String discussionForumTag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DiscussionForumTag" + postId, discussionForumTag);
        editor.commit();
    }

    /**
     * Masked like the identity fields. resetSessionData reads this token before clearing prefs and
     * writes it back through this setter.
     */
    public void setFcmRegistrationToken(String fcmRegistrationToken) {
        SharedPreferences.Editor editor = prefs.edit();
        if (fcmRegistrationToken != null) {
            fcmRegistrationToken = maskId(fcmRegistrationToken);
        }
        editor.putString("FCMRegistrationToken", fcmRegistrationToken);
        editor.commit();
    }

    public String getFcmRegistrationToken() {
        String fcmRegistrationToken = prefs.getString("FCMRegistrationToken", null);
        if (fcmRegistrationToken != null) {
            fcmRegistrationToken = unmaskId(fcmRegistrationToken);
        }
        return fcmRegistrationToken;
    }

    /**
     * -1 when no pop-up time was stored.
     */
    public Long getAppRatePopUpTimeStamp() {
        return prefs.getLong("mAppRatePopUpTimeStamp", -1l);
    }

    public void setAppRatePopUpTimeStamp(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mAppRatePopUpTimeStamp", time);
        editor.commit();
    }

    public int getAppRateCount() {
        return prefs.getInt("AppRateCount", 0);
    }

    public void setAppRateCount(int appRatePopupCount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AppRateCount", appRatePopupCount);
        editor.commit();
    }

    /**
     * Same parsing as setFirstLogin: "true" in any case, or "1", stores true, and any other
     * non-null text stores false.
     */
    public void setFirebaseStorageAsset(String assetAvailability) {
        boolean isAllowed = false;
        if (assetAvailability.equalsIgnoreCase("true") || assetAvailability.equalsIgnoreCase("1")) {
            isAllowed = true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsFireStoreAllowed", isAllowed);
        editor.apply();
        editor.commit();
    }

    public void setAttemptedToLoginDidntReceiveOtp(boolean attemptedToLogin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAttemptedToLoginDidntReceiveOTP", attemptedToLogin);
        editor.commit();
    }

    public boolean isDevScreenSchotEnableMode() {
        return prefs.getBoolean("mDevScreenSchotEnableMode", false);
    }

    public void setDevScreenSchotEnableMode(boolean devScreenSchotEnableMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mDevScreenSchotEnableMode", devScreenSchotEnableMode);
        editor.commit();
    }

    /**
     * A single backup string, null when none is held.
     */
    public String getBackUpOfflineReport() {
        String backUpOfflineReport = prefs.getString("mBackUpOfflineReport", null);
        return backUpOfflineReport;
    }

    public void setBackUpOfflineReport(String backUpOfflineReport) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mBackUpOfflineReport", backUpOfflineReport);
        editor.commit();
    }

    public String getAwardMessage() {
        String awardMessage = prefs.getString("mAwardMessage", null);
        return awardMessage;
    }

    public void setAwardMessage(String awardMessage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mAwardMessage", awardMessage);
        editor.commit();
    }

    public String getBackUpOfflineSync() {
        String backUpOfflineSync = prefs.getString("mBackUpOfflineSync", null);
        return backUpOfflineSync;
    }

    public void setBackUpOfflineSync(String backUpOfflineSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mBackUpOfflineSync", backUpOfflineSync);
        editor.commit();
    }

    /**
     * False when never written.
     */
    public boolean isSyncAlarmService() {
        return prefs.getBoolean("isSyncAlarmService", false);
    }

    public void setLastAppOpenTimeStamp(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mLastAppOpenTimeStamp", time);
        editor.commit();
    }

    public void setAppInBackgroundTimeStamp(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mAppInBackgroundTimeStamp", time);
        editor.commit();
    }

    public void setAppLaunchFromBackground(boolean launchFromBackground) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAppLaunchFromBackground", launchFromBackground);
        editor.commit();
    }

    public void setEventDeclineReason(String eventDeclineReason) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mEventDeclineReason", eventDeclineReason);
        editor.commit();
    }

    public String getEventDeclineReason() {
        String eventDeclineReason = prefs.getString("mEventDeclineReason", null);
        return eventDeclineReason;
    }

    /**
     * Masked on write, and read back through unmaskId in getScormAuthToken.
     */
    public void setScormAuthToken(String scormAuthToken) {
        SharedPreferences.Editor editor = prefs.edit();
        if (scormAuthToken != null) {
            scormAuthToken = maskId(scormAuthToken);
        }
        editor.putString("ScormAuthToken", scormAuthToken);
        editor.commit();
    }

    /**
     * Returns "" instead of null when no token is stored.
     */
    public String getScormAuthToken() {
        String scormAuthToken = prefs.getString("ScormAuthToken", "");
        if (scormAuthToken != null) {
            scormAuthToken = unmaskId(scormAuthToken);
        }
        return scormAuthToken;
    }

    /**
     * Stored masked, like the identity fields.
     */
    public void setTabTitles(String tabTitles) {
        SharedPreferences.Editor editor = prefs.edit();
        if (tabTitles != null) {
            tabTitles = maskId(tabTitles);
        }
        editor.putString("TabTitles", tabTitles);
        editor.commit();
    }

    /**
     * Stored masked and as a string, not a boolean.
     */
    public void setShowLanguageSelection(String showLanguageSelection) {
        SharedPreferences.Editor editor = prefs.edit();
        if (showLanguageSelection != null) {
            showLanguageSelection = maskId(showLanguageSelection);
        }
        editor.putString("ShowLanguageSelection", showLanguageSelection);
        editor.commit();
    }

    public String getShowLanguageSelection() {
        String showLanguageSelection = prefs.getString("ShowLanguageSelection", null);
        if (showLanguageSelection != null) {
            showLanguageSelection = unmaskId(showLanguageSelection);
        }
        return showLanguageSelection;
    }

    public void setLanguageChangeFromProfile(boolean languageChangeFromProfile) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("LanguageChangeFromProfile", languageChangeFromProfile);
        editor.commit();
    }

    public boolean isLanguageChangeFromProfile() {
        return prefs.getBoolean("LanguageChangeFromProfile", false);
    }

    /**
     * Returns "{}" until contact data is stored.
     */
    public String getContactPoint() {
        return prefs.getString("ContactPoint", "{}");
    }

    public void setContactPoint(String contactPoint) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ContactPoint", contactPoint);
        editor.commit();
    }

    /**
     * Stored unmasked; the getter below returns null when absent.
     */
    public void setBirthdayYear(String birthdayYear) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BirthdayYear", birthdayYear);
        editor.commit();
    }

    public String getBirthdayYear() {
        return prefs.getString("BirthdayYear", null);
    }

    public boolean isChatSound() {
        return prefs.getBoolean("mChatSound", false);
    }

    /**
     * A true report starts a full logout only when more than 8000 ms have passed since
     * lastRedirectTime. After a redirect at 100000 ms, a second report at 105000 (5000 ms later)
     * is skipped, while one at 110001 redirects again. lastRedirectTime lives in memory on this
     * instance and starts at 0, so the first report after the process starts always redirects. A
     * false report skips the redirect and only stores false.
     */
    public void setInValidToken(boolean inValidToken) {
        if (inValidToken) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long timeInterval = currentTime - lastRedirectTime;
            if (timeInterval > 8000L) {
                lastRedirectTime = currentTime;
                // Runs before the file deletion and the activity start, so the session is already
                // cleared when SplashActivity is launched.
                ApplicationLoader.getInstance().getPreferenceStore().resetSessionData();
                CommonUtils.clearAppCache();
                CommonUtils.deleteRecursively(new File(PathConstants.ROOT_PATH));
                // The activity is started from the application Context, so FLAG_ACTIVITY_NEW_TASK
                // is required. Together with CLEAR_TASK it drops the existing activity stack, so
                // back navigation cannot return to screens of the old session.
                Intent loginIntent = new Intent(ApplicationLoader.getAppContext(), SplashActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ApplicationLoader.getAppContext().startActivity(loginIntent);
            }
        }
        // The flag goes into tempPrefs, which resetSessionData does not clear, so a true value
        // stays readable through isInValidToken after the logout above.
        SharedPreferences.Editor tempEditor = tempPrefs.edit();
        tempEditor.putBoolean("isInValidToken", inValidToken);
        tempEditor.commit();
    }

    public boolean isInValidToken() {
        return tempPrefs.getBoolean("isInValidToken", false);
    }

    /**
     * Uses apply, which writes to disk in the background, unlike the commit used by its
     * neighbours; getFeedbackTypes still sees the new value at once from memory.
     */
    public void setFeedbackTypes(String feedbackTypes) {
        SharedPreferences.Editor tempEditor = tempPrefs.edit();
        tempEditor.putString("mFeedbackTypes", feedbackTypes);
        tempEditor.apply();
    }

    public String getFeedbackTypes() {
        return tempPrefs.getString("mFeedbackTypes", null);
    }

    /**
     * Kept in tempPrefs, so it survives resetSessionData.
     */
    public void setTempUserId(String tempUserId) {
        SharedPreferences.Editor tempEditor = tempPrefs.edit();
        tempEditor.putString("mTempUserId", tempUserId);
        tempEditor.commit();
    }

    public String getTempUserId() {
        return tempPrefs.getString("mTempUserId", null);
    }

    public void setLastMpinState(int lastState) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mLastMPINState", lastState);
        editor.commit();
    }

    public void setLastFailedAttemptMpinTimeStamp(Long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mLastFailedAttemptMPINTimeStamp", time);
        editor.commit();
    }

    /**
     * -1 when no failed MPIN attempt time was stored.
     */
    public Long getLastFailedAttemptMpinTimeStamp() {
        return prefs.getLong("mLastFailedAttemptMPINTimeStamp", -1l);
    }

    /**
     * One of the values resetSessionData carries across the clear when the action id is not "{}".
     */
    public void setAndroid11Upgradation(boolean android11Upgradation) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Android11Upgradation", android11Upgradation);
        editor.commit();
    }

    public boolean isAndroid11Upgradation() {
        return prefs.getBoolean("Android11Upgradation", false);
    }

    public void setFingerPrintUnlockEnable(boolean isFingerPrintUnlockEnable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("setFingerPrintUnlockEnable", isFingerPrintUnlockEnable);
        editor.commit();
    }

    /**
     * Defaults to true, so fingerprint unlock counts as enabled until false is stored.
     */
    public boolean isFingerPrintUnlockEnable() {
        return prefs.getBoolean("setFingerPrintUnlockEnable", true);
    }

    /**
     * Held in tempPrefs as a string, so it survives resetSessionData.
     */
    public void setSnowFlakesDisplayedOnceToday(String isSnowFlakesDisplayedOnceToday) {
        SharedPreferences.Editor tempEditor = tempPrefs.edit();
        tempEditor.putString("isSnowFlakesDisplayedOnceToday", isSnowFlakesDisplayedOnceToday);
        tempEditor.commit();
    }

    public void setShowBirthdayAnimation(boolean showBirthdayAnimation) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ShowBirthdayAnimation", showBirthdayAnimation);
        editor.commit();
    }

    public boolean isShowBirthdayAnimation() {
        return prefs.getBoolean("ShowBirthdayAnimation", false);
    }

    public void setResetRequestUsingTempPin(boolean resetRequestUsingTempPin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isResetRequestUsingTempPin", resetRequestUsingTempPin);
        editor.commit();
    }

    public boolean isResetRequestUsingTempPin() {
        return prefs.getBoolean("isResetRequestUsingTempPin", false);
    }

    /**
     * Stores the current epoch milliseconds under "LastHit_" plus key; isHitIntervalElapsed
     * compares against this value.
     */
    public void setLastHit(String key) {
        Calendar lastHit = Calendar.getInstance();
        long lastHitInMillis = lastHit.getTimeInMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LastHit_" + key, lastHitInMillis);
        editor.apply();
        editor.commit();
    }

    public final long getLastHit(String key) {
        return prefs.getLong("LastHit_" + key, 0);
    }

    /**
     * With a last hit at 1,000,000 ms and minutes 5, the limit is 1,300,000 ms: at 1,299,999 it
     * returns false, and at 1,300,000 it returns true. minutes 0 returns true at once. The product
     * minutes*60*1000 is computed in int, so minutes must stay at most 35791 for it to fit.
     */
    public boolean isHitIntervalElapsed(String key, int minutes) {
        long lastHitInMillis = getLastHit(key);
        Calendar currentTime = Calendar.getInstance();
        long currentTimeInMillis = currentTime.getTimeInMillis();

        // 0 is the getLastHit default, meaning no hit was recorded for this key, including after
        // resetSessionData cleared prefs; such a key counts as elapsed.
        if (lastHitInMillis == 0) {
            return true;
        }

        if (currentTimeInMillis >= lastHitInMillis + (minutes * 60 * 1000)) {
            return true;
        }

        return false;
    }

    /**
     * Stored in tempPrefs, so the rated state survives resetSessionData.
     */
    public boolean isAppRated() {
        return tempPrefs.getBoolean("isAppRated", false);
    }

    public void setAppRated(boolean appRated) {
        SharedPreferences.Editor tempEditor = tempPrefs.edit();
        tempEditor.putBoolean("isAppRated", appRated);
        tempEditor.commit();
    }

    /**
     * Getter and setter share the key "courseQuizeAttempt"; change both together or a stored value
     * is no longer found.
     */
    public boolean isCourseQuizAttempt() {
        return tempPrefs.getBoolean("courseQuizeAttempt", false);
    }

    public void setCourseQuizAttempt(boolean courseQuizAttempt) {
        SharedPreferences.Editor editor = tempPrefs.edit();
        editor.putBoolean("courseQuizeAttempt", courseQuizAttempt);
        editor.commit();
    }

    /**
     * Works on the application-wide store from ApplicationLoader, not on this instance. The values
     * worth keeping are read first, because the clear below drops every key of prefs. The stored
     * action id must be JSON object text, since getAsJsonObject fails on other JSON. When the
     * action id is "{}", the default, the login configuration, module configuration and Android 11
     * flag are lost with the rest, while the FCM token is written back either way.
     */
    public void resetSessionData() {
        String action = ApplicationLoader.getInstance().getPreferenceStore().getApplicationActionId();
        String mLoginConfiguration = ApplicationLoader.getInstance().getPreferenceStore().getLoginConfiguration();
        String mModuleConfig = ApplicationLoader.getInstance().getPreferenceStore().getModuleConfig();
        boolean android11Upgradation = ApplicationLoader.getInstance().getPreferenceStore().isAndroid11Upgradation();
        // Actions receives the same parsed action data both before and after the clear.
        if (!action.equalsIgnoreCase("{}")) {
            Actions.getInstance().dataSetter(JsonParser.parseString(action).getAsJsonObject());
        }

        String fcmRegistrationToken = ApplicationLoader.getInstance().getPreferenceStore().getFcmRegistrationToken();

        SharedPreferences.Editor editor = ApplicationLoader.getInstance().getPreferenceStore().getPreferences().edit();
        // clear followed by commit empties the main file on disk before returning; tempPrefs is
        // not touched here.
        editor.clear();
        editor.commit();

        // Restores the saved values through their normal setters, so each keeps its usual null
        // handling; a null module config, for example, leaves that key removed.
        if (!action.equalsIgnoreCase("{}")) {
            Actions.getInstance().dataSetter(JsonParser.parseString(action).getAsJsonObject());
            ApplicationLoader.getInstance().getPreferenceStore().setApplicationActionId(action);
            ApplicationLoader.getInstance().getPreferenceStore().setLoginConfiguration(mLoginConfiguration);
            ApplicationLoader.getInstance().getPreferenceStore().setModuleConfig(mModuleConfig);
            ApplicationLoader.getInstance().getPreferenceStore().setAndroid11Upgradation(android11Upgradation);
        }

        // Written after the clear whatever the action id was. A null token removes the key, which
        // matches its state before the clear.
        ApplicationLoader.getInstance().getPreferenceStore().setFcmRegistrationToken(fcmRegistrationToken);
        ContextUtils.refresh(ApplicationLoader.getAppContext());
    }

    /**
     * Waits until the preference file is read, so that the reads after it don't block.
     */
    public void load() {
        prefs.getAll();
    }

    /**
     * The cached response text, or null when absent.
     */
    public String getHomeModulesResponse() {
        return prefs.getString("HomeModulesResponse", null);
    }

    public void setHomeModulesResponse(String homeModulesResponse) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("HomeModulesResponse", homeModulesResponse);
        editor.commit();
    }

    public void setStatisticsActions(String statisticsActions) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("StatisticsActions", statisticsActions);
        editor.commit();
    }

    public void setPost(String post) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Post", post);
        editor.commit();
    }

    /**
     * Tags are stored per module id, joined with ",,".
     */
    public void setSelectedTags(String moduleId, String tags) {
        // One key per module, so moduleId "7" uses "SelectedTags_7".
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SelectedTags_" + moduleId, tags);
        editor.commit();
    }

    /**
     * Each of these wrappers fixes one list name for setListPosition; this one writes
     * "ListPosition_Module".
     */
    public void setModuleScrollPosition(int position) {
        setListPosition("Module", position);
    }

    public void setBroadcastListPosition(int position) {
        setListPosition("Broadcast", position);
    }

    public void setTrainingListPosition(int position) {
        setListPosition("Training", position);
    }

    public void setAwardListPosition(int position) {
        setListPosition("Award", position);
    }

    public void setEventListPosition(int position) {
        setListPosition("Event", position);
    }

    public void setFeedbackListPosition(int position) {
        setListPosition("Feedback", position);
    }

    public void setLibraryListPosition(int position) {
        setListPosition("Library", position);
    }

    public void setChatListPosition(int position) {
        setListPosition("Chat", position);
    }

    public void setSurveyListPosition(int position) {
        setListPosition("Survey", position);
    }

    public void setQuizListPosition(int position) {
        setListPosition("Quiz", position);
    }

    public void setPollListPosition(int position) {
        setListPosition("Poll", position);
    }

    public void setPostListPosition(int position) {
        setListPosition("Post", position);
    }

    public void setAttendanceListPosition(int position) {
        setListPosition("Attendance", position);
    }

    public void setTaskListPosition(int position) {
        setListPosition("Task", position);
    }

    public void setNewsListPosition(int position) {
        setListPosition("News", position);
    }

    public void setRecognitionListPosition(int position) {
        setListPosition("Recognition", position);
    }

    public void setReportListPosition(int position) {
        setListPosition("Report", position);
    }

    public void setAnnouncementListPosition(int position) {
        setListPosition("Announcement", position);
    }

    /**
     * Being final, the key scheme of "ListPosition_" plus the list name cannot be changed by a
     * subclass. Two wrappers that pass the same name would share one slot.
     */
    public final void setListPosition(String list, int position) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ListPosition_" + list, position);
        editor.commit();
    }

    /**
     * The list position last opened, "-1" when none was saved.
     */
    public String getLastOpenedPosition() {
        return prefs.getString("LastOpenedPosition", "-1");
    }

    /**
     * Stored as given; the getter falls back to "-1" only when the key is absent.
     */
    public void setLastOpenedPosition(String position) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LastOpenedPosition", position);
        editor.commit();
    }

    /**
     * Written with commit, so the flag is on disk before the call returns.
     */
    public void setPendingFetch(boolean pendingFetch) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PendingFetch", pendingFetch);
        editor.commit();
    }

    /**
     * Null when no text style is stored; the HTML text getter below behaves the same way.
     */
    public String getTextStyle() {
        return prefs.getString("TextStyle", null);
    }

    public String getHtmlText() {
        return prefs.getString("HtmlText", null);
    }

    /**
     * 1 for the night theme, 0 for the day theme.
     */
    public int getNightMode() {
        return prefs.getInt("NightMode", 0);
    }

    /**
     * The expiry is kept as text and not parsed here; it reads null when none was stored.
     */
    public String getAdfsExpiryDate() {
        return prefs.getString("AdfsExpiryDate", null);
    }
}
