/*
 * Wraps the app's default SharedPreferences for display settings. Persist methods write one int
 * each with apply. Retrieve methods return either the stored int or a value looked up in an array
 * by the stored position. When a key is unset, fonts default to position 0, animation speed to
 * position 1, and colors to app color resources.
 */
package com.lanvedor.geyser.application;

import static com.lanvedor.geyser.application.GeyserConstants.PREF_USER_DEF_ANIMATION_SPEED_KEY;
import static com.lanvedor.geyser.application.GeyserConstants.PREF_USER_DEF_BACKGROUND_COLOR_KEY;
import static com.lanvedor.geyser.application.GeyserConstants.PREF_USER_DEF_FONT_COLOR_KEY;
import static com.lanvedor.geyser.application.GeyserConstants.PREF_USER_DEF_FONT_SIZE_KEY;
import static com.lanvedor.geyser.application.GeyserConstants.PREF_USER_DEF_FONT_TYPE_KEY;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.lanvedor.geyser.R;
import com.lanvedor.geyser.fragments.DesignsFragment;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Class to handle all global saving of persistent preferences using SharedPreferences
 */
public class SharedPreferencesHandler {

    static {
        Timber.tag("SharedPreferenceHandler");
    }

    private SharedPreferences preferences;

    private Context context;

    /**
     * Constructor
     */
    public SharedPreferencesHandler(Context c) {
        // Only the application context is kept, so the handler can outlive the caller.
        context = c.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }



    // Persist methods
    public void persistFontTypeFacePosition(int fontTypeFacePosition) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a retrieve made right after returns the new value.
        preferences.edit().putInt(PREF_USER_DEF_FONT_TYPE_KEY, fontTypeFacePosition).apply();
    }

    public void persistFontSizePosition(int fontSizePosition) {
        preferences.edit().putInt(PREF_USER_DEF_FONT_SIZE_KEY, fontSizePosition).apply();
    }

    public void persistFontColor(@ColorInt  int fontColor) {
        preferences.edit().putInt(PREF_USER_DEF_FONT_COLOR_KEY, fontColor).apply();
    }

    public void persistBackgroundColor(@ColorInt int backgroundColor) {
        preferences.edit().putInt(PREF_USER_DEF_BACKGROUND_COLOR_KEY, backgroundColor).apply();
    }

    public void persistAnimationSpeedPosition(int speedAnimationPosition) {
        preferences.edit().putInt(PREF_USER_DEF_ANIMATION_SPEED_KEY, speedAnimationPosition).apply();
    }

    // Retrieve methods
    public int retrieveFontTypeFacePosition() {
        return preferences.getInt(PREF_USER_DEF_FONT_TYPE_KEY, 0);
    }

    public Typeface retrieveFontType() {
        // The stored position indexes DesignsFragment.fontReferences. When nothing is stored,
        // index 0 loads the first font, and an out-of-range position throws.
        return TypefaceUtils.load(context.getAssets(), DesignsFragment.fontReferences[preferences.getInt(PREF_USER_DEF_FONT_TYPE_KEY, 0)]);
    }

    public int retrieveFontSizePosition() {
        return preferences.getInt(PREF_USER_DEF_FONT_SIZE_KEY, 0);
    }

    public int retrieveFontSize(){
        // Maps the position to a size, so a stored position of 2 returns the third entry of
        // font_size_values.
        return context.getResources().getIntArray(R.array.font_size_values)[preferences.getInt(PREF_USER_DEF_FONT_SIZE_KEY, 0)];
    }

    @ColorInt
    public int retrieveFontColor() {
        // When no color has been saved, this returns the default_chat_text color resource.
        return preferences.getInt(PREF_USER_DEF_FONT_COLOR_KEY, ContextCompat.getColor(context, R.color.default_chat_text));
    }

    @ColorInt
    public int retrieveBackgroundColor() {
        return preferences.getInt(PREF_USER_DEF_BACKGROUND_COLOR_KEY, ContextCompat.getColor(context, R.color.default_chat_background));
    }

    public int retrieveAnimationSpeed() {
        // The default position 1 matches retrieveAnimationSpeedPosition, so when nothing is stored
        // both give the second entry of animation_speed_values.
        return context.getResources().getIntArray(R.array.animation_speed_values)[preferences.getInt(PREF_USER_DEF_ANIMATION_SPEED_KEY, 1)];
    }

    public int retrieveAnimationSpeedPosition() {
        return preferences.getInt(PREF_USER_DEF_ANIMATION_SPEED_KEY, 1);
    }
}
