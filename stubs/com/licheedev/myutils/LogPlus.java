// Stand-in for com.licheedev.myutils.LogPlus (licheedev's log helper).
package com.licheedev.myutils;

import android.util.Log;

public class LogPlus {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
