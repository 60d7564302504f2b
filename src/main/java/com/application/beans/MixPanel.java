/*
 * Sends analytics events through one shared instance. Each method shapes the event name and its
 * extra values and passes them straight to AnalyticsService.record.
 */
package com.application.beans;

import analytics.AnalyticsService;

/**
 * Product analytics: screens visited and actions taken, handed to the analytics service.
 */
public class MixPanel {

    public static final MixPanel instance = new MixPanel();

    public static MixPanel getInstance() {
        return instance;
    }

    public void actionPerformed(String eventName, String... properties) {
        AnalyticsService.record(eventName, properties);
    }

    public void screenVisited(String screenName, String moduleId, String broadcastId, String title) {
        // The event name is the screen name plus " Visited", so "Home" is recorded as "Home
        // Visited".
        AnalyticsService.record(screenName + " Visited", moduleId, broadcastId, title);
    }

    public void screenVisitedDetails(String moduleId, Universal universal, int position) {
        // For broadcast "12" titled "News" at position 3, this records "12 - News - Details
        // Visited" with the module id and "3". The universal argument must not be null.
        AnalyticsService.record(universal.getBroadcastID() + " - " + universal.getTitle() + " - Details Visited", moduleId,
                String.valueOf(position));
    }
}
