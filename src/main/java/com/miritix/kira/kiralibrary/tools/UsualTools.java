package com.miritix.kira.kiralibrary.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers for logging, app info, screen size, dates, number formatting and toasts.
 */
public class UsualTools {
    public static boolean isShowPrintMsg;

    public static void showPrintMsg(String msg) {
        if (isShowPrintMsg) {
            Log.d("showPrintMsg", msg);
        }
    }

    /**
     * The versionName from the manifest, or "" when the package cannot be read.
     */
    public static String getAppVerson(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Formats a time in milliseconds, given as a string, with the pattern.
     */
    public static String TimestampToDate(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    /**
     * Parses a date with the pattern into milliseconds, or 0 when the text does not match.
     */
    public static long dataToTime(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Rounds half up to the given number of decimal places, e.g. (1.5f, 2) gives "1.50".
     */
    public static String stayPoint(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
