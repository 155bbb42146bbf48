package com.sybefen.safeguard;

import android.app.Application;

import timber.log.Timber;

/**
 * Receives the failures of safeguarded code and logs them with Timber, which it sets up.
 */
public class SafeguardManager {

    private static final SafeguardManager instance = new SafeguardManager();

    public static SafeguardManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    void onFailure(Object source, Throwable failure) {
        Timber.e(failure, "Safeguarded failure in %s", source.getClass().getName());
    }
}
