/*
 * Wraps one private SharedPreferences file chosen by name at construction. Values are stored and
 * read as text; writes and clears take effect in memory at once and reach disk in the background.
 */
package com.dalsalia.protostar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** The stored text (the callers store and read text). */
    public Object getSharedPreference(String key, Object defaultObject) {
        // defaultObject must be a String or null, or the cast throws ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
