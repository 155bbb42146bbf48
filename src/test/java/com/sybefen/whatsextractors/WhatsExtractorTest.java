/*
 * Checks how the extractor that WhatsExtractorFactory picks for an SDK level turns a notification
 * into a ReceivedWhatsAppMessage. The conversation comes from the title, where "sender @ group"
 * marks a group. The newest message comes from InboxStyle lines or MessagingStyle, summary
 * notifications carry no message, and the large icon becomes a PNG profile image. The SDK level is
 * passed in rather than read from the device, so a single run covers both the 23 and 24 paths.
 */
package com.sybefen.whatsextractors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhatsExtractorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Besides matching the fields, any message checked here must be relevant.
     */
    private static void assertMessage(ReceivedWhatsAppMessage message, String conversation, String text, boolean group) {
        assertEquals(conversation, message.getConverName());
        assertEquals(text, message.getText());
        assertEquals(group, message.isfromGroup());
        assertTrue(message.isRelevant());
    }

    private ReceivedWhatsAppMessage extract(int sdkLevel, Notification.Builder builder) {
        // The factory returns the extractor for sdkLevel, and the built notification goes straight
        // to it.
        return new WhatsExtractorFactory().getWhatsExtractor(context, sdkLevel).extractWhatsAppMessage(builder.build());
    }

    private Notification.Builder notification(String title, String text) {
        return new Notification.Builder(context).setContentTitle(title).setContentText(text);
    }

    @Test
    public void titlesNameTheConversationAndTheGroup() {
        assertMessage(extract(35, notification("Alice", "Hi")), "Alice", "Hi", false);
        // The part after the @ names the group: the conversation is Family and the message is
        // marked as a group message.
        assertMessage(extract(35, notification("Bob @ Family", "Hello")), "Family", "Hello", true);
        // A notification with neither title nor text gives null rather than a message.
        assertNull(extract(35, new Notification.Builder(context)));
    }

    @Test
    public void linesGiveTheNewestMessageAndSummariesAreNoMessage() {
        Notification.InboxStyle chat = new Notification.InboxStyle().addLine("Hi").addLine("Are you there?");
        // With InboxStyle lines, the last line is the message rather than the content text.
        assertMessage(extract(35, notification("Alice", "2 new messages").setStyle(chat)), "Alice", "Are you there?", false);
        Notification.InboxStyle summary = new Notification.InboxStyle().addLine("Alice: Hi").addLine("Bob @ Family: Dinner at 8");
        // In a summary titled WhatsApp, the text before ": " on the last line names the
        // conversation and is parsed like a title, here the group Family, with the text after it
        // as the message.
        assertMessage(extract(35, notification("WhatsApp", "2 messages from 2 chats").setStyle(summary)), "Family", "Dinner at 8", true);

        // A WhatsApp title with a message count, or a title with null text, gives a message that
        // is not relevant.
        assertFalse(extract(35, notification("WhatsApp", "3 new messages")).isRelevant());
        assertFalse(extract(35, notification("Alice", null)).isRelevant());
    }

    @Test
    public void messagingStyleIsReadFromSdk24() {
        Notification.MessagingStyle style = new Notification.MessagingStyle("Me")
                .setConversationTitle("Family").addMessage("First", 1, "Bob").addMessage("Dinner at 8", 2, "Carol");
        // At level 24 the MessagingStyle conversation title and its last message are read, and the
        // result is a group; at level 23 the same notification is not read as a group.
        assertMessage(extract(24, notification("Family", "2 new messages").setStyle(style)), "Family", "Dinner at 8", true);
        assertFalse(extract(23, notification("Family", "2 new messages").setStyle(style)).isfromGroup());
    }

    @Test
    public void theLargeIconBecomesThePngProfileImage() {
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        byte[] png = extract(35, notification("Alice", "Hi").setLargeIcon(icon)).getProfileImage();
        // Only the first four bytes are compared: 0x89 followed by P, N and G, the start of the
        // PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // Without a large icon there is no profile image.
        assertNull(extract(35, notification("Alice", "Hi")).getProfileImage());
    }
}
