/*
 * Static helpers that read and write single values in the app's default SharedPreferences, plus
 * the default values callers pass as fallbacks when a key has never been stored. Every getter
 * looks up the store again through getSharedPreferences, so nothing is cached here and a value
 * written by a setter is seen by the next read. Each setter opens its own editor, puts one value
 * and commits it synchronously. The integer and boolean getters can instead read the value as a
 * string and convert it.
 */
package com.dordedex.recubiktactil;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Arrays;

public final class AppPreferences {

    /**
     * Fallback values for readers such as BrowserActivity, used only while the matching key is
     * absent from the store.
     */
    public static final String DEFAULT_ADMIN_USERNAME                   = "admin";
    public static final String DEFAULT_ADMIN_PASSWORD                   = "<ADMIN_PASSWORD>";
    public static final Integer DEFAULT_START_AFTER_SECONDS             = 15;
    public static final Integer DEFAULT_APPS_INACTIVITY_SECONDS         = 30;
    public static final String DEFAULT_BROWSER_URL                      = "https://kiosk-home.example/";
    public static final String DEFAULT_LAUNCH_APP_PACKAGE_NAME          = "";

    /**
     * These position strings must match the case labels in BrowserActivity.setButtonPosition and
     * setLoaderPosition, or the view keeps its default placement.
     */
    public static final String DEFAULT_BACK_BUTTON_POSITION             = "top_left_position";
    public static final String DEFAULT_HOME_BUTTON_POSITION             = "top_center_position";
    public static final String DEFAULT_EXIT_BUTTON_POSITION             = "top_right_position";
    public static final String DEFAULT_LOADER_POSITION                  = "middle_center_position";

    public static SharedPreferences getSharedPreferences(Context _context){
        return PreferenceManager.getDefaultSharedPreferences(_context);
    }

    public static String getStringPreference(Context _context, String _key, String _defaultValue) {
        return getSharedPreferences(_context).getString(_key, _defaultValue);
    }

    /**
     * With the flag set, the value is read as text and parsed: a stored "45" gives 45, and a
     * missing key falls back to the default's text, so 30 becomes "30" and then 30. Text that is
     * not a number makes Integer.valueOf throw NumberFormatException.
     */
    public static Integer getIntegerPreference(Context _context, String _key, Integer _defaultValue, boolean... _convertFromString) {
        // Only the first vararg counts; calling with no extra argument means false.
        boolean bConvertFromString = _convertFromString.length > 0 && _convertFromString[0];

        if(bConvertFromString) {
            return Integer.valueOf(getStringPreference(_context, _key, _defaultValue.toString()));
        } else {
            return getSharedPreferences(_context).getInt(_key, _defaultValue);
        }
    }

    public static Boolean getBooleanPreference(Context _context, String _key, Boolean _defaultValue, boolean... _convertFromString) {
        boolean bConvertFromString = _convertFromString.length > 0 && _convertFromString[0];

        if(bConvertFromString) {
            String trueValuesArray[] = {"1", "true", "yes", "y"};
            // The match is exact and case-sensitive, so "True" or "on" read as false. A missing
            // key with default false becomes "false", which is not in the list, so the result is
            // false.
            return Arrays.asList(trueValuesArray).contains(getStringPreference(_context, _key, _defaultValue.toString()));
        } else {
            return getSharedPreferences(_context).getBoolean(_key, _defaultValue);
        }
    }

    public static Float getFloatPreference(Context _context, String _key, Float _defaultValue) {
        return getSharedPreferences(_context).getFloat(_key, _defaultValue);
    }

    public static Long getLongPreference(Context _context, String _key, Long _defaultValue) {
        return getSharedPreferences(_context).getLong(_key, _defaultValue);
    }

    public static Boolean setStringPreference(Context _context, String _key, String _value) {
        SharedPreferences.Editor editor = getSharedPreferences(_context).edit();
        editor.putString(_key, _value);
        // commit() writes before returning and reports success, which each setter passes back to
        // the caller.
        return editor.commit();
    }

    public static Boolean setIntegerPreference(Context _context, String _key, int _value) {
        SharedPreferences.Editor editor = getSharedPreferences(_context).edit();
        editor.putInt(_key, _value);
        return editor.commit();
    }

    public static Boolean setBooleanPreference(Context _context, String _key, boolean _value) {
        SharedPreferences.Editor editor = getSharedPreferences(_context).edit();
        editor.putBoolean(_key, _value);
        return editor.commit();
    }

    public static Boolean setFloatPreference(Context _context, String _key, Float _value) {
        SharedPreferences.Editor editor = getSharedPreferences(_context).edit();
        editor.putFloat(_key, _value);
        return editor.commit();
    }

    public static Boolean setLongPreference(Context _context, String _key, Long _value) {
        SharedPreferences.Editor editor = getSharedPreferences(_context).edit();
        editor.putLong(_key, _value);
        return editor.commit();
    }

}
