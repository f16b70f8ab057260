// Stand-in for com.serenegiant.magicfilter.gpuimage.GPUImageFilter (MagicFilter, a GL renderer; no GL here).
package com.serenegiant.magicfilter.gpuimage;

import android.content.Context;

import com.serenegiant.magicfilter.utils.MagicFilterType;

import java.nio.IntBuffer;

/**
 * Draws a texture through a filter into a frame buffer of the input size. This stand-in draws
 * nothing: the frame buffer stays blank.
 */
public class GPUImageFilter {
    private IntBuffer glFboBuffer = IntBuffer.allocate(0);

    public GPUImageFilter(MagicFilterType type) {
    }

    public void init(Context context) {
    }

    public void onInputSizeChanged(int width, int height) {
        glFboBuffer = IntBuffer.allocate(width * height);
    }

    public void onDisplaySizeChanged(int width, int height) {
    }

    public void setTextureTransformMatrix(float[] matrix) {
    }

    public void onDrawFrame(int textureId) {
    }

    /**
     * One RGBA pixel per int, input width by height.
     */
    public IntBuffer getGLFboBuffer() {
        return glFboBuffer;
    }
}
