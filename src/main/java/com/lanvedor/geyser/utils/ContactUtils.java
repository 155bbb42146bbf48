package com.lanvedor.geyser.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Contact lookups. A refused contacts permission surfaces as the provider's SecurityException.
 */
public class ContactUtils {

    /** The first phone number of the contact with that display name, or null when there is none. */
    public static String getPhoneNumber(String name, Context context) {
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.DISPLAY_NAME + " = ?", new String[]{name}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
