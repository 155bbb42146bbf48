/*
 * Drives NotificationService with notifications built in Robolectric and checks four outputs: the
 * WhatsAppMessage events this test receives as an EventBus subscriber, the conversations stored in
 * Realm, the start of OverlayService, and the new-conversation notification. A fake contacts
 * provider registered under the com.android.contacts authority either supplies a number for Alice
 * or refuses access, so each test can steer the number lookup. setUp clears the conversations,
 * resets the provider flag, and registers the provider and the subscriber before it builds the
 * service. tearDown unregisters the subscriber so that later tests send no events here.
 */
package com.lanvedor.geyser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.lanvedor.geyser.TestApp;
import com.lanvedor.geyser.model.WhatsAppMessage;
import com.lanvedor.geyser.persistence.model.RealmConversation;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /** The contacts provider that the host would hold: Alice has a number, or access is refused. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so that a test can set it before posting; setUp resets it to false, because
         * otherwise the value would carry over into the next test.
         */
        static boolean refused;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A SecurityException, the kind a denied contacts permission gives, is what lets
            // refusedContactsStoreTheDefaultNumber check the fallback number.
            if (refused) throw new SecurityException("READ_CONTACTS refused");
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row has a single value, which assumes the service asks for one column, since
            // MatrixCursor.addRow rejects a row whose length differs from the projection. Any name
            // other than Alice gets an empty cursor, meaning no contact was found.
            if ("Alice".equals(selectionArgs[0])) cursor.addRow(new Object[]{"+34 600 000 001"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Every WhatsAppMessage that the service posts on the default EventBus during a test, in the
     * order posted.
     */
    private final List<WhatsAppMessage> posted = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationService service;

    /**
     * The default ThreadMode.POSTING calls this on the posting thread, so a message is already in
     * the list when the post returns.
     */
    @Subscribe
    public void onWhatsAppMessage(WhatsAppMessage message) {
        posted.add(message);
    }

    @Before
    public void setUp() {
        TestApp.clearConversations();
        Contacts.refused = false;
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        EventBus.getDefault().register(this);
        // create() runs onCreate only; the service is neither started nor bound, and the tests
        // call onNotificationPosted on it directly.
        service = Robolectric.buildService(NotificationService.class).create().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps a plain title and text notification in a StatusBarNotification with id 1, no tag, and
     * the given package and post time. The post time lets a test send a message older or newer
     * than the one before it.
     */
    private void post(String packageName, String title, String text, long postTime) {
        Notification notification = new Notification.Builder(app).setContentTitle(title).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, postTime));
    }

    private static RealmConversation conversation(String name) {
        // Finds a stored conversation by its mName field, giving null when no conversation has
        // that name.
        return Realm.getDefaultInstance().where(RealmConversation.class).equalTo("mName", name).findFirst();
    }

    /** Whether this post showed the new-conversation notification, which is then cleared. */
    private boolean notified() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        boolean shown = shadowOf(manager).getNotification(1529) != null;
        // Cancelling everything means each call reports only what was shown since the previous
        // call.
        manager.cancelAll();
        return shown;
    }

    @Test
    public void capturedMessagesCreateEnabledConversationsAndReachTheOverlayOnce() {
        long now = System.currentTimeMillis();
        // Alice is a one-to-one chat, and "Bob @ Family" is Bob writing in the group Family. Both
        // conversations are new, so both messages are posted, the overlay is started and a
        // new-conversation notification is shown.
        post("com.lanvedor", "Alice", "Hi", now + 1);
        post("com.lanvedor", "Bob @ Family", "Hello", now + 2);
        assertEquals(2, posted.size());
        // The event names the group rather than the sender, and its text is the content text
        // alone.
        assertEquals("Family", posted.get(1).getConversationName());
        assertEquals("Hello", posted.get(1).getText());
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(notified());

        RealmConversation alice = conversation("Alice");
        assertEquals(RealmConversation.STATUSES.ENABLED, alice.getStatus());
        // The number comes from the fake contacts provider's row for Alice.
        assertEquals("+34 600 000 001", alice.getNumber());
        RealmConversation family = conversation("Family");
        assertTrue(family.isGroup());
        // The group's own name is stored as its number.
        assertEquals("Family", family.getNumber());
        assertEquals(RealmConversation.STATUSES.ENABLED, family.getStatus());

        // None of these four reaches the bus: Alice's earlier text sent again, a message whose
        // post time is a minute before the last, a notification from com.whatsapp rather than
        // com.lanvedor, and a notification titled WhatsApp, which is not stored as a conversation
        // either.
        post("com.lanvedor", "Alice", "Hi", now + 3);
        post("com.lanvedor", "Alice", "Late", now - 60000);
        post("com.whatsapp", "Alice", "Elsewhere", now + 4);
        post("com.lanvedor", "WhatsApp", "3 new messages", now + 5);
        assertEquals(2, posted.size());
        assertNull(conversation("WhatsApp"));

        // A new text from the now-known Alice is posted, but no new-conversation notification
        // follows because the conversation already exists.
        post("com.lanvedor", "Alice", "Bye", now + 6);
        assertEquals(3, posted.size());
        assertFalse(notified());
    }

    @Test
    public void disabledConversationsAreStoredButNotShown() {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Carol is stored as disabled before her message arrives.
                TestApp.store(0, "Carol", false, "+34 600 000 003", RealmConversation.STATUSES.DISABLED);
            }
        });
        post("com.lanvedor", "Carol", "Psst", System.currentTimeMillis() + 1);
        // Her message gives no event, and OverlayService is not started.
        assertTrue(posted.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void refusedContactsStoreTheDefaultNumber() {
        // With the provider throwing, the new conversation gets default_number, and the message is
        // still posted.
        Contacts.refused = true;
        post("com.lanvedor", "Dave", "Yo", System.currentTimeMillis() + 1);
        assertEquals("default_number", conversation("Dave").getNumber());
        assertNotNull(posted.get(0));
    }
}
