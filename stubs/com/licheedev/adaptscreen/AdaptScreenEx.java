// Stand-in for com.licheedev.adaptscreen.AdaptScreenEx (licheedev's screen adaptation).
package com.licheedev.adaptscreen;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales a Resources' density so that a screen side measures a fixed number of dp.
 */
public class AdaptScreenEx {
    private static float fontScale = 1f;

    /**
     * Keeps the system's font scale, which the adapted metrics carry on.
     */
    public static void init(Application application) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        fontScale = system.scaledDensity / system.density;
    }

    /**
     * Sets the density so that the shorter screen side is `units` dp, and returns resources.
     */
    public static Resources adaptShorter(Resources resources, int units) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / (float) units;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
        return resources;
    }
}
