/*
 * Debug-level logging to logcat under the "DCR" tag or a given one; String.valueOf turns a null
 * message into "null".
 */
package com.app.dcr.Utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "DCR";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
