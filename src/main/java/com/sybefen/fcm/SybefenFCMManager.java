package com.sybefen.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push setup: the app listens on the topic named after its package.
 */
public class SybefenFCMManager {

    private final Context context;

    private SybefenFCMManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SybefenFCMManager getInstance(Context context) {
        return new SybefenFCMManager(context);
    }

    public void init() {
        FirebaseMessaging.getInstance().subscribeToTopic(context.getPackageName());
    }
}
