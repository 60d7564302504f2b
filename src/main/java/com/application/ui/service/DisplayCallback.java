/*
 * Each push kind subclasses this class and names its display task. The service, tuple and type are
 * fixed at construction and travel to the task inside the callback. onCompleteAction ignores its
 * arguments, builds a new task and posts it to the main looper, whatever thread reports
 * completion.
 */
package com.application.ui.service;

import android.os.Handler;
import android.os.Looper;

import com.application.beans.CompletionListener;
import com.application.beans.FcmTuple;
import com.application.beans.Universal;

import java.util.ArrayList;

/**
 * Told by DataSaver that a pushed broadcast is stored; then posts its notification on the main
 * thread.
 */
public abstract class DisplayCallback implements CompletionListener {

    public final FCMNotificationService service;
    public final FcmTuple tuple;
    public final int type;

    public DisplayCallback(FCMNotificationService service, FcmTuple tuple, int type) {
        this.service = service;
        this.tuple = tuple;
        this.type = type;
    }

    /**
     * The task that posts this kind's notification.
     */
    public abstract Runnable displayTask();

    @Override
    public void onCompleteAction(ArrayList<Universal> list, int requestArg1, int requestArg2, boolean fromCron) {
        new Handler(Looper.getMainLooper()).post(displayTask());
    }
}
