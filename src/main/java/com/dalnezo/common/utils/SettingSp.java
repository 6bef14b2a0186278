/*
 * Keeps one process-wide wrapper around the private "setting" preferences file in a static field,
 * which init must set before getInstance is used.
 */
package com.dalnezo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings. The Application calls init before any activity reads them.
 */
public class SettingSp {
    private static SettingSp instance;
    private final SharedPreferences sp;

    private SettingSp(Context context) {
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context keeps the stored instance from holding an activity. A second
        // init replaces the instance.
        instance = new SettingSp(context.getApplicationContext());
    }

    public static SettingSp getInstance() {
        // Returns null until init has run.
        return instance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
