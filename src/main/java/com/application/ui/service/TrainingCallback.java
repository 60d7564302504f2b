/*
 * Ties DisplayCallback to training: when storing completes, TrainingDisplayTask is built with this
 * callback and run on the main thread.
 */
package com.application.ui.service;

import com.application.beans.FcmTuple;

/**
 * Posts the stored training push's notification (TrainingDisplayTask).
 */
public class TrainingCallback extends DisplayCallback {

    public TrainingCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        super(service, tuple, type);
    }

    @Override
    public Runnable displayTask() {
        return new TrainingDisplayTask(this);
    }
}
