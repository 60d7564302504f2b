/*
 * Ties DisplayCallback to events: when storing completes, EventDisplayTask is built with this
 * callback and run on the main thread.
 */
package com.application.ui.service;

import com.application.beans.FcmTuple;

/**
 * Posts the stored event push's notification (EventDisplayTask).
 */
public class EventCallback extends DisplayCallback {

    public EventCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        super(service, tuple, type);
    }

    @Override
    public Runnable displayTask() {
        return new EventDisplayTask(this);
    }
}
