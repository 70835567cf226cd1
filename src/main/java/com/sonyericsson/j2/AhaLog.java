/*
 * Logs debug messages under one tag, formatting the arguments first.
 */
package com.sonyericsson.j2;

import android.util.Log;

/**
 * Debug logging with String.format arguments.
 */
public final class AhaLog {

    private static final String TAG = "Aha";

    private AhaLog() {
    }

    public static void d(String format, Object... args) {
        // String.format always runs, so a literal percent sign in the message must be written %%.
        Log.d(TAG, String.format(format, args));
    }

    public static void d(Throwable throwable, String format, Object... args) {
        Log.d(TAG, String.format(format, args), throwable);
    }
}
