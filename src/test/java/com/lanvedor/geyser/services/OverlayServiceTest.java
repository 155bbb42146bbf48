/*
 * Checks OverlayService's on-screen queue. Messages from an enabled conversation, posted on the
 * EventBus, appear one per 650 ms tick in an overlay window, styled with the font colour, font
 * size and background colour saved through SharedPreferencesHandler. The window is removed once
 * every message has slid. The Choreographer is paused and the main looper's clock moves only when
 * a test ticks, so each assertion sees a known step of the animation. Windows are read from the
 * shadow of the service's WindowManager, and without the overlay permission no window is added.
 */
package com.lanvedor.geyser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.geyser.R;
import com.lanvedor.geyser.TestApp;
import com.lanvedor.geyser.application.SharedPreferencesHandler;
import com.lanvedor.geyser.model.WhatsAppMessage;
import com.lanvedor.geyser.persistence.model.RealmConversation;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<OverlayService> service;

    private List<View> windows() {
        // The views currently added to the service's WindowManager; an empty list means no overlay
        // is showing.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.get().getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    @Before
    public void setUp() {
        // Frames, and so the slide, advance only with the test's clock.
        ShadowChoreographer.setPaused(true);
        TestApp.clearConversations();
        // Only Alice is stored and enabled, and postAndTick sends every message as Alice.
        TestApp.store(0, "Alice", false, "+34 600 000 001", RealmConversation.STATUSES.ENABLED);
        SharedPreferencesHandler preferences = new SharedPreferencesHandler(app);
        preferences.persistFontColor(Color.RED);
        preferences.persistBackgroundColor(Color.BLUE);
        // Position 3 indexes R.array.font_size_values; the first test reads the same entry to work
        // out the expected text size.
        preferences.persistFontSizePosition(3);
    }

    /** Posts the messages on the EventBus, which queues them on a background thread, then ticks until one shows. */
    private void postAndTick(String... texts) throws InterruptedException {
        for (String text : texts) {
            EventBus.getDefault().post(new WhatsAppMessage("Alice", text, null, "", ""));
        }
        // Polls at most 80 times, sleeping 25 ms each round (about 2 s of real time), so the
        // background thread has time to hand over the first message. Each round also advances the
        // main clock by one tick, and the loop stops as soon as a window appears. If no window
        // ever appears the loop simply ends at the limit, which the test without the permission
        // relies on.
        for (int tick = 0; tick < 80 && windows().isEmpty(); tick++) {
            Thread.sleep(25);
            tick(1);
        }
    }

    /** The clock goes one 650 ms tick at a time, as the service's ticks do. */
    private static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            // idleFor moves the main looper's clock forward by 650 ms and runs everything due by
            // then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        }
    }

    @Test
    public void queuedMessagesSlideDownOnePerTickInTheSavedDesign() throws InterruptedException {
        // Grants the overlay permission for this test only; the other test leaves it at
        // Robolectric's default of not granted.
        ShadowSettings.setCanDrawOverlays(true);
        // Sends Robolectric's log output to standard output during this test.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        postAndTick("Hi", "Bye");
        // When the first message shows there is one window holding one chat view, even though Bye
        // is already queued.
        assertEquals(1, windows().size());
        ViewGroup overlay = (ViewGroup) windows().get(0);
        assertEquals(1, overlay.getChildCount());
        ViewGroup chat = (ViewGroup) overlay.getChildAt(0);
        TextView text = (TextView) chat.findViewById(R.id.mainText);
        assertEquals("Alice: Hi", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // The saved size is in sp, so the expected pixel size goes through applyDimension with the
        // display metrics; the 0.01 delta allows for float rounding.
        float size = app.getResources().getIntArray(R.array.font_size_values)[3];
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        // The chat background is tinted with the saved colour in SRC_IN mode, and the filters are
        // compared by colour and mode.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), chat.getBackground().getColorFilter());

        // One more tick adds the second queued message as a second child of the same window.
        tick(1);
        assertEquals(2, overlay.getChildCount());
        assertEquals("Alice: Bye", ((TextView) overlay.getChildAt(1).findViewById(R.id.mainText)).getText().toString());

        // The default speed slides each message for 5 s; the window goes once both have slid.
        tick(10);
        assertTrue(windows().isEmpty());
        service.destroy();
    }

    @Test
    public void nothingIsShownWithoutTheOverlayPermission() throws InterruptedException {
        // The permission is never granted here, so postAndTick runs all 80 rounds and still no
        // window is added.
        service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        postAndTick("Hi");
        assertTrue(windows().isEmpty());
        service.destroy();
    }
}
