/*
 * Checks the app's start under Robolectric. The first test asserts that the running application is
 * GeyserApplication and that Firebase messaging holds the package-named topic, then checks that
 * MainActivity, reached from the launcher with both permissions granted, has two tabs. The second
 * test withholds notification access and asserts that the intro stays on its notification slide.
 */
package com.lanvedor.geyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvedor.geyser.activities.IntroActivity;
import com.lanvedor.geyser.activities.MainActivity;
import com.lanvedor.geyser.application.GeyserApplication;
import com.lanvedor.geyser.fragments.NotificationPermissionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startSubscribesToPushAndLauncherOpensMainWithTwoTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GeyserApplication);
        // No activity has been built yet, so the topic can only come from the application's own
        // startup.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("com.lanvedor.geyser"));

        MainActivity main = TestApp.startMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void launcherShowsTheNotificationSlideUntilPermissionsAreGranted() {
        TestApp.setNotificationAccess(false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // A null next activity means IntroActivity did not forward to MainActivity while access is
        // missing.
        assertNull(shadowOf(intro).getNextStartedActivity());
        // The pager's current item indexes getSlides, so this checks which slide holds the user.
        assertTrue(intro.getSlides().get(intro.getPager().getCurrentItem()) instanceof NotificationPermissionsFragment);
    }
}
