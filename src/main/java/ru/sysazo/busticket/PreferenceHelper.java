/*
 * Wraps one private SharedPreferences file, named preferences, behind a process-wide singleton
 * with typed get and put pairs. Callers take the instance from getInstance, call init once with a
 * Context, then read and write. Writes use apply, so they return before the value reaches disk.
 */
package ru.sysazo.busticket;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the game's state in the app's SharedPreferences, so it outlives a restart.
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;

    private SharedPreferences preferences;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * Must run before any get or put, because preferences stays null until then. Calling it again
     * binds the same file again.
     */
    public void init(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0 here and as false in getBoolean.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
