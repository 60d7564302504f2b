/*
 * Ties DisplayCallback to announcements: when storing completes, AnnouncementDisplayTask is built
 * with this callback and run on the main thread.
 */
package com.application.ui.service;

import com.application.beans.FcmTuple;

/**
 * Posts the stored announcement push's notification (AnnouncementDisplayTask).
 */
public class AnnouncementCallback extends DisplayCallback {

    public AnnouncementCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        super(service, tuple, type);
    }

    @Override
    public Runnable displayTask() {
        return new AnnouncementDisplayTask(this);
    }
}
