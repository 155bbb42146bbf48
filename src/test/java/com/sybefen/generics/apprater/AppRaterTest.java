/*
 * Checks when AppRater shows its rate dialog for a MainActivity started by TestApp. It stays
 * hidden while only the launch count is reached, shows once both the launches and the days since
 * the first launch stored in the apprater preferences are enough, and never shows again after the
 * negative button.
 */
package com.sybefen.generics.apprater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.lanvedor.geyser.TestApp;
import com.lanvedor.geyser.activities.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void theRaterAsksOnceLaunchesAndDaysAreBothReachedAndNotAfterNoThanks() throws Exception {
        MainActivity main = TestApp.startMain();
        // The counter starts at 2, counting the start of MainActivity as launch 1. No dialog
        // follows these launches because the days condition is not yet met.
        for (int launch = 2; launch <= 7; launch++) {
            AppRater.app_launched(main);
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // The first launch, as stored, moves three days back.
        SharedPreferences launches = main.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Moves the stored first launch three days earlier. apply updates the in-memory
        // preferences at once, so the next app_launched already reads the new value.
        launches.edit().putLong("date_firstlaunch", launches.getLong("date_firstlaunch", 0) - TimeUnit.DAYS.toMillis(3)).apply();
        AppRater.app_launched(main);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) rate).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted; after that, one more launch shows
        // no second dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AppRater.app_launched(main);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
