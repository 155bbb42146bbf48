package com.lanvedor.geyser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.karumi.dexter.Dexter;
import com.lanvedor.geyser.activities.IntroActivity;
import com.lanvedor.geyser.activities.MainActivity;
import com.lanvedor.geyser.persistence.model.RealmConversation;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** What the tests share: the host's permissions, a fresh start and the in-memory store. */
public final class TestApp {

    /** Written either way: the support library keeps the last listeners it read while the setting is unset. */
    public static void setNotificationAccess(boolean granted) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                granted ? "com.lanvedor.geyser/com.lanvedor.geyser.services.NotificationService" : "");
    }

    /** Opens MainActivity from the launcher, with both permissions granted. */
    public static MainActivity startMain() throws ReflectiveOperationException {
        // Dexter keeps its instance, and any request left open, for the whole test run.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
        setNotificationAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent main = shadowOf(intro).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The store outlives each test's application, so each test starts by emptying it. */
    public static void clearConversations() {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (RealmConversation conversation : new ArrayList<>(realm.where(RealmConversation.class).findAll())) {
                    conversation.deleteFromRealm();
                }
            }
        });
    }

    public static RealmConversation store(long id, String name, boolean group, String number, RealmConversation.STATUSES status) {
        return Realm.getDefaultInstance().copyToRealm(new RealmConversation(id, status.mCode, name, group, number, 0, 0, null));
    }
}
