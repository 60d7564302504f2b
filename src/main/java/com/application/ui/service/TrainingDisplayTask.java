/*
 * Shows a notification labelled "training" for a stored item and then tracks a delivered "Display"
 * action, reading the tuple and numeric type from its callback. Both IDs must parse as integers,
 * or run throws before anything is shown or tracked.
 */
package com.application.ui.service;

import com.application.beans.Actions;

import unnamed.AnalyticsTracker;
import unnamed.AppTracker;

public class TrainingDisplayTask implements Runnable {

    public final TrainingCallback callback;

    public TrainingDisplayTask(TrainingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppTracker.getInstance().showNotification(Integer.parseInt(callback.tuple.getBroadcastID()), Integer.parseInt(callback.tuple.getModuleID()),
                "training", callback.type, callback.tuple.getTitle(), callback.tuple.getMessage(), callback.tuple.getPreviewImage());
        AnalyticsTracker.trackAction(callback.tuple.getBroadcastID(), callback.tuple.getModuleID(), Actions.getInstance().getDelivered(),
                "Display");
    }
}
