/*
 * Plain holder for one incoming chat message: conversation name, text, profile image bytes, and
 * hour and date strings, all settable after construction. NotificationService builds one for each
 * accepted notification and posts it on the EventBus.
 */
package com.lanvedor.geyser.model;

public class WhatsAppMessage {
    private String conversationName;
    private String text;
    private String hour;
    private String date;
    private byte[] profileImage;


    /**
     * Argument order differs from field order: the image comes third, before hour and date.
     */
    public WhatsAppMessage(String conversationName,String text,byte[] pImage,String hour, String date){
        this.conversationName=conversationName;
        this.text=text;
        this.hour=hour;
        this.date=date;
        this.profileImage=pImage;
    }

    public byte[] getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(byte[] profileImage) {
        this.profileImage = profileImage;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }



    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
