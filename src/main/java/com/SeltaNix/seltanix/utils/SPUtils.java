/*
 * Static wrapper over one private SharedPreferences file reached through MyApp. put picks the
 * typed setter from the runtime class of the value and writes with apply. get picks the typed
 * getter from the class of the default, so a key must be read with a default of the same type it
 * was written with.
 */
package com.SeltaNix.seltanix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.SeltaNix.seltanix.MyApp;

/**
 * One SharedPreferences file; values are stored and read by the type of the value or default.
 */
public class SPUtils {
    private static final String FILE_NAME = "seltanix_sp";

    private static SharedPreferences getSp() {
        return MyApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other value, null included, is cast to String; a non-String object of another
            // type throws ClassCastException here.
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Null and String defaults reach this line; a key stored with another type makes getString
        // throw ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void clear() {
        // Removes every key in the file, not only keys written through put.
        getSp().edit().clear().apply();
    }
}
