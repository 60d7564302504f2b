/*
 * Exposes the content URI that AppContentProvider.uri builds from "targeted".
 */
package unnamed;

import android.net.Uri;

/**
 * Targeted-notification broadcasts.
 */
public class TargetedNotificationContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("targeted");
}
