/*
 * Realm-persisted record of one chat, keyed by a numeric id but looked up elsewhere by name. Its
 * status is kept as a raw byte and mapped to and from the STATUSES enum. Equality is decided by
 * name, under rules that depend on whether each side is a group and what number it holds.
 */
package com.lanvedor.geyser.persistence.model;

import com.lanvedor.geyser.application.GeyserConstants;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RealmConversation extends RealmObject {


    /**
     * Assigned from GeyserRealmManager.conversationsNextPrimaryKey when NotificationService
     * creates the row.
     */
    @PrimaryKey private long mId;
    /**
     * Queries elsewhere use the field name string "mName", so renaming this field breaks them.
     */
    @Required private String mName;
    private byte mStatus;  // Unknown, Disabled or Enabled
    private boolean mIsGroup;
    private String mNumber;
    private byte[] mProfileImage;
    private long textColor;
    private long backgroundColor;

    public long getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(long backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public byte[] getProfileImage() {
        return mProfileImage;
    }

    public void setProfileImage(byte[] profileImage) {
        this.mProfileImage = profileImage;
    }

    public RealmConversation() {  }
    /**
     * Starts with UNKNOWN status and no profile image.
     */
    public RealmConversation(long id,
                             String name, boolean isGroup, String number,long textColor,long backgroundColor) {
        this.mId = id;
        this.mName = name;
        this.mIsGroup = isGroup;
        this.mNumber=number;
        this.textColor=textColor;
        this.backgroundColor=backgroundColor;
        mStatus=STATUSES.UNKNOWN.mCode;
    }

    /**
     * Stores the status byte unchecked, and codes outside the enum later read as UNKNOWN.
     */
    public RealmConversation(long id, byte status,
                             String name, boolean isGroup,String number,long textColor,long backgroundColor,byte[] profileImage) {
        this.mId = id;
        this.mStatus = status;
        this.mName = name;
        this.mIsGroup = isGroup;
        this.mNumber=number;
        this.textColor=textColor;
        this.backgroundColor=backgroundColor;
        this.mProfileImage=profileImage;
    }

    public boolean hasNumber(){
        return this.mNumber != null;
    }


    public boolean isGroup() {
        return this.mIsGroup;
    }

    public void setGroup(boolean group) {
        this.mIsGroup = group;
    }

    public long getId() {
        return this.mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Maps the stored byte back to the enum, and any code other than -1, 0 or 1 (for example 5)
     * reads as UNKNOWN.
     */
    public STATUSES getStatus() {

        STATUSES output;
        switch(this.mStatus) {
            case -1:
                output = STATUSES.UNKNOWN;
                break;
            case 0:
                output = STATUSES.DISABLED;
                break;
            case 1:
                output = STATUSES.ENABLED;
                break;
            default:
                output = STATUSES.UNKNOWN;
        }

        return output;
    }

    public void setStatus(STATUSES status) {
        this.mStatus = status.mCode;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getNumber(){
        return this.mNumber;
    }

    public void setNumber(String number){
        this.mNumber=number;
    }

    /**
     * Groups always count as default. For other chats this compares against DEFAULT_NUMBER, which
     * NotificationService stores when the contact lookup is refused.
     */
    public boolean isDefaultNumber(){
        return this.mIsGroup ||
                GeyserConstants.DEFAULT_NUMBER.equals(this.mNumber);
    }

    public long getTextColor() {
        return textColor;
    }

    public void setTextColor(long textColor) {
        this.textColor = textColor;
    }

    /**
     * These codes are what mStatus stores and what GeyserRealmManager filters on, so changing a
     * code would misread rows that are already saved.
     */
    public enum STATUSES {
        UNKNOWN((byte) -1),DISABLED((byte)0),ENABLED((byte) 1);

        /**
         * The -1 default is always replaced by the constructor argument.
         */
        public byte mCode = -1;
        STATUSES(byte code){
            this.mCode = code;
        }
    }

    /**
     * Ids, colors and images play no part. Names are compared only when both sides are groups,
     * both lack a number, or both count as default. So a group matches a non-group holding
     * DEFAULT_NUMBER with the same name, while two non-groups holding non-default numbers are
     * equal only when they are the same object.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if (obj == null || !(obj instanceof RealmConversation)) {
            return false;
        }

        RealmConversation anotherChat = (RealmConversation)obj;
        boolean output = false;

        // Two groups compare by name alone. In the else-if, && binds tighter than ||, so it reads
        // as (neither has a number) or (both count as default).
        if(this.isGroup() && anotherChat.isGroup()) {
            // Two group RealmConversations are equal if they have the same name
            output = this.mName.equals(anotherChat.getName());
        } else if(! this.hasNumber() && ! anotherChat.hasNumber()
                || (this.isDefaultNumber() && anotherChat.isDefaultNumber())){
            // If neither of them has a number, assume they are equal if they have the same name
            // If both have the default number, assume they are equal if they have the same name
            output = this.mName.equals(anotherChat.getName());
        }

        return  output;
    }
}
