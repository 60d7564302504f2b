/*
 * Ties DisplayCallback to feedback: when storing completes, FeedbackDisplayTask is built with this
 * callback and run on the main thread.
 */
package com.application.ui.service;

import com.application.beans.FcmTuple;

/**
 * Posts the stored feedback push's notification (FeedbackDisplayTask).
 */
public class FeedbackCallback extends DisplayCallback {

    public FeedbackCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        super(service, tuple, type);
    }

    @Override
    public Runnable displayTask() {
        return new FeedbackDisplayTask(this);
    }
}
