/*
 * Shared setup and toolbar behaviour for broadcast detail screens. A subclass calls initializeBase
 * after setting its layout, then setupActionBar, then binds its content and calls setupToolbar,
 * loadModule and the stats and bookmark methods, which only change the views found earlier.
 * Bookmarks live in one comma-separated preference string of moduleId:broadcastId keys.
 * SessionTracker measures the time between start and stop and reports it to AnalyticsService.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.application.R;
import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;
import com.cocosw.bottomsheet.BottomSheet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import analytics.AnalyticsService;

/**
 * A broadcast's detail screen: the toolbar with close, like, share and bookmark icons, the module
 * date line and banner, the counts, and the share sheet.
 */
public class BaseActivity2 extends BaseActivity implements MenuHelper.BannerListener {

    /**
     * Times how long the screen is in front, for analytics.
     */
    public static class SessionTracker {
        /**
         * Wall-clock milliseconds set by start; stop reports the difference, so start must have
         * run first.
         */
        public long startTime;

        public void start(Activity activity) {
            startTime = System.currentTimeMillis();
        }

        public void stop(Activity activity) {
            // Recorded under "Time on " plus the activity's class name, with the elapsed
            // milliseconds as text, for example 4200 after 4.2 seconds.
            AnalyticsService.record("Time on " + activity.getClass().getSimpleName(),
                    String.valueOf(System.currentTimeMillis() - startTime));
        }
    }

    public ImageView likeIcon, shareIcon, bookmarkIcon, closeButton;
    public TextView dateText, titleView;
    public ViewGroup bannerContainer;
    public Toolbar toolbar;
    public boolean isCommentEnabled;
    public final SessionTracker sessionTracker = new SessionTracker();

    /**
     * Must run after setContentView, because every lookup uses findViewById on the inflated
     * layout, and the other methods here use these fields.
     */
    public void initializeBase() {
        initActivity();
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        closeButton = findViewById(R.id.close_button);
        likeIcon = findViewById(R.id.like_icon);
        shareIcon = findViewById(R.id.share_icon);
        bookmarkIcon = findViewById(R.id.bookmark_icon);
        dateText = findViewById(R.id.date_text);
        bannerContainer = findViewById(R.id.banner_container);
    }

    public void setupActionBar() {
        setSupportActionBar(toolbar);
    }

    /**
     * The toolbar shows its icons once the content is bound.
     */
    public void setupToolbar() {
        likeIcon.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);
        bookmarkIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The toolbar carries the title of the content's module.
     */
    public void loadModule(String moduleId) {
        titleView.setText(CommonUtils.getModuleTitle(moduleId));
    }

    public void updateStatsView(String category, boolean liked, boolean hideStats) {
        likeIcon.setImageResource(liked ? R.drawable.ic_like_on : R.drawable.ic_like_off);
        likeIcon.setVisibility(hideStats ? View.GONE : View.VISIBLE);
    }

    public void showLikeAnimation(Activity activity, int drawable) {
        likeIcon.setImageResource(drawable);
        // Scales around the icon's centre up to 1.4 times its size over 300 ms, then back once in
        // reverse, 600 ms in all. The pivot uses the laid-out size, so before layout it sits at
        // the top-left corner.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, likeIcon.getWidth() / 2f, likeIcon.getHeight() / 2f);
        animation.setDuration(300);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        likeIcon.startAnimation(animation);
    }

    /**
     * Redraws the toolbar icons after an action changed the content's state.
     */
    public void refreshActions() {
        likeIcon.invalidate();
        bookmarkIcon.invalidate();
    }

    /**
     * Views are reported when the server asks for activity stats, and on a first open.
     */
    public boolean shouldSendViewAction(boolean alreadyRead) {
        // When alreadyRead is false, the result is true; when it is true, the view is reported
        // only if the active-user stats preference allows it.
        return !alreadyRead || ApplicationLoader.getInstance().getPreferenceStore().isUserActiveStatsReportAllowed();
    }

    public boolean isFileDownloaded(String path) {
        return CommonUtils.fileExists(path);
    }

    /**
     * Returns a fresh set on each call, so changes to it are kept only once written back with
     * PreferenceUtils.putString; a missing or empty preference gives an empty set.
     */
    public final Set<String> getBookmarks() {
        String stored = PreferenceUtils.getString(this, "Bookmarks");
        Set<String> bookmarks = new HashSet<>();
        if (stored != null && !stored.isEmpty()) {
            for (String key : stored.split(",")) bookmarks.add(key);
        }
        return bookmarks;
    }

    /**
     * Shows whether the content is bookmarked; with toggle, bookmarks or un-bookmarks it first.
     */
    public void applyUniversal(Universal universal, boolean toggle) {
        Set<String> bookmarks = getBookmarks();
        String key = universal.getModuleID() + ":" + universal.getBroadcastID();
        // remove returns false when the key was absent, and only then is the key added, so one
        // call flips the state. With "3:12" stored, toggling 3:12 leaves an empty string stored
        // and shows the off icon.
        if (toggle && !bookmarks.remove(key)) bookmarks.add(key);
        // The set is a HashSet, so the stored order of keys can change between writes;
        // getBookmarks ignores the order.
        if (toggle) PreferenceUtils.putString(this, "Bookmarks", String.join(",", bookmarks));
        bookmarkIcon.setImageResource(bookmarks.contains(key) ? R.drawable.ic_bookmark_on : R.drawable.ic_bookmark_off);
    }

    /**
     * Lists in the sheet the apps that take shared text; picking one sends them the text.
     */
    public void addShareText(BottomSheet.Builder builder, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(share, 0);
        for (int i = 0; i < apps.size(); i++) {
            Drawable icon = apps.get(i).loadIcon(getPackageManager());
            // Each sheet item's id is its index in apps, and the listener below relies on that to
            // find the chosen app.
            builder.sheet(i, icon, apps.get(i).loadLabel(getPackageManager()));
        }
        // The chosen app is started with a copy of the share intent aimed at its exact activity,
        // so no system chooser appears.
        builder.listener((dialog, which) -> startActivity(new Intent(share).setClassName(
                apps.get(which).activityInfo.packageName, apps.get(which).activityInfo.name)));
    }

    @Override
    public void onMessage(String message) {
        ActivityUtils.showMessage(this, message);
    }

    @Override
    public void onCancel() {
    }
}
