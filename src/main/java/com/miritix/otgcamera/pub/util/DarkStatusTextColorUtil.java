package com.miritix.otgcamera.pub.util;

import android.app.Activity;
import android.view.View;

/**
 * Switches the status bar's text and icons between dark (for a light bar) and light.
 */
public class DarkStatusTextColorUtil {
    public void setDarkStatusTextColor(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
