/*
 * Plain analytics stand-in for Crashlytics Answers (not served here): each logged event is written
 * to the log with its attributes.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logShare(ShareEvent event) {
        log("share", event);
    }

    public void logContentView(ContentViewEvent event) {
        log("contentView", event);
    }

    public void logSearch(SearchEvent event) {
        log("search", event);
    }

    private void log(String name, AnswersEvent<?> event) {
        Log.i("Answers", name + " " + event.attributes);
    }
}
