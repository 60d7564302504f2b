/*
 * Forwards to AnalyticsService.record. trackScreen puts "Screen " before the name and labels it
 * with the activity's simple class name, or null when there is no activity; trackEvent passes both
 * values unchanged.
 */
package unnamed;

import android.app.Activity;

import analytics.AnalyticsService;

/**
 * Screen views and named events, handed to the analytics service.
 */
public class ScreenTracker {

    public static void trackScreen(String screenName, Activity activity) {
        AnalyticsService.record("Screen " + screenName, activity == null ? null : activity.getClass().getSimpleName());
    }

    public static void trackEvent(String eventName, String label) {
        AnalyticsService.record(eventName, label);
    }
}
