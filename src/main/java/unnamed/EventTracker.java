/*
 * Packs an event into four strings, then sends them to AnalyticsService.record in slot order; slot
 * 0 joins category and action id with a space, so "like" and "12" give "like 12".
 */
package unnamed;

import analytics.AnalyticsService;

/**
 * Content events (a like, a read, a share) for the analytics service.
 */
public class EventTracker {

    public static String[] buildEvent(String moduleId, String category, String actionId, String broadcastId, String title) {
        return new String[]{category + " " + actionId, moduleId, broadcastId, title};
    }

    public static void sendEvent(String[] event) {
        AnalyticsService.record(event[0], event[1], event[2], event[3]);
    }
}
