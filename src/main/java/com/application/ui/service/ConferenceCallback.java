/*
 * Ties DisplayCallback to conferences: when storing completes, ConferenceDisplayTask is built with
 * this callback and run on the main thread.
 */
package com.application.ui.service;

import com.application.beans.FcmTuple;

/**
 * Posts the stored conference push's notification (ConferenceDisplayTask).
 */
public class ConferenceCallback extends DisplayCallback {

    public ConferenceCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        super(service, tuple, type);
    }

    @Override
    public Runnable displayTask() {
        return new ConferenceDisplayTask(this);
    }
}
