/*
 * Turns a notification's extras into one ReceivedWhatsAppMessage by picking a title and a text,
 * then splitting a group title into its conversation part. Sources are tried in order:
 * MessagingStyle messages when the given sdk level is 24 or above, else the newest line of an
 * inbox-style summary, else the plain title and text. The large icon is attached as PNG bytes.
 */
package com.sybefen.whatsextractors;

import static com.lanvedor.geyser.application.GeyserConstants.KEY_NOTIFICATION_TEXT;
import static com.lanvedor.geyser.application.GeyserConstants.KEY_NOTIFICATION_TEXT_LINES;
import static com.lanvedor.geyser.application.GeyserConstants.KEY_NOTIFICATION_TITLE;
import static com.lanvedor.geyser.application.GeyserConstants.WHATSAPP_APP_NAME;
import static com.lanvedor.geyser.application.GeyserConstants.WHATSAPP_SEPARATOR_CHARACTER;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import java.io.ByteArrayOutputStream;

/**
 * Reads one chat message out of a notification: a title "Sender @ Group" is a group message, a
 * summary titled with the app's name takes its message from its newest line ("Name: text"), and
 * from SDK 24 the MessagingStyle extras are read when present.
 */
public class WhatsExtractor {

    private static final String KEY_MESSAGES = "android.messages";
    private static final String KEY_CONVERSATION_TITLE = "android.conversationTitle";
    private static final String LINE_SEPARATOR = ": ";

    private final Context context;
    /**
     * Passed in rather than read from Build, and it alone gates the SDK 24 and SDK 23 branches.
     */
    private final int sdkLevel;

    WhatsExtractor(Context context, int sdkLevel) {
        this.context = context;
        this.sdkLevel = sdkLevel;
    }

    /** Returns null when the notification holds neither a title nor a text. */
    public ReceivedWhatsAppMessage extractWhatsAppMessage(Notification notification) {
        Bundle extras = NotificationCompat.getExtras(notification);
        if (extras == null) {
            return null;
        }
        String title = string(extras.getCharSequence(KEY_NOTIFICATION_TITLE));
        String text = string(extras.getCharSequence(KEY_NOTIFICATION_TEXT));
        CharSequence[] lines = extras.getCharSequenceArray(KEY_NOTIFICATION_TEXT_LINES);
        Parcelable[] messages = sdkLevel >= Build.VERSION_CODES.N ? extras.getParcelableArray(KEY_MESSAGES) : null;

        if (messages != null && messages.length > 0) {
            // Only the last bundle, the newest message, is used, and its text replaces the plain
            // text.
            Bundle newest = (Bundle) messages[messages.length - 1];
            text = string(newest.getCharSequence("text"));
            String group = string(extras.getCharSequence(KEY_CONVERSATION_TITLE));
            if (group != null) {
                // With a conversation title, the title is rebuilt as sender, separator, group, so
                // the group test below sees a group message.
                title = newest.getCharSequence("sender") + WHATSAPP_SEPARATOR_CHARACTER + group;
            }
        } else if (lines != null && lines.length > 0) {
            String line = lines[lines.length - 1].toString();
            int separator = line.indexOf(LINE_SEPARATOR);
            // When the title is a person, the whole newest line becomes the text; only a summary
            // under the app's name is split, e.g. "Anna: hi" gives title "Anna" and text "hi".
            if (!WHATSAPP_APP_NAME.equals(title)) {
                text = line;
            } else if (separator > 0) {
                title = line.substring(0, separator);
                text = line.substring(separator + LINE_SEPARATOR.length());
            }
        }
        if (title == null && text == null) {
            return null;
        }

        boolean fromGroup = title != null && title.contains(WHATSAPP_SEPARATOR_CHARACTER);
        // Takes what follows the first separator: a title of Bob, separator, Family yields
        // conversation Family. A title without it is the conversation as is, and is null when only
        // text exists.
        String conversation = fromGroup
                ? title.substring(title.indexOf(WHATSAPP_SEPARATOR_CHARACTER) + WHATSAPP_SEPARATOR_CHARACTER.length())
                : title;
        ReceivedWhatsAppMessage message = new ReceivedWhatsAppMessage(conversation, text, fromGroup);
        message.setProfileImage(largeIcon(notification));
        return message;
    }

    private static String string(CharSequence sequence) {
        return sequence == null ? null : sequence.toString();
    }

    /** The notification's large icon as PNG bytes, or null when it has none. */
    private byte[] largeIcon(Notification notification) {
        Bitmap bitmap = notification.largeIcon;
        // The Icon is tried from SDK 23 when the bitmap field is empty; a drawable that is not a
        // bitmap gives no image.
        if (bitmap == null && sdkLevel >= Build.VERSION_CODES.M && notification.getLargeIcon() != null) {
            Drawable drawable = notification.getLargeIcon().loadDrawable(context);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
