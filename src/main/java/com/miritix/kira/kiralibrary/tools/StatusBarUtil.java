/*
 * Makes an activity's window draw its content under the status bar and tints that bar black at a
 * chosen strength, setting window flags, layout flags and colour in one call.
 */
package com.miritix.kira.kiralibrary.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * Lays the content out under the status bar, tinted black at the given alpha (0 to 255).
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared, because while that flag is set the system ignores
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Alpha 0 leaves the bar fully clear; 255 makes it solid black.
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }
}
