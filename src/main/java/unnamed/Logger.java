/*
 * Thin wrappers over android.util.Log that pick the level: debug for log, error for error and for
 * log with a Throwable, and info for logEvent and logPair.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log: log for progress and values, error for failures, logEvent and logPair for the
 * remote commands that ask for a log line.
 */
public class Logger {

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void logEvent(String tag, String source, String event, boolean remote) {
        // logEvent(t, "push", "open", true) writes "open : push (remote)".
        Log.i(tag, event + " : " + source + (remote ? " (remote)" : ""));
    }

    public static void logPair(String tag, String key, String value) {
        Log.i(tag, key + " = " + value);
    }
}
