/*
 * A thin wrapper over the default SharedPreferences, with fixed results for missing keys: false, 0
 * and null. Each getInstance call builds a new wrapper over the application context.
 */
package dev.bmax.pocketkanban.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class Prefs {

    private final SharedPreferences preferences;

    private Prefs(Context context) {
        // Taking the application context keeps the wrapper from holding a reference to an
        // activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static Prefs getInstance(Context context) {
        return new Prefs(context);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read made right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
