/*
 * Content URI of the banner table, served by AppContentProvider.
 */
package unnamed;

import android.net.Uri;

/**
 * The home banners.
 */
public class BannerContract {
    public static final Uri CONTENT_URI = AppContentProvider.uri("banner");
}
