/*
 * Checks GeyserRealmManager's conversation queries against conversations that TestApp writes into
 * the default Realm. setUp empties that Realm before every test, so ids and names never carry over
 * from one test to the next.
 */
package com.lanvedor.geyser.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.geyser.TestApp;
import com.lanvedor.geyser.persistence.model.RealmConversation;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;

public class GeyserRealmManagerTest {

    @Before
    public void setUp() {
        TestApp.clearConversations();
    }

    @Test
    public void theNextKeyFollowsTheHighestId() {
        // With nothing stored the next key is 0. After ids 0 and 3 it is 4: one past the highest
        // id, not the row count of 2, so gaps left in the ids are not reused.
        assertEquals(0, GeyserRealmManager.conversationsNextPrimaryKey(Realm.getDefaultInstance()));
        TestApp.store(0, "Alice", false, "+34 600 000 001", RealmConversation.STATUSES.ENABLED);
        TestApp.store(3, "Family", true, "Family", RealmConversation.STATUSES.ENABLED);
        assertEquals(4, GeyserRealmManager.conversationsNextPrimaryKey(Realm.getDefaultInstance()));
    }

    @Test
    public void onlyStoredEnabledConversationsAreEnabled() {
        TestApp.store(0, "Alice", false, "+34 600 000 001", RealmConversation.STATUSES.ENABLED);
        TestApp.store(1, "Carol", false, "default_number", RealmConversation.STATUSES.DISABLED);
        assertTrue(GeyserRealmManager.isConversationEnabled("Alice"));
        assertFalse(GeyserRealmManager.isConversationEnabled("Carol"));
        // Carol is stored but disabled, so she is not enabled yet is still known. Only Dave, who
        // was never stored, counts as unknown.
        assertFalse(GeyserRealmManager.isConversationEnabled("Dave"));
        assertFalse(GeyserRealmManager.isUnknownConversation("Carol"));
        assertTrue(GeyserRealmManager.isUnknownConversation("Dave"));
    }

    @Test
    public void aChatWithoutANumberDiffersFromOneWithANumber() {
        RealmConversation alice = TestApp.store(0, "Alice", false, "+34 600 000 001", RealmConversation.STATUSES.ENABLED);
        // Both rows are named Alice, but the second has id 1 and a null number, and equals must
        // not treat it as the first.
        assertFalse(TestApp.store(1, "Alice", false, null, RealmConversation.STATUSES.ENABLED).equals(alice));
    }
}
