/*
 * Reads and writes single values in the private preferences file "propertymanagement", opened
 * through App's instance, so App.onCreate must have run first. Missing keys read as "" or 0.
 * Writes use apply, which returns before the value reaches disk.
 */
package com.dalrozo.propertymanagement.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrozo.propertymanagement.App;

/**
 * The app's persistent settings, in one SharedPreferences file reached through App.
 */
public final class SPUtils {
    private static final String NAME = "propertymanagement";

    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
