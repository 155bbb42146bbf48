/*
 * Checks that SafeguardedActivity catches exceptions from its safeguarded hooks: a failing create
 * finishes the activity, and a failing destroy is logged under the SafeguardManager tag instead of
 * escaping from destroy.
 */
package com.sybefen.safeguard;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SafeguardedActivityTest {

    public static class FailingActivity extends SafeguardedActivity {
        @Override
        protected void onCreateSafeguarded(Bundle savedInstanceState) {
            throw new IllegalStateException("setup failed");
        }

        @Override
        protected void onDestroySafeguarded() {
            throw new IllegalStateException("cleanup failed");
        }
    }

    @Test
    public void aFailingHookIsLoggedAndFinishesTheActivity() {
        ActivityController<FailingActivity> controller = Robolectric.buildActivity(FailingActivity.class).create();
        // create() returns normally although the hook threw, and the activity is then finishing.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // The cleanup failure is expected as the second entry logged under that tag.
        assertTrue(ShadowLog.getLogsForTag("SafeguardManager").get(1).msg.contains("cleanup failed"));
    }
}
