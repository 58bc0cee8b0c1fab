package com.example.jalon.okimatandroid.util;

import android.util.Log;

/**
 * Debug logging used across the app.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        // Tag and message go to Log.d unchanged, with no level check.
        Log.d(tag, msg);
    }
}
