/*
 * Counts launches in private preferences and, once both the launch and the day thresholds are met,
 * shows a three-button rating dialog on each launch until a final answer. app_launched() needs a
 * context that can show a dialog; rateNow() opens the store page directly.
 */
package com.sybefen.generics.apprater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.sybefen.generics.R;

/**
 * Asks for a rating once the app has been launched often enough over enough days, until the user
 * rates it or declines.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final String PREFERENCES = "apprater";
    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

    public static void app_launched(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }
        // The count is stored on every launch before the checks, so the seventh launch is the
        // first that can prompt.
        long launchCount = preferences.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, 0);
        // 0 means no first launch was saved yet, so this launch becomes the start of the three-day
        // wait.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        preferences.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

        // The day span is computed in long milliseconds, and launches and time must both pass: ten
        // launches on day one still wait until three days after the first launch.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            DialogInterface.OnClickListener onDone = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        rateNow(context);
                    }
                    preferences.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                }
            };
            new AlertDialog.Builder(context)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, onDone)
                    .setNeutralButton(R.string.rate_later, null)
                    .setNegativeButton(R.string.rate_no_thanks, onDone)
                    .show();
        }
    }

    /** Opens the store page of this app. */
    public static void rateNow(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
