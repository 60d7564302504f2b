/*
 * Static helpers the screens call: platform checks against Build.VERSION, toasts and dialogs,
 * slide transitions, hiding the keyboard and posting work to the main thread. mainHandler is the
 * shared main-looper handler behind runOnMainThread and runDelayed, so their work runs on the UI
 * thread whoever calls them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.application.R;

/**
 * Screen helpers: messages, dialogs, transitions, main-thread posts and the platform checks the
 * screens make.
 */
public class ActivityUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * AsyncTask's thread pool exists from API 11, so tasks may run side by side.
     */
    public static boolean supportsParallelExecution() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Menu items carry their own views (action views) from API 11.
     */
    public static boolean supportsActionViews() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Runtime permission requests apply from API 23.
     */
    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * From API 24 files are shared with other apps through a content URI.
     */
    public static boolean isNougatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static void showMessage(Context context, String message) {
        // A null context, or a null or empty message, shows nothing.
        if (context != null && message != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showErrorDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showDialog(Activity activity, String title, String message, String button,
                                  MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(activity).title(title).content(message).positiveText(button).callback(callback).show();
    }

    public static void animateEnter(Activity activity) {
        // Belongs right after startActivity, as the assessment course screen uses it. animateExit
        // mirrors it for closing a screen.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void animateExit(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The view's window token identifies the window whose soft keyboard is hidden.
     */
    public static void hideKeyboard(android.view.View view) {
        ((android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Acts on the data of a successful answer: shows its "Message" unless silent, and then closes
     * the screen when asked.
     */
    public static void handleResponse(Activity activity, Context context, String data, boolean silent, boolean closeScreen) {
        org.json.JSONObject object = CommonUtils.parse(data);
        // optString gives an empty text when "Message" is missing, and showMessage ignores empty
        // text. A null from parse shows nothing.
        if (!silent && object != null) showMessage(context, object.optString("Message"));
        // The screen closes even when the data did not parse.
        if (closeScreen) activity.finish();
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        // Runs on the main thread after at least delayMillis.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
