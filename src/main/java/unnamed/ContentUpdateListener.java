/*
 * The empty default body lets implementers override only when they react to an update.
 */
package unnamed;

/**
 * Told by the host when the content behind a tab changed (a language change, for one).
 */
public interface ContentUpdateListener {
    default void onContentUpdate(int code, String id, String data, boolean flag) {
    }
}
