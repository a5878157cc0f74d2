/*
 * Process-wide wrapper around two private SharedPreferences files: "user_data" for app settings
 * and "app_hint_data" for boolean hint flags. getInstance builds one instance on the first call,
 * and later calls reuse it whatever context they pass. The constructor binds both files and keeps
 * one editor per file. The getValue overloads are picked by the type of the default. Every setter
 * puts one key and commits at once, so no edits are left pending. The public constants are the key
 * strings that callers pass in.
 */
package com.common.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class AppPref {


    private static final String PREF_NAME = "user_data";
    private static final String PREF_HINT_NAME = "app_hint_data";


    /**
     * Each constant's string value is what is written to disk, so changing a value orphans data
     * already saved under the old key; the constant names themselves can be renamed freely.
     */
    public static final String TOUCH_IMAGE_URI = "TOUCH_IMAGE_URI";
    public static final String GESTURE_IMAGE_URI = "GESTURE_IMAGE_URI";
    public static final String SET_DEFAULT_TOUCH_PASS_WORD
            = "SET_DEFAULT_TOUCH_PASS_WORD";
    public static final String SET_DEFAULT_GESTURE_PASS_WORD
            = "SET_DEFAULT_GESTURE_PASS_WORD";
    public static final String PREF_PATTERN
            = "PREF_PATTERN";
    public static final String PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD =
            "PREVIOUS_SELECTED_IMAGE_TAB_FOR_TAP_PASSWORD";
    public static final String PREVIOUS_SELECTED_IMAGE_TAB_FOR_GESTURE_PASSWORD =
            "PREVIOUS_SELECTED_IMAGE_TAB_FOR_GESTURE_PASSWORD";
    public static final String IS_EMOJI_OPTION_SELECTION_SHOWN =
            "IS_EMOJI_OPTION_SELECTION_SHOWN";
    public static final String PREF_PASS_CODE
            = "PREF_PASS_CODE";
    public static final String SET_GALLERY_IMAGES = "SET_GALLERY_IMAGES";
    public static final String SET_BACKGROUND
            = "SET_BACKGROUND";
    public static final String TOUCH_BACKGROUND_IMAGE_CHANGE
            = "TOUCH_BACKGROUND_IMAGE_CHANGE";
    public static final String IS_FOR_DISABLE_GESTURE = "IS_FOR_DISABLE_GESTURE";
    public static final String CHANGE_DEFAULT_PASS_WORD
            = "CHANGE_DEFAULT_PASS_WORD";
    public static final String CHANGE_GESTURE_COLOR = "CHANGE_GESTURE_COLOR";
    public static final String TOUCH_IMAGE_URI_TEMP = "TOUCH_IMAGE_URI_TEMP";
    public static final String IS_FROM_FIRST_TIME = "IS_FROM_FIRST_TIME";
    public static final String PREF_FAIL_COUNT = "PREF_FAIL_COUNT";
    public static final String PREF_FAIL_TIME = "PREF_FAIL_TIME";
    public static final String ENABLE_TOUCH = "ENABLE_TOUCH";
    public static final String ENABLE_GESTURE = "ENABLE_GESTURE";
    public static final String ENABLE_GESTURE_COLOR = "ENABLE_GESTURE_COLOR";
    public static final String TRANSPARENT_GESTURE_COLOR
            = "TRANSPARENT_GESTURE_COLOR";
    public static final String TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD
            = "TOUCH_BACKGROUND_IMAGE_TEMP_FOR_GESTURE_PASSWORD";
    public static final String TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD
            = "TOUCH_BACKGROUND_IMAGE_TEMP_FOR_TAP_PASSWORD";
    public static final String IS_FROM_GALLERY = "IS_FROM_GALLERY";
    public static final String ISOFFHOOK = "ISOFFHOOK";
    public static final String ISRINGING = "ISRINGING";
    public static final String ISUNLOCKED = "ISUNLOCKED";
    public static final String BACKUP_PIN
            = "BACKUP_PIN";
    public static final String GESTURE_PASS_WORD
            = "GESTURE_PASS_WORD";
    public static final String DRAW_TO_UNLOCK_TEXT = "DRAW_TO_UNLOCK_TEXT";
    public static final String IS_FROM_GALLERY_TOUCH = "IS_FROM_GALLERY_TOUCH";
    public static final String IS_FROM_GALLERY_TOUCH_TEMP = "IS_FROM_GALLERY_TOUCH_TEMP";
    public static final String IS_CLICK_NOTIFICATION = "IS_CLICK_NOTIFICATION";
    public static final String SHOW_SWITCH_ICON = "SHOW_SWITCH_ICON";
    public static final String INVISIBLE_GESTURE = "INVISIBLE_GESTURE";
    public static final String SHOW_NOTIFICATION_BAR = "SHOW_NOTIFICATION_BAR";

    public static final String IS_FROM_GALLERY_GESTURE = "IS_FROM_GALLERY_GESTURE";
    public static final String ANIM_NONE = "ANIM_NONE";
    public static final String ISIDEAL = "ISIDEAL";

    public static final String SINGLE_TAP_LOCK_SCREEN_ENABLE = "SINGLE_TAP_LOCK_SCREEN_ENABLE";
    public static final String IS_FROM_PLAY_STORE = "IS_FROM_PLAY_STORE";

    /**
     * The stored key is "SINGLE_TAP_LOCK_SCREEN_DIALOG", not the constant's name, so existing
     * saved data depends on that exact text.
     */
    public static final String SINGLE_TAP_LOCK_DIALOG = "SINGLE_TAP_LOCK_SCREEN_DIALOG";

    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET_KEY";
    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY =
            "SHOW_NON_PERSONALIZE_ADS_KEY";
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS_KEY";
    public static final String IS_ANIMATION_ENABLE = "IS_ANIMATION_ENABLE";

    public static final String IS_PURCHASE_PENDING = "IS_PURCHASE_PENDING";

    /**
     * Lazily created singleton; its creation is guarded by the synchronized getInstance.
     */
    private static AppPref instance;
    private final SharedPreferences.Editor edit;
    /**
     * These are static but assigned in the constructor, so they are only usable after getInstance
     * has run once.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences sharedPreferencesHint;
    private final SharedPreferences.Editor editHint;

    public static final String IS_STATUS_CHANGED = "isStatusChanged";

    /**
     * Private, so instances come only from getInstance; the context is used only here to open the
     * two files and is not kept.
     */
    private AppPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();

        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME,
                Context.MODE_PRIVATE);
        editHint = sharedPreferencesHint.edit();
    }

    /**
     * The first caller's context decides which files are opened; for example, a later call with
     * another activity still returns the instance from the first call.
     */
    public static synchronized AppPref getInstance(Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    public String getValue(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Overloads are chosen at compile time from the default's type: getValue(PREF_FAIL_COUNT, 0)
     * reads an int and getValue(PREF_FAIL_TIME, 0L) reads a long, and SharedPreferences throws
     * ClassCastException if the key was stored as another type.
     */
    public int getValue(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    /*
     * For Hint Boolean Value Get
     */

    public boolean getHintValue(String key, boolean defValue) {
        // Reads only the hint file, so a key set with setValue is not seen here.
        return sharedPreferencesHint.getBoolean(key, defValue);
    }

    public float getValue(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return sharedPreferences.getStringSet(key, defValues);
    }

    public void setValue(String key, String value) {
        // commit writes synchronously on the calling thread, and the boolean it returns is not
        // passed on to callers.
        edit.putString(key, value).commit();
    }

    public void setValue(String key, int value) {
        edit.putInt(key, value).commit();
    }

    public void setValue(String key, long value) {
        edit.putLong(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        edit.putBoolean(key, value).commit();
    }

    /*
     * Set Hint Boolean Value
     */

    public void setHintValue(String key, boolean value) {
        // Hint flags live in their own file, so clear leaves them in place.
        editHint.putBoolean(key, value).commit();
    }

    public void setValue(String key, float value) {
        edit.putFloat(key, value).commit();
    }

    public void setStringSet(String key, Set<String> values) {
        edit.putStringSet(key, values).commit();
    }

    public void clear() {
        // Clears only the "user_data" file; hint flags written with setHintValue survive.
        edit.clear().commit();
    }
}
