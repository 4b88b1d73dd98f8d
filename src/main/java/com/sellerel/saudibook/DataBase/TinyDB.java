/*
 * Boolean flags over the default SharedPreferences: every instance shares one store, so a flag put
 * through one TinyDB, as the tests do with isregistered, is read by any other.
 */
package com.sellerel.saudibook.DataBase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store over the default SharedPreferences, where ConstantsPrefs' keys live too.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * False when the key was never set.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory value at once and writes it to disk later.
        preferences.edit().putBoolean(key, value).apply();
    }
}
