/*
 * Shared keys and fixed values. They cover preference keys read and written by
 * SharedPreferencesHandler, the notification id and group key, keys for reading notification
 * extras, and package and name strings.
 */
package com.lanvedor.geyser.application;

public class GeyserConstants {

    // Preferences
    public static final String PREF_USER_DEF_FONT_TYPE_KEY = "geyser.default_font_type";
    /**
     * Font type, font size and animation speed store list positions, not actual values, while the
     * two color keys store color ints.
     */
    public static final String PREF_USER_DEF_FONT_SIZE_KEY = "geyser.default_font_size";
    public static final String PREF_USER_DEF_FONT_COLOR_KEY = "geyser.default_font_color";
    public static final String PREF_USER_DEF_BACKGROUND_COLOR_KEY = "geyser.default_background_color";
    public static final String PREF_USER_DEF_ANIMATION_SPEED_KEY = "geyser.default_animation_speed";

    // Notifications
    public static final int NOTIFICATION_ID_NEW_SELECTABLE_CONVERSATION = 1529;
    public static final String NOTIFICATION_GROUP_KEY_NEW_SELECTABLE_CONVERSATION = "geyser_group_selectable_conversation";

    // WhatsApp String keys
    public static final String DEFAULT_NUMBER = "default_number";
    /**
     * These three strings match the standard Android notification extras keys for title, text and
     * text lines.
     */
    public static final String KEY_NOTIFICATION_TITLE = "android.title";
    public static final String KEY_NOTIFICATION_TEXT = "android.text";
    public static final String KEY_NOTIFICATION_TEXT_LINES = "android.textLines";
    public static final String KEY_CONVERSATION_ID = "conversation_id";

    // WhatsApp packages
    public static final String WHATSAPP_PACKAGE_NAME = "com.lanvedor";
    public static final String WHATSAPP_APP_NAME = "WhatsApp";
    public static final String WHATSAPP_SEPARATOR_CHARACTER = " @ ";

    // Color selection
    public static final String KEY_COLOR_DIALOG_TYPE = "geyser.color_dialog_type";
}
