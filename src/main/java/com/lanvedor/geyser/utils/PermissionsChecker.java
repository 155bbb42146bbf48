package com.lanvedor.geyser.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Tells whether the two permissions the app runs on are granted.
 */
public class PermissionsChecker {

    private Context context;

    public PermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True when this app is among the enabled notification listeners. */
    public boolean isNotificationPermissionGranted() {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** Drawing over other apps needs no grant below API 23. */
    public boolean isOverlayPermissionGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
