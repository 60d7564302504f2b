/*
 * Ties DisplayCallback to recruitment: when storing completes, RecruitmentDisplayTask is built
 * with this callback and run on the main thread.
 */
package com.application.ui.service;

import com.application.beans.FcmTuple;

/**
 * Posts the stored recruitment push's notification (RecruitmentDisplayTask).
 */
public class RecruitmentCallback extends DisplayCallback {

    public RecruitmentCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        super(service, tuple, type);
    }

    @Override
    public Runnable displayTask() {
        return new RecruitmentDisplayTask(this);
    }
}
