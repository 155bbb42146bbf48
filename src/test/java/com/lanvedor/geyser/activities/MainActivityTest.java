/*
 * Exercises MainActivity after TestApp.startMain: its tab titles, its drawer menu, the contacts
 * permission request it sends through Dexter, and what each drawer item does. The first test
 * answers the Dexter request with a refusal and expects an explanatory dialog. The second test
 * drops that request, then fires share, rate and preferences from the drawer and checks the
 * started intents, the logged share event and the toast. It ends by checking back-press handling
 * with the drawer open.
 */
package com.lanvedor.geyser.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import com.karumi.dexter.DexterActivity;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.TestApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsTabsAndDrawerAndExplainsARefusedContactsPermission() throws Exception {
        MainActivity main = TestApp.startMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals("Conversations", tabs.getTabAt(0).getText());
        assertEquals("Design", tabs.getTabAt(1).getText());
        Menu drawer = ((NavigationView) main.findViewById(R.id.activity_main_nav_view)).getMenu();
        // The drawer menu holds four items; the preferences item is looked up by id to check its
        // title.
        assertEquals(4, drawer.size());
        assertEquals("Preferences", drawer.findItem(R.id.nav_preferences).getTitle());

        // Startup asks for the contacts permission at once, so the first started activity is
        // Dexter's.
        Intent permissionRequest = shadowOf(main).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), permissionRequest.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, permissionRequest).setup().get();
        // Answers Dexter's request as if the user had refused READ_CONTACTS.
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal reaches MainActivity through posted work, so the looper is drained before
        // the dialog is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.contact_permission), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void drawerItemsShareRateAndPreferencesAndBackClosesTheDrawerFirst() throws Exception {
        MainActivity main = TestApp.startMain();
        // Pops the Dexter permission request so that the next started activity is the one a drawer
        // item opens.
        shadowOf(main).getNextStartedActivity();
        Menu drawer = ((NavigationView) main.findViewById(R.id.activity_main_nav_view)).getMenu();

        drawer.performIdentifierAction(R.id.nav_share_app, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Install Geyser https://play.google.com/store/apps/details?id=com.lanvedor.geyser",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Index 0 works because the share is the first event logged under the Answers tag in this
        // test.
        assertEquals("share {method=Nav-Share, contentType=google-play-url}", ShadowLog.getLogsForTag("Answers").get(0).msg);

        drawer.performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lanvedor.geyser", rate.getDataString());

        drawer.performIdentifierAction(R.id.nav_preferences, 0);
        // Preferences starts no activity; it only shows the coming-soon toast.
        assertEquals(main.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());

        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes the drawer instead of finishing the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The drawer slides shut as it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing is drawn under Robolectric, so computeScroll is called by hand to move the
        // closing drawer.
        drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        // With the drawer shut, back now falls through to finishing the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
