/*
 * Static Realm queries over stored conversations, matched by exact name. The two lookup methods
 * open the default Realm and close it before returning, while the key helper uses the instance its
 * caller passes in.
 */
package com.lanvedor.geyser.persistence;

import com.lanvedor.geyser.persistence.model.RealmConversation;

import io.realm.Realm;

public class GeyserRealmManager {

    /** Returns true if no conversation with this name is saved in the DB */
    public static boolean isUnknownConversation(String conversationName){
        Realm realm = Realm.getDefaultInstance();
        boolean isUnknown = realm.where(RealmConversation.class).equalTo("mName", conversationName).findAll().size() == 0;
        realm.close();
        return  isUnknown;
    }

    /**
     * The next id is the highest stored mId plus one, or 0 when no rows exist, so ids 0, 3 and 4
     * give 5. NotificationService calls it inside the same write transaction that inserts the new
     * row.
     */
    public static long conversationsNextPrimaryKey(Realm realm){
        Number maxId = realm.where(RealmConversation.class).findAll().max("mId");
        return (maxId == null) ? 0 : maxId.longValue() + 1;
    }

    public static boolean isConversationEnabled(String conversationName){
        Realm realm = Realm.getDefaultInstance();
        boolean  isEnabled =realm.where(RealmConversation.class).equalTo("mName", conversationName).equalTo("mStatus",RealmConversation.STATUSES.ENABLED.mCode).findAll().size() != 0;
        realm.close();
        return isEnabled;
    }
}
