package com.sybefen.whatsextractors;

import static com.lanvedor.geyser.application.GeyserConstants.WHATSAPP_APP_NAME;

import android.text.TextUtils;

/**
 * One chat message read from a notification.
 */
public class ReceivedWhatsAppMessage {

    private final String converName;
    private final String text;
    private final boolean fromGroup;
    private String number;
    private byte[] profileImage;
    private long time;

    ReceivedWhatsAppMessage(String converName, String text, boolean fromGroup) {
        this.converName = converName;
        this.text = text;
        this.fromGroup = fromGroup;
    }

    public String getConverName() {
        return converName;
    }

    public String getText() {
        return text;
    }

    public boolean isfromGroup() {
        return fromGroup;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public byte[] getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(byte[] profileImage) {
        this.profileImage = profileImage;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * False for what is no single chat message: no conversation or no text, or a summary under the
     * app's own name such as "3 new messages".
     */
    public boolean isRelevant() {
        return !TextUtils.isEmpty(converName) && !TextUtils.isEmpty(text) && !WHATSAPP_APP_NAME.equals(converName);
    }
}
