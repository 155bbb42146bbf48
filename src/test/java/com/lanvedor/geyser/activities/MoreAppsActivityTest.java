/*
 * Opens the more-apps screen from MainActivity's drawer and checks its list before and after a
 * catalogue can be fetched. The test starts a local Python HTTP server on port 8765 that serves
 * stubs/catalogue and waits until the port accepts connections. It then pulls to refresh and waits
 * for the fetch to fill the list. Last, it clicks an entry and checks the logged search event and
 * the store intent.
 */
package com.lanvedor.geyser.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.lanvedor.geyser.R;
import com.lanvedor.geyser.TestApp;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    /** Lets the fetch thread answer; true once the list holds that many apps. */
    private static boolean waitForApps(ListView list, int count) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds in all, and idles the main looper
        // each time so that posted adapter updates land.
        for (int wait = 0; wait < 100 && list.getAdapter().getCount() != count; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter().getCount() == count;
    }

    /** What the layout does once the user has pulled its list down. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Read by reflection because the layout keeps its listener private.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void moreAppsOpensEmptyWithoutTheCatalogueAndListsItOnceServed() throws Exception {
        MainActivity main = TestApp.startMain();
        shadowOf(main).getNextStartedActivity();
        ((NavigationView) main.findViewById(R.id.activity_main_nav_view)).getMenu().performIdentifierAction(R.id.nav_more_apps, 0);
        Intent moreApps = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), moreApps.getComponent().getClassName());
        MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class, moreApps).setup().get();
        ListView list = (ListView) screen.findViewById(com.sybefen.generics.R.id.more_apps_list);
        // A count is never -1, so this waits the full five seconds for the first fetch to end
        // without a server.
        waitForApps(list, -1);
        assertEquals(0, list.getAdapter().getCount());

        // Output goes to target/catalogue.log rather than the test's own streams.
        Process catalogue = new ProcessBuilder("python3", "-m", "http.server", "8765", "--directory", "stubs/catalogue")
                .redirectOutput(new File("target/catalogue.log")).redirectErrorStream(true).start();
        try {
            // Up to 100 connection attempts 50 ms apart, so the refresh does not race the server's
            // start.
            for (int wait = 0; wait < 100 && !listening(); wait++) {
                Thread.sleep(50);
            }
            pullToRefresh((SwipeRefreshLayout) screen.findViewById(com.sybefen.generics.R.id.more_apps_refresh));
            assertEquals(true, waitForApps(list, 2));
        } finally {
            // Destroying the server in finally frees port 8765 even when the wait or the assertion
            // fails.
            catalogue.destroy();
        }
        // Position 1 is the second app, whose package then shows up in both the logged search and
        // the store intent.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The last Answers entry is read, since earlier events may already be logged by this
        // point.
        assertEquals("search {query=com.lanvedor.sample.two}", ShadowLog.getLogsForTag("Answers").get(ShadowLog.getLogsForTag("Answers").size() - 1).msg);
        assertEquals("market://details?id=com.lanvedor.sample.two", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    private static boolean listening() {
        // Any failure to connect reads as not yet listening.
        try (Socket socket = new Socket("localhost", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
