/*
 * Static helpers that screens and services call directly, plus some process-wide state: one
 * background thread queue, a two-thread executor and a single shared progress dialog. Server
 * answers are parsed as JSON objects and judged by their success flag or status_code. Stored
 * preference strings for home modules and the offline queue are read back as objects holding a
 * "data" array. The offline queue is rewritten as a whole on every change, which is why its
 * methods are synchronized on the class. Module lookups go from a stored module, found by id or
 * name, to the BROADCAST_TYPES and TYPE_CODES tables and from there to the screen to open.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.application.beans.ModuleConfig;
import com.application.beans.OfflineSync;
import com.application.beans.Universal;
import com.application.ui.activity.BirthdayActivity;
import com.application.ui.activity.DashboardActivity;
import com.application.ui.activity.DiscussionForumSearchActivity;
import com.application.ui.activity.GifDetailActivity;
import com.application.ui.activity.ManagerCourseCompletionDashboard;
import com.application.ui.activity.MotherActivity;
import com.application.ui.croma.AssessmentCourseActivityCroma;
import com.application.ui.croma.AssessmentRecyclerActivity;
import com.application.utils.ApplicationLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.AnalyticsService;

/**
 * Shared helpers of the screens and services: network and response checks, module lookups,
 * content types, dates, files and the offline request queue.
 */
public class CommonUtils {

    /**
     * Used as the log tag and passed as the tag of HttpHelper calls.
     */
    public static final String TAG = CommonUtils.class.getSimpleName();
    /**
     * Pattern of the server's date-times, e.g. "2024-05-01 14:30:00"; parseTimestamp and
     * formatDate use it.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Content type names and their codes, as notifications and broadcasts name them.
     */
    public static final String[][] TYPE_CODES = {{"Image", "2"}, {"GIF", "3"}, {"Feedback", "10"},
            {"BirthdayNotification", "19"}, {"Generic Notification", "30"}, {"QuestionBank", "33"}, {"home", "34"},
            {"Grievance", "35"}, {"DiscussionForum", "44"}, {"LiveStream", "45"}};

    /**
     * Module names and the broadcast type (the screens' category) of their content.
     */
    public static final String[][] BROADCAST_TYPES = {{"Announcement", "mobcast"}, {"OnBoarding", "onBoarding"},
            {"Recruitment", "Recruitment"}, {"Course", "training"}, {"QuestionBank", "QuestionBank"}, {"Event", "event"},
            {"Conference", "conference"}, {"Feedback", "feedback"}, {"TargetedNotification", "TargetedNotification"},
            {"Award", "award"}, {"Todo", "todo"}, {"CustomTodo", "custom-todo"}, {"CustomTodoApproval", "custom-todo-approval"},
            {"CustomLeaderboard", "CustomLeaderboard"}, {"Birthday", "Birthday"}};

    /**
     * Backed by a single thread, so posted tasks run one at a time in the order they were posted;
     * logout uses it for its server call.
     */
    public static Handler backgroundQueue;
    // Shared worker for the downloads that screens start
    public static final java.util.concurrent.Executor executor = java.util.concurrent.Executors.newFixedThreadPool(2);
    /**
     * One dialog is shared across all screens; showProgressDialog replaces any that is already
     * showing.
     */
    public static ProgressDialog progressDialog;

    static {
        // Started in the static initializer, so the queue exists before any helper runs; nothing
        // here ever quits it.
        HandlerThread thread = new HandlerThread("background-queue");
        thread.start();
        // getLooper waits until the new thread has prepared its looper, so the Handler is never
        // built on a null looper.
        backgroundQueue = new Handler(thread.getLooper());
    }

