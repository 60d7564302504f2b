/*
 * Ties DisplayCallback to targets: when storing completes, TargetDisplayTask is built with this
 * callback and run on the main thread.
 */
package com.application.ui.service;

import com.application.beans.FcmTuple;

/**
 * Posts the stored target push's notification (TargetDisplayTask).
 */
public class TargetCallback extends DisplayCallback {

    public TargetCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        super(service, tuple, type);
    }

    @Override
    public Runnable displayTask() {
        return new TargetDisplayTask(this);
    }
}
