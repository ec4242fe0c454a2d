/*
 * Reads and writes int and boolean values in one named, app-private SharedPreferences file. Each
 * call looks the file up again through the stored context; writes use apply, so they are visible
 * to reads at once and reach disk in the background.
 */
package com.calderex.beauty.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    private final Context context;
    private final String prefsName;

    public SharedPrefsHelper(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private SharedPreferences getPrefs() {
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The default is returned when the key is absent.
     */
    public int getIntPref(String preferenceKey, int defaultValue) {
        return getPrefs().getInt(preferenceKey, defaultValue);
    }

    public boolean getBoolPref(String preferenceKey, boolean defaultValue) {
        return getPrefs().getBoolean(preferenceKey, defaultValue);
    }

    public void putIntPref(String preferenceKey, int value) {
        getEditor().putInt(preferenceKey, value).apply();
    }

    public void putBoolPref(String preferenceKey, boolean value) {
        getEditor().putBoolean(preferenceKey, value).apply();
    }
}
