/*
 * Ties DisplayCallback to awards: when storing completes, AwardDisplayTask is built with this
 * callback and run on the main thread.
 */
package com.application.ui.service;

import com.application.beans.FcmTuple;

/**
 * Posts the stored award push's notification (AwardDisplayTask).
 */
public class AwardCallback extends DisplayCallback {

    public AwardCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        super(service, tuple, type);
    }

    @Override
    public Runnable displayTask() {
        return new AwardDisplayTask(this);
    }
}
