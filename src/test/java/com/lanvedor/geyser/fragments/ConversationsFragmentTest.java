/*
 * Tests the conversation list on MainActivity's first tab against three stored conversations. It
 * covers ordering, the enabled marker, deletion through a row's checkbox, opening a row's info
 * screen, rebuilding the fragment view, loading avatars, and the interstitial that takes a tap.
 * setUp stores the data before starting the activity, so the list is built from it. It also drains
 * the Dexter permission request, so that later started activities come from the list.
 */
package com.lanvedor.geyser.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.geyser.R;
import com.lanvedor.geyser.TestApp;
import com.lanvedor.geyser.activities.ConversationInfoActivity;
import com.lanvedor.geyser.activities.MainActivity;
import com.lanvedor.geyser.persistence.model.RealmConversation;
import com.sybefen.ads.SybefenAdsManager;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConversationsFragmentTest {

    private MainActivity main;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        // The store survives between tests, so it is emptied before ids 0 to 2 are written.
        TestApp.clearConversations();
        TestApp.store(0, "Alice", false, "+34 600 000 001", RealmConversation.STATUSES.ENABLED);
        TestApp.store(1, "Family", true, "Family", RealmConversation.STATUSES.ENABLED);
        TestApp.store(2, "Carol", false, "default_number", RealmConversation.STATUSES.DISABLED);
        main = TestApp.startMain();
        shadowOf(main).getNextStartedActivity();
        recycler = (RecyclerView) main.findViewById(R.id.recycler);
    }

    private View row(int position) {
        // Idling first lets pending adapter changes lay out before a child is read by its index.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler.getChildAt(position);
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.txt_list_item_contact_name)).getText().toString();
    }

    @Test
    public void conversationsAreListedNewestFirstAndCanBeDeletedOrOpened() {
        // With ads off, a row tap opens the info screen instead of meeting an interstitial.
        SybefenAdsManager.getInstance().setConfiguration(
                new SybefenAdsManager.AdsConfiguration.AdsConfigurationBuilder(main).enableAds(false).build());
        assertEquals(3, recycler.getChildCount());
        // The conversation stored last, with id 2, heads the list, and id 0 comes last.
        assertEquals("Carol", name(0));
        assertEquals("Family", name(1));
        assertEquals("Alice", name(2));
        // Row 0 is the disabled conversation, so its monitoring marker is hidden; row 1 is enabled
        // and shows the marker.
        assertEquals(View.GONE, row(0).findViewById(R.id.img_monitoring_enabled).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.img_monitoring_enabled).getVisibility());

        // The checkbox deletes at once: the row goes, the rest move up, and the Realm object can
        // no longer be found.
        row(0).findViewById(R.id.chb_list_item_contact_selected).performClick();
        assertEquals("Family", name(0));
        assertEquals(2, recycler.getChildCount());
        assertNull(Realm.getDefaultInstance().where(RealmConversation.class).equalTo("mName", "Carol").findFirst());

        // After the deletion the group is the first row, so its id 1 is what the info intent
        // carries.
        row(0).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getLongExtra("conversation_id", -1));
    }

    @Test
    public void theListIsShownAgainWhenItsViewIsRecreated() {
        // Detaching and attaching the first fragment destroys its view and builds it again.
        Fragment list = main.getSupportFragmentManager().getFragments().get(0);
        main.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // The old recycler belonged to the destroyed view, so the new one is fetched from the
        // fragment.
        recycler = (RecyclerView) list.getView().findViewById(R.id.recycler);
        assertEquals("Carol", name(0));
    }

    @Test
    public void contactAndGroupRowsShowTheirAvatarFromResources() throws Exception {
        ImageView contact = (ImageView) row(0).findViewById(R.id.img_list_item_contact_icon);
        ImageView group = (ImageView) row(1).findViewById(R.id.img_list_item_contact_icon);
        // Avatars arrive later: up to 50 polls 100 ms apart, about five seconds, with the looper
        // drained each time.
        for (int i = 0; i < 50 && (contact.getDrawable() == null || group.getDrawable() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(contact.getDrawable());
        assertNotNull(group.getDrawable());
    }

    @Test
    public void anInterstitialTakesTheTapThatMeetsIt() {
        int tap = 1;
        // Taps row 2 until a tap starts no activity, which marks the tap the interstitial took.
        // The check tap == 1 forces the first tap, since nothing has started yet.
        while (shadowOf(main).getNextStartedActivity() != null || tap == 1) {
            assertTrue("no interstitial after " + tap + " taps", tap <= 5);
            row(2).performClick();
            tap++;
        }
        // The first InterstitialAd log line confirms that the ad was shown.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.startsWith("shown"));
        // The tap after the interstitial opens the info screen again.
        row(2).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }
}
