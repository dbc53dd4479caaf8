package com.SeltaNix.seltanix.utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "seltanix";

    // String.valueOf: Log throws on a null message, and failure bodies can be null.
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