    // ----- network and responses -----

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationLoader.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static JSONObject parse(String response) {
        try {
            // Empty text, or text that is not a JSON object such as an array or an HTML error
            // page, gives null instead of an exception.
            return TextUtils.isEmpty(response) ? null : new JSONObject(response);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True for a JSON answer that reports success (success true, or status_code 200 without a
     * success flag).
     */
    public static boolean isValidResponse(String response) {
        JSONObject object = parse(response);
        // The success flag wins when it is present. Example: {"success":false,"status_code":200}
        // is false, while {"status_code":200} alone is true.
        return object != null && (object.has("success") ? object.optBoolean("success") : object.optInt("status_code") == 200);
    }

    /**
     * The message of any answer, "" when it has none.
     */
    public static String getResponseMessage(String response) {
        JSONObject object = parse(response);
        return object == null ? "" : object.optString("message", "");
    }

    /**
     * The message of a failed answer, "" for a successful one. An empty or unreadable answer gets a
     * general message.
     */
    public static String getErrorMessage(String response) {
        // The checks run in order: an unreadable answer gets the general text, a successful answer
        // gets "", and otherwise "message" is used.
        JSONObject object = parse(response);
        if (object == null) {
            return "Something went wrong. Please try again in a few minutes.";
        }
        if (isValidResponse(response)) {
            return "";
        }
        // Falls back to "errorMessage" when "message" is absent; e.g.
        // {"success":false,"errorMessage":"Expired"} gives "Expired".
        return object.optString("message", object.optString("errorMessage", ""));
    }

    /**
     * The "data" of an answer as text, "" without one.
     */
    public static String getResponseData(String response) {
        JSONObject object = parse(response);
        // isNull covers both an absent key and JSON null. An object or array under "data" comes
        // back as its JSON text.
        return object == null || object.isNull("data") ? "" : String.valueOf(object.opt("data"));
    }

    // ----- offline queue -----

    /**
     * Keeps a request that can't go now; sendOfflineRequests sends it once the network is back.
     */
    public static synchronized void saveOfflineRequest(String url, String json, int method) {
        // Reads the whole queue, appends to it and writes it back; synchronized so that two
        // callers cannot each overwrite the other's addition. The HTTP method is stored as text.
        ArrayList<OfflineSync> queue = getOfflineRequests();
        queue.add(new OfflineSync(url, json, String.valueOf(method), "0"));
        // Stores the whole queue as one payload object whose "data" array getOfflineRequests reads
        // back.
        ApplicationLoader.getInstance().getPreferenceStore()
                .setBackUpOfflineSync(ApiRequestBodies.buildOfflineSyncsPayload(queue).toString());
    }

    public static synchronized ArrayList<OfflineSync> getOfflineRequests() {
        ArrayList<OfflineSync> queue = new ArrayList<>();
        try {
            String stored = ApplicationLoader.getInstance().getPreferenceStore().getBackUpOfflineSync();
            // An empty preference gives an empty queue. A malformed entry throws, and the list
            // then keeps only the entries read before it.
            JSONArray array = TextUtils.isEmpty(stored) ? new JSONArray() : new JSONObject(stored).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                queue.add(new OfflineSync(item.getString("OfflineSyncURL"), item.getString("OfflineSyncJSON"),
                        item.getString("OfflineSyncRequestType"), item.getString("OfflineSyncFlag")));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return queue;
    }

    /**
     * Sends the queued requests in order; those that still fail stay queued.
     */
    public static synchronized void sendOfflineRequests() {
        ArrayList<OfflineSync> queue = getOfflineRequests();
        ArrayList<OfflineSync> failed = new ArrayList<>();
        // Runs on the calling thread, in queue order.
        for (OfflineSync request : queue) {
            try {
                // Only a call that throws counts as failed. An answer that reports an error
                // without throwing counts as sent and leaves the queue, and a stored method that
                // is not a number lands in failed.
                HttpHelper.post(request.getmURL(), request.getmJSON(), Integer.parseInt(request.getmRequestType()), TAG);
            } catch (Exception e) {
                Logger.error(TAG, e);
                failed.add(request);
            }
        }
        // Writing null clears the stored queue once every request has gone.
        ApplicationLoader.getInstance().getPreferenceStore().setBackUpOfflineSync(
                failed.isEmpty() ? null : ApiRequestBodies.buildOfflineSyncsPayload(failed).toString());
    }

    // ----- modules and content types -----

    public static JSONArray getModules() {
        try {
            String modules = ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse();
            // An empty or unreadable stored answer gives an empty array, so lookups simply find
            // nothing.
            return TextUtils.isEmpty(modules) ? new JSONArray() : new JSONObject(modules).getJSONArray("data");
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new JSONArray();
        }
    }

    /**
     * The stored module whose id or name is the given text, or null.
     */
    public static JSONObject findModule(String idOrName) {
        JSONArray modules = getModules();
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.optJSONObject(i);
            // Ids match exactly and names match ignoring case; the first match in stored order
            // wins.
            if (module != null && (module.optString("ModuleID").equals(idOrName) || module.optString("ModuleName").equalsIgnoreCase(idOrName))) {
                return module;
            }
        }
        return null;
    }

    /**
     * The id of the module with this name, "-1" when none is stored.
     */
    public static String getModuleId(String moduleName) {
        JSONObject module = findModule(moduleName);
        // "-1" stands for no stored module.
        return module == null ? "-1" : module.optString("ModuleID");
    }

    /**
     * The name the user sees for a module given by id or name; the given text when none is stored.
     */
    public static String getModuleTitle(String idOrName) {
        JSONObject module = findModule(idOrName);
        // optString falls back to the given text when ModuleClientName is absent.
        return module == null ? idOrName : module.optString("ModuleClientName", idOrName);
    }

    /**
     * The module's name (its kind, such as "QuestionBank") for a module id, "" when none is stored.
     */
    public static String getModuleTypeName(String moduleId) {
        JSONObject module = findModule(moduleId);
        return module == null ? "" : module.optString("ModuleName");
    }

    /**
     * The broadcast type of a module id, "" for a module whose content is no broadcast.
     */
    public static String getBroadcastType(String moduleId) {
        // Example: a module whose ModuleName is "Course" gives "training".
        return getCategoryName(getModuleTypeName(moduleId));
    }

    /**
     * Returns the row index in BROADCAST_TYPES as the category id, e.g. "Event" gives 5; -1 when
     * the module's name is not in the table.
     */
    public static int getCategoryId(int moduleId) {
        String name = getModuleTypeName(String.valueOf(moduleId));
        for (int i = 0; i < BROADCAST_TYPES.length; i++) {
            if (BROADCAST_TYPES[i][0].equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    public static String getCategoryName(int categoryId) {
        // The inverse of getCategoryId. A negative id gives "", and an id at or past the table's
        // length throws, so ids should come from getCategoryId.
        return categoryId < 0 ? "" : BROADCAST_TYPES[categoryId][1];
    }

    public static String getCategoryName(String moduleName) {
        for (String[] type : BROADCAST_TYPES) {
            // Matches either column, so a broadcast type in any case comes back in its stored
            // form, e.g. "TRAINING" gives "training".
            if (type[0].equalsIgnoreCase(moduleName) || type[1].equalsIgnoreCase(moduleName)) return type[1];
        }
        return "";
    }

    /**
     * The code of a content type name, 0 for an unknown one.
     */
    public static int parseTypeId(String typeName) {
        for (String[] type : TYPE_CODES) {
            // Example: "gif" gives 3.
            if (type[0].equalsIgnoreCase(typeName)) return Integer.parseInt(type[1]);
        }
        return 0;
    }

    /**
     * The screen that shows content of a type code; null for a code without a screen.
     */
    public static Intent getIntentForType(Context context, int typeCode) {
        // The codes are those of TYPE_CODES. Any other code gives null, which callers must check
        // before openContent, since that method calls putExtra on the intent it receives.
        switch (typeCode) {
            case 2:
            case 3:
                return new Intent(context, GifDetailActivity.class);
            case 19:
                return new Intent(context, BirthdayActivity.class);
            case 33:
                return new Intent(context, AssessmentCourseActivityCroma.class);
            case 44:
                return new Intent(context, DiscussionForumSearchActivity.class);
            case 10:
            case 30:
            case 34:
            case 35:
            case 45:
                return new Intent(context, MotherActivity.class);
            default:
                return null;
        }
    }

    /**
     * Opens stored content with the intent chosen for its type.
     */
    public static void openContent(Activity activity, Intent intent, Universal content, int requestCode) {
        // The content goes in under "universal_object" together with its broadcast and module ids.
        intent.putExtra("universal_object", content);
        intent.putExtra("id", content.getBroadcastID());
        intent.putExtra("moduleId", content.getModuleID());
        activity.startActivity(intent);
        ActivityUtils.animateEnter(activity);
    }

    /**
     * Opens the screen of a home-grid module by its name.
     */
    public static void openModule(Activity activity, ModuleConfig config) {
        Class<?> screen;
        // A null name becomes "" because a switch on a null String throws.
        String name = config.getmName() == null ? "" : config.getmName();
        // Unlike findModule, these names are compared case-sensitively.
        switch (name) {
            case "QuestionBank":
                screen = AssessmentRecyclerActivity.class;
                break;
            case "Birthday":
            case "Anniversary":
                screen = BirthdayActivity.class;
                break;
            case "Dashboard":
                screen = DashboardActivity.class;
                break;
            case "ManagerDashboard":
                screen = ManagerCourseCompletionDashboard.class;
                break;
            case "DiscussionForum":
                screen = DiscussionForumSearchActivity.class;
                break;
            default:
                // A module without a screen here only shows its client name and opens nothing.
                ActivityUtils.showMessage(activity, config.getmClientName());
                return;
        }
        Intent intent = new Intent(activity, screen);
        intent.putExtra("moduleId", config.getmModuleID());
        intent.putExtra("title", config.getmClientName());
        // Example: "QuestionBank" gives "QuestionBank" and "Dashboard" gives "".
        intent.putExtra("category", getCategoryName(name));
        intent.putExtra("TagList", config.getBroadcastTags());
        activity.startActivity(intent);
        ActivityUtils.animateEnter(activity);
    }

    public static String getClientName(JSONObject group) {
        // Falls back to GroupName when GroupClientName is absent.
        return group.optString("GroupClientName", group.optString("GroupName"));
    }

    public static int getUnreadCount(Context context) {
        // Counts rows whose read column is not the text "true".
        Cursor cursor = context.getContentResolver().query(NotificationProvider.CONTENT_URI, null,
                "_notification_is_read != ?", new String[]{"true"}, null);
        int count = cursor == null ? 0 : cursor.getCount();
        // Closed here because only the count is needed.
        if (cursor != null) cursor.close();
        return count;
    }

    // ----- dates -----

    public static long parseTimestamp(String dateTime) {
        try {
            // A new formatter is made per call because SimpleDateFormat instances are not
            // thread-safe. It parses in the device time zone, and null or badly shaped text gives
            // 0.
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH).parse(dateTime).getTime();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return 0;
        }
    }

    public static String formatTimeAgo(long time) {
        // Relative to now at minute resolution, e.g. "5 minutes ago".
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * "dd MMM yyyy, hh:mm a" from a date and a time such as "2024-05-01" and "14:30:00".
     */
    public static String formatDate(String date, String time) {
        try {
            // Example: "2024-05-01" and "14:30:00" give "01 May 2024, 02:30 PM"; input that does
            // not parse is returned as it was given.
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(
                    new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH).parse(date + " " + time));
        } catch (Exception e) {
            return date + " " + time;
        }
    }

    /**
     * The list header of a day: "Today", "Yesterday", or the date.
     */
    public static String getHeaderDate(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        // Compares the year and day of year in the device time zone.
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "Today";
        }
        // Moving a copy of today back one day handles the turn of the year; for a time on 31 Dec
        // this still yields "Yesterday" on 1 Jan.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday";
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day.getTime());
    }

    // ----- device and app -----

    public static android.content.pm.PackageInfo getPackageInfo() {
        try {
            Context context = ApplicationLoader.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.error(TAG, e);
            // On failure an empty PackageInfo is returned, so getAppVersion gives null and
            // getBuildLabel gives "Build 0 ".
            return new android.content.pm.PackageInfo();
        }
    }

    public static String getAppVersion() {
        return getPackageInfo().versionName;
    }

    public static String getBuildLabel() {
        return "Build " + getPackageInfo().versionCode + " ";
    }

    public static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceId() {
        return android.provider.Settings.Secure.getString(ApplicationLoader.getAppContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceSize() {
        android.util.DisplayMetrics metrics = ApplicationLoader.getAppContext().getResources().getDisplayMetrics();
        // Sizes follow the current orientation, e.g. "1080x2340" in portrait.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The password's SHA-256 digest in hex.
     */
    public static String encodePassword(String password) throws Exception {
        // Each byte becomes two lowercase hex digits, giving 64 characters.
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String getDeveloperDialogText() {
        return "Enter the developer password to enable developer options.";
    }

    public static Typeface getTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static void applyFont(TextView view) {
        view.setTypeface(getTypeface());
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by the screen density and truncates; 16 dp at density 2.0 gives 32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // ----- session -----

    /**
     * Signs the user out: tells the server (with the session's details, read before they go), then
     * clears the session and, with clearFiles, the app's files. The reason code goes to analytics.
     */
    public static void logout(Context context, boolean clearFiles, int reasonCode) {
        // The session is cleared below before the request leaves, so it carries its token with it.
        final JSONObject body = ApiRequestBodies.buildLogoutPayload();
        // Read before resetSessionData below clears it.
        final String authorization = "Bearer " + ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken();
        // Queued so that logout returns at once; the request may run after the local data below is
        // gone.
        backgroundQueue.post(() -> {
            try {
                HttpHelper.request(1, "https://portal.example/api/employee/logout", body, TAG, "Authorization", authorization);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        });
        AnalyticsService.record("Logout", String.valueOf(reasonCode));
        ApplicationLoader.getInstance().getPreferenceStore().resetSessionData();
        // Removes every stored notification row.
        context.getContentResolver().delete(NotificationProvider.CONTENT_URI, null, null);
        if (clearFiles) {
            clearAppCache();
            // With clearFiles, the cache folder is emptied first and then everything under
            // ROOT_PATH.
            deleteRecursively(new File(PathConstants.ROOT_PATH));
        }
    }

    public static void showProgressDialog(Activity activity, String message) {
        // Dismisses any earlier dialog so that only one shows at a time.
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        try {
            // dismiss can throw once the dialog's window is gone; the exception is caught, so the
            // field is still cleared below.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        progressDialog = null;
    }

    // ----- files -----

    public static void clearAppCache() {
        deleteRecursively(ApplicationLoader.getAppContext().getCacheDir());
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursively(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Runs after the children are gone, since a folder that is not empty cannot be deleted;
        // failures are ignored.
        file.delete();
    }

    /**
     * Where a file of a kind (0 content, 12 profile picture) is kept: under the cache folder when
     * cached, else under the data folder.
     */
    public static String getFilePath(int fileType, boolean cached, String fileName) {
        // Example: kind 12, cached, "a.png" gives CACHE_PATH/12/a.png. The folder is created on
        // each call if it is missing.
        File folder = new File(cached ? PathConstants.CACHE_PATH : PathConstants.DATA_PATH, String.valueOf(fileType));
        folder.mkdirs();
        return new File(folder, fileName).getPath();
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String path = Uri.parse(url).getLastPathSegment();
        // The query part is ignored, so a URL ending in "/files/report.pdf?v=2" gives
        // "report.pdf". A URL with no path segment falls back to its hash code as text.
        return path == null ? String.valueOf(url.hashCode()) : path;
    }

    public static String getLocalPath(String url) {
        // Kind 0 in the data folder; two URLs that share a file name map to the same path.
        return getFilePath(0, false, getFileName(url));
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The file path behind a file or content URI.
     */
    public static String getPathFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // try-with-resources closes the cursor; the DATA column holds the file path.
        try (Cursor cursor = ApplicationLoader.getAppContext().getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Falls back to the URI's own path when no row or column is found.
        return uri.getPath();
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws Exception {
        // The parent folders are made first so the stream can open.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A count for display: 999 stays "999", 1200 becomes "1.2K", 2500000 "2.5M". Text that is no
     * number is shown as it is.
     */
    public static String formatCount(String count) {
        try {
            long value = Long.parseLong(count);
            if (value < 1000) return String.valueOf(value);
            // Example: 1049999 gives "1050K". 999999 rounds to "1000.0K" and becomes "1000K", not
            // "1M".
            if (value < 1000000) return String.format(Locale.ENGLISH, "%.1fK", value / 1000.0).replace(".0K", "K");
            return String.format(Locale.ENGLISH, "%.1fM", value / 1000000.0).replace(".0M", "M");
        } catch (Exception e) {
            return count;
        }
    }

    public static int getScreenHeight() {
        return ApplicationLoader.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static void showSnackbar(Activity activity, android.view.View view, String message, int type) {
        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(view,
                message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
        // Only the error type gets the unread colour; other types keep the default look.
        if (type == Constants.SNACKBAR_TYPE_ERROR) {
            snackbar.getView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, com.application.R.color.unread));
        }
        snackbar.show();
    }

    /**
     * Where a content screen opened from a notification goes back to: the main screen.
     */
    public static Intent getListIntent(Activity activity, String category, String moduleId, String groupType, String groupId,
                                       String tagId, boolean fromNotificationCenter, boolean fromNotification) {
        Intent intent = new Intent(activity, MotherActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("isFromNotification", fromNotificationCenter || fromNotification);
        // CLEAR_TOP brings an existing MotherActivity to the front and finishes the screens above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Downloads a file to the path (on the calling thread); true when it arrived whole.
     */
    public static boolean downloadFile(int fileType, boolean overwrite, boolean notify, String url, String path) {
        // Without overwrite, an existing file counts as done and nothing is downloaded; an empty
        // URL only reports whether the file exists.
        if (TextUtils.isEmpty(url) || (!overwrite && fileExists(path))) return fileExists(path);
        // The file is written to ".part" first and renamed only when complete, so a partial
        // download never sits at the target path.
        File target = new File(path), part = new File(path + ".part");
        try {
            target.getParentFile().mkdirs();
            java.net.HttpURLConnection connection = HttpHelper.open(0, url, TAG);
            // Any status other than 200 fails before a part file is created.
            if (connection.getResponseCode() != 200) return false;
            try (java.io.InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
            }
            // A failed rename gives false.
            return part.renameTo(target);
        } catch (Exception e) {
            Logger.error(TAG, e);
            part.delete();
            return false;
        }
    }

    /**
     * Milliseconds since the epoch of a date and time such as "2024-05-01" and "14:30:00"; 0 when
     * they don't parse.
     */
    public static long toUnixTime(String date, String time) {
        // Example: "2024-05-01" and "14:30:00" are parsed as "2024-05-01 14:30:00".
        return parseTimestamp(date + " " + time);
    }

    /**
     * The content-expiry setting, a number of days from now, as epoch milliseconds.
     */
    public static long parseExpiryMillis(String expiryDays) {
        // Example: " 7 " gives now plus 7 × 86400000. Text that is not a number throws
        // NumberFormatException to the caller.
        return System.currentTimeMillis() + Long.parseLong(expiryDays.trim()) * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * "By <author> on <date>" for a list row.
     */
    public static String formatBy(String by, String date, String time) {
        return "By " + by + " on " + formatDate(date, time);
    }

    /**
     * A time limit in seconds as "1 hr 5 min", "20 min" or "45 sec".
     */
    public static String formatDuration(long seconds) {
        // Example: 3900 gives "1 hr 5 min" and 3600 gives "1 hr". 125 gives "2 min", dropping the
        // leftover seconds, and 59 gives "59 sec".
        long hours = seconds / 3600, minutes = seconds % 3600 / 60;
        if (hours > 0) return hours + " hr" + (minutes > 0 ? " " + minutes + " min" : "");
        return minutes > 0 ? minutes + " min" : seconds + " sec";
    }

    public static int getDividerColor() {
        return androidx.core.content.ContextCompat.getColor(ApplicationLoader.getAppContext(), com.application.R.color.light_grey);
    }

    /**
     * The app came to the front: the time is kept.
     */
    public static void onActivityResumed(Activity activity) {
        ApplicationLoader.getInstance().getPreferenceStore().setLastAppOpenTimeStamp(System.currentTimeMillis());
    }

    public static int getAccentColor() {
        return androidx.core.content.ContextCompat.getColor(ApplicationLoader.getAppContext(), com.application.R.color.colorAccent);
    }

    /**
     * Seconds left as "hh:mm:ss", for quizzes over an hour.
     */
    public static String formatTimeLong(long seconds) {
        // Example: 3725 gives "01:02:05".
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String formatTimeShort(long seconds) {
        // Minutes are not capped at 59, so 3725 gives "62:05".
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds taken as "mm:ss min".
     */
    public static String formatDateTime(long seconds) {
        return formatTimeShort(seconds) + " min";
    }

    /**
     * Starts a sync in the background (code 101: everything waiting).
     */
    public static void triggerSync(Context context, int code) {
        // The code travels in the "id" extra.
        context.startService(new Intent(context, com.application.ui.service.SyncService.class).putExtra("id", code));
    }

    /**
     * Starts the app again from its launcher, on a fresh task.
     */
    public static void restartApp(Context context) {
        // null when the package has no launcher activity, in which case nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK takes effect only together with NEW_TASK, and NEW_TASK also lets a
            // non-activity context start the screen.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
