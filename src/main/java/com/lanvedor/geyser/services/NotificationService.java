/*
 * Listens to posted status-bar notifications, turns WhatsApp ones into messages, and forwards the
 * messages of enabled conversations to the overlay. Each notification passes through the
 * SDK-specific extractor and a time and duplicate filter, then createOrUpdateConversation, which
 * stores new chats and swaps profile images with the database. An enabled check follows, which
 * starts OverlayService and posts a WhatsAppMessage on the EventBus. startTime and lastMessages
 * carry state between notifications, and a conversation seen for the first time also raises this
 * app's own notification.
 */
package com.lanvedor.geyser.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.sybefen.whatsextractors.ReceivedWhatsAppMessage;
import com.sybefen.whatsextractors.WhatsExtractor;
import com.sybefen.whatsextractors.WhatsExtractorFactory;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.activities.MainActivity;
import com.lanvedor.geyser.application.GeyserConstants;
import com.lanvedor.geyser.model.WhatsAppMessage;
import com.lanvedor.geyser.persistence.GeyserRealmManager;
import com.lanvedor.geyser.persistence.model.RealmConversation;
import com.lanvedor.geyser.utils.ContactUtils;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class NotificationService extends NotificationListenerService{

    /**
     * Lower bound on accepted post times. It starts at service creation, so older notifications
     * are skipped, then moves up to each accepted post time.
     */
    private long startTime;
    private SimpleDateFormat dateFormat;
    /**
     * Last text handled for each conversation name, used to drop a notification that repeats it.
     */
    private HashMap<String,String> lastMessages;
    /**
     * Chosen once in onCreate from the running SDK level.
     */
    private WhatsExtractor extractor;


    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag(this.getClass().getName());
        startTime = System.currentTimeMillis();
        lastMessages=new HashMap<>();
        WhatsExtractorFactory factory = new WhatsExtractorFactory();
        extractor = factory.getWhatsExtractor(this, Build.VERSION.SDK_INT);

    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId){

        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        Timber.d("-->onNotificationPosted");
        if (sbn.getPackageName().equals(GeyserConstants.WHATSAPP_PACKAGE_NAME)){
            long postTime=-1;
            // Above API 23 the StatusBarNotification post time is used; otherwise the
            // notification's when field is used.
            if (Build.VERSION.SDK_INT > 23){
                postTime = sbn.getPostTime();
            }else{
                postTime = sbn.getNotification().when;
            }
            // Because startTime advances with each accepted message, a late notification older
            // than the last one is dropped: after accepting a post at 1500, a post at 1200 fails
            // 1200 >= 1500.
            if (postTime >= startTime) {

                ReceivedWhatsAppMessage whatsappMessage = extractor.extractWhatsAppMessage(sbn.getNotification());
                if (whatsappMessage == null) {
                    Timber.w("WhatsApp message is null so return");
                    return;
                }
                whatsappMessage.setTime(postTime);
                if (!whatsappMessage.isRelevant()) {
                    return;
                }



                // Display message and send information to Overlay service
                if (!lastMessages.containsKey(whatsappMessage.getConverName()) ||
                        (lastMessages.containsKey(whatsappMessage.getConverName()) && !lastMessages.get(whatsappMessage.getConverName()).equals(whatsappMessage.getText()))) {
                    // Reached when the name is new or its text differs from the last stored text,
                    // so "hi" followed by "hi" again for the same chat passes only the first.
                    // startTime moves only here, so filtered or duplicate notifications never
                    // shift the time bound.
                    Timber.i("mLastMessageWhen updated");
                    if (dateFormat == null) {
                        dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss:S");
                    }
                    startTime = postTime;

                    // Runs first so that a new conversation exists, stored as ENABLED, before the
                    // check below. It also copies the stored profile image onto the message when
                    // the message has none.
                    createOrUpdateConversation(whatsappMessage);
                    lastMessages.put(whatsappMessage.getConverName(), whatsappMessage.getText());

                    if(GeyserRealmManager.isConversationEnabled(whatsappMessage.getConverName())){

                        Intent intent = new Intent(NotificationService.this,OverlayService.class);
                        startService(intent);


                        // Hour and date are left empty; only the name, text and image are filled.
                        EventBus.getDefault().post(new WhatsAppMessage(
                                whatsappMessage.getConverName(),
                                whatsappMessage.getText(),
                                whatsappMessage.getProfileImage(),
                                "",
                                "")
                        );

                    }

                }


            }

        }
        Timber.d("<--onNotificationPosted");

    }

    /**
     * Runs one synchronous write transaction that finds the conversation by name, inserts it if
     * missing, then syncs the profile image in both directions. It changes the passed message too,
     * setting its number for new chats and filling a missing image from the database.
     */
    public void createOrUpdateConversation(final ReceivedWhatsAppMessage whatsAppMessage) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmConversation realmConversation = realm.where(RealmConversation.class).equalTo("mName", whatsAppMessage.getConverName()).findFirst();

                    if (realmConversation == null) {
                        long newId = GeyserRealmManager.conversationsNextPrimaryKey(realm);
                        long defaultTextColor = ContextCompat.getColor(NotificationService.this, R.color.default_chat_text);
                        long defaultBackgroundColor = ContextCompat.getColor(NotificationService.this, R.color.default_chat_background);
                        // Individual chats look up a phone number by contact name, and a
                        // SecurityException from the lookup stores DEFAULT_NUMBER instead. Groups
                        // use their own name as the number.
                        if (!whatsAppMessage.isfromGroup()) {
                            try {
                                String number = ContactUtils.getPhoneNumber(whatsAppMessage.getConverName(), NotificationService.this);
                                whatsAppMessage.setNumber(number);
                            }catch (SecurityException e){
                                whatsAppMessage.setNumber(GeyserConstants.DEFAULT_NUMBER);
                                // TODO -> THIS MUST BE IMPROVED FOR USING BY THE DEVELOPERS
                            }
                        } else {
                            whatsAppMessage.setNumber(whatsAppMessage.getConverName());
                        }
                        // copyToRealm returns the managed copy, so the image set below is saved
                        // with the new row.
                        realmConversation = realm.copyToRealm(new RealmConversation(newId, RealmConversation.STATUSES.ENABLED.mCode,
                                whatsAppMessage.getConverName(), whatsAppMessage.isfromGroup(), whatsAppMessage.getNumber(), defaultTextColor,defaultBackgroundColor,null));
                        // Raised only for a conversation seen for the first time.
                        showNotification();
                    }

                    // An incoming image overwrites the stored one. Without one, the stored image,
                    // which may be null, is copied onto the message for the overlay.
                    if (whatsAppMessage.getProfileImage() != null) {
                        realmConversation.setProfileImage(whatsAppMessage.getProfileImage());
                    }else {
                        // Update message to add the profile image
                        whatsAppMessage.setProfileImage(realmConversation.getProfileImage());
                    }
                }
            });
        }

    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    /**
     * Posts under a fixed id, so each new conversation replaces the previous notice instead of
     * stacking. Tapping it opens MainActivity on top of its parent stack.
     */
    private void showNotification() {
        try (Realm realm = Realm.getDefaultInstance()) {
            Timber.d("Show Notification");

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            String chatTitle = getString(R.string.app_name);
            String contentTitle = getString(R.string.notification_text) + " " + getString(R.string.app_name);
            // The small icon is the notification icon from API 21 and the launcher icon on older
            // versions.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(chatTitle)
                            .setContentText(contentTitle)
                            .setAutoCancel(true)
                            .setSmallIcon(Build.VERSION.SDK_INT >= 21 ? R.drawable.noti_geyser_icon : R.mipmap.ic_launcher)
                            .setWhen(System.currentTimeMillis())
                            .setVibrate(null)
                            .setGroup(GeyserConstants.NOTIFICATION_GROUP_KEY_NEW_SELECTABLE_CONVERSATION);

            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(mainIntent);
            // FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0, refreshing it
            // rather than creating another.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            mNotifyMgr.notify(GeyserConstants.NOTIFICATION_ID_NEW_SELECTABLE_CONVERSATION, mBuilder.build());
        } catch(Exception ex) {
            // Failures while showing the notification are ignored
        }
    }

}
