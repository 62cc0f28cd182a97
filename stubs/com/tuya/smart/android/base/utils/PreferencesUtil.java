/* Stand-in for the SDK's preferences helper: one SharedPreferences file of the app. */
package com.tuya.smart.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when the key is unset. */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
