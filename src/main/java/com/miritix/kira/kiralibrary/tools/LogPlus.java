/*
 * Sends debug messages straight to Android's Log.d, with no filtering.
 */
package com.miritix.kira.kiralibrary.tools;

import android.util.Log;

public class LogPlus {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
