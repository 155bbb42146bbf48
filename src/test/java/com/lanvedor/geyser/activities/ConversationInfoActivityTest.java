/*
 * Drives ConversationInfoActivity, opened with a conversation_id extra, against three
 * conversations stored fresh before each test: an enabled contact, an enabled group and a disabled
 * contact with the placeholder number. Tests read the screen's text views and flip its enable
 * switch. They then check that the stored RealmConversation status follows the switch, along with
 * the count of shown conversations.
 */
package com.lanvedor.geyser.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvedor.geyser.R;
import com.lanvedor.geyser.TestApp;
import com.lanvedor.geyser.persistence.model.RealmConversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationInfoActivityTest {

    /**
     * Kept so tests can read the managed object's status after the screen has changed it.
     */
    private RealmConversation alice;

    @Before
    public void setUp() {
        // The store outlives each test, so it is emptied before ids 0 to 2 are written again.
        TestApp.clearConversations();
        alice = TestApp.store(0, "Alice", false, "+34 600 000 001", RealmConversation.STATUSES.ENABLED);
        TestApp.store(1, "Family", true, "Family", RealmConversation.STATUSES.ENABLED);
        // default_number is the value the screen replaces with the unknown-number text, as the
        // second test checks.
        TestApp.store(2, "Carol", false, "default_number", RealmConversation.STATUSES.DISABLED);
    }

    private static ConversationInfoActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationInfoActivity.class).putExtra("conversation_id", id);
        // setup runs create, start and resume, so the screen has read the store before the test
        // looks at it.
        return Robolectric.buildActivity(ConversationInfoActivity.class, intent).setup().get();
    }

    private static String text(ConversationInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void aContactShowsItsNumberAndTheSwitchStoresItsStatus() {
        ConversationInfoActivity info = open(0);
        assertEquals("Alice", text(info, R.id.tvName));
        assertEquals("+34 600 000 001", text(info, R.id.tvNumber));
        assertEquals("Contact", text(info, R.id.tvType));
        // Two of the three stored conversations are enabled, hence 2; disabling id 0 below leaves
        // 1.
        assertEquals("Conversations shown: 2", text(info, R.id.tvMonitoredConversations));

        Switch enabled = (Switch) info.findViewById(R.id.swChatEnable);
        assertTrue(enabled.isChecked());
        enabled.setChecked(false);
        // The switch writes straight through to the managed object, so no reload is needed to see
        // DISABLED.
        assertEquals(RealmConversation.STATUSES.DISABLED, alice.getStatus());
        assertEquals("Conversations shown: 1", text(info, R.id.tvMonitoredConversations));
        enabled.setChecked(true);
        assertEquals(RealmConversation.STATUSES.ENABLED, alice.getStatus());

        info.findViewById(R.id.ibPictureInfoDialog).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownNumbersAndGroupsAreShownAsSuch() {
        ConversationInfoActivity carol = open(2);
        assertEquals("Unknown number", text(carol, R.id.tvNumber));
        assertFalse(((Switch) carol.findViewById(R.id.swChatEnable)).isChecked());

        ConversationInfoActivity family = open(1);
        assertEquals("Group", text(family, R.id.tvType));
        assertEquals(View.GONE, family.findViewById(R.id.tvNumber).getVisibility());
        assertEquals(View.GONE, family.findViewById(R.id.tvNumberLabel).getVisibility());
    }

    @Test
    public void aConversationNoLongerStoredClosesTheScreen() {
        // Id 7 is never stored, so the screen finishes itself instead of showing empty fields.
        assertTrue(open(7).isFinishing());
    }

    @Test
    public void aSwitchChangeThatMeetsAnInterstitialIsFlippedBack() {
        Switch enabled = (Switch) open(0).findViewById(R.id.swChatEnable);
        // The defaults show an interstitial every fifth relevant click: four changes are stored.
        for (int change = 1; change <= 5; change++) {
            enabled.toggle();
        }
        // Tracing from checked: off, on, off, on are stored, and the fifth toggle to off is
        // undone, so the switch ends checked and not unchecked.
        assertTrue(enabled.isChecked());
        assertEquals(RealmConversation.STATUSES.ENABLED, alice.getStatus());
    }
}
