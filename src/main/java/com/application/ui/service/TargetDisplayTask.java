/*
 * Shows a notification labelled "TargetedNotification" for a stored item and then tracks a
 * delivered "Display" action, using its callback's tuple and numeric type. Both IDs must parse as
 * integers, or run throws before anything is shown or tracked.
 */
package com.application.ui.service;

import com.application.beans.Actions;

import unnamed.AnalyticsTracker;
import unnamed.AppTracker;

public class TargetDisplayTask implements Runnable {

    public final TargetCallback callback;

    public TargetDisplayTask(TargetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppTracker.getInstance().showNotification(Integer.parseInt(callback.tuple.getBroadcastID()), Integer.parseInt(callback.tuple.getModuleID()),
                "TargetedNotification", callback.type, callback.tuple.getTitle(), callback.tuple.getMessage(), callback.tuple.getPreviewImage());
        AnalyticsTracker.trackAction(callback.tuple.getBroadcastID(), callback.tuple.getModuleID(), Actions.getInstance().getDelivered(),
                "Display");
    }
}
