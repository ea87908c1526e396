/*
 * Every method compares the static logLevel with the matching android.util.Log constant before it
 * forwards the call.
 */
package com.orange.eden.util;

import android.util.Log;

/**
 * Log wrapper over android.util.Log: a message is written only when its level is at or above the
 * level set with setDebugMode (android.util.Log levels, VERBOSE by default).
 */
public class MyLog {

    private static int logLevel = Log.VERBOSE;

    /**
     * With Log.WARN (5), only w and e still write, because VERBOSE (2), DEBUG (3) and INFO (4) are
     * below it. Log.ASSERT (7) silences every method.
     */
    public static void setDebugMode(int level) {
        logLevel = level;
    }

    public static void v(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        if (logLevel <= Log.VERBOSE) Log.v(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (logLevel <= Log.DEBUG) Log.d(tag, msg, t);
    }

    /**
     * i has no Throwable overload here.
     */
    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (logLevel <= Log.WARN) Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (logLevel <= Log.WARN) Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (logLevel <= Log.ERROR) Log.e(tag, msg, t);
    }
}
