// Stand-in for com.serenegiant.magicfilter.utils.OpenGLUtils (MagicFilter, a GL renderer; no GL here).
package com.serenegiant.magicfilter.utils;

public class OpenGLUtils {
    private static int lastTextureId;

    /**
     * Hands out a new texture name for the camera's external texture.
     */
    public static synchronized int getExternalOESTextureID() {
        return ++lastTextureId;
    }
}
