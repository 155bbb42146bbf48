package com.lanvedor.geyser.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.geyser.R;
import com.lanvedor.geyser.TestApp;
import com.lanvedor.geyser.activities.IntroActivity;
import com.lanvedor.geyser.activities.MainActivity;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Walks IntroActivity through both permission slides in a single test. With notification access
 * withheld, next stays on the first slide and shows a toast, the grant button opens the
 * notification listener settings, and the info icon opens an explanation dialog. Once access is
 * written and the activity resumed, the status icon turns happy and next moves on. On the overlay
 * slide, done starts nothing until overlays may be drawn; after that it opens MainActivity and the
 * intro finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroSlidesTest {

    private static CommunityMaterial.Icon statusIcon(View slide, int statusId) {
        // The status ImageView holds an IconicsDrawable, whose icon tells a granted permission
        // from a refused one.
        return (CommunityMaterial.Icon) ((IconicsDrawable) ((android.widget.ImageView) slide.findViewById(statusId)).getDrawable()).getIcon();
    }

    /** ButterKnife takes one click per main-loop turn. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSlideHoldsTheUserUntilItsPermissionIsGranted() {
        TestApp.setNotificationAccess(false);
        // The controller is kept so that pause and resume can make the slides read the permissions
        // again.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        View notificationSlide = intro.getSlides().get(0).getView();
        // next and done are the intro library's own buttons, looked up by its resource ids.
        View next = intro.findViewById(com.github.paolorotolo.appintro.R.id.next);

        assertEquals(CommunityMaterial.Icon.cmd_emoticon_sad, statusIcon(notificationSlide, R.id.ivReadNotificationsStatus));
        click(next);
        // Still on page 0 after next, so the slide held the user back.
        assertEquals(0, intro.getPager().getCurrentItem());
        assertEquals(intro.getString(R.string.intro_notification_perm_not_granted), ShadowToast.getTextOfLatestToast());

        click(notificationSlide.findViewById(R.id.btGrantReadNotifications));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(intro).getNextStartedActivity().getAction());

        click(notificationSlide.findViewById(R.id.ivReadNotificationsInfo));
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvInfoText);
        assertEquals(intro.getString(R.string.notification_permissions_info), tip.getText().toString());

        TestApp.setNotificationAccess(true);
        // Cycling pause and resume mimics a return from settings, when the slide reads access
        // again.
        controller.pause().resume();
        assertEquals(CommunityMaterial.Icon.cmd_emoticon_happy, statusIcon(notificationSlide, R.id.ivReadNotificationsStatus));
        assertEquals(View.GONE, notificationSlide.findViewById(R.id.btGrantReadNotifications).getVisibility());
        click(next);
        assertEquals(1, intro.getPager().getCurrentItem());

        View overlaySlide = intro.getSlides().get(1).getView();
        click(overlaySlide.findViewById(R.id.btGrantOverlayPermission));
        Intent overlaySettings = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySettings.getAction());
        // The overlay settings intent names this app's package as its data.
        assertEquals("package:com.lanvedor.geyser", overlaySettings.getDataString());
        View done = intro.findViewById(com.github.paolorotolo.appintro.R.id.done);
        click(done);
        // Without overlay permission, done starts nothing.
        assertNull(shadowOf(intro).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(View.GONE, overlaySlide.findViewById(R.id.btGrantOverlayPermission).getVisibility());
        // Granting the permission alone does not finish the intro; only the done click below does.
        assertFalse(intro.isFinishing());
        click(done);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
