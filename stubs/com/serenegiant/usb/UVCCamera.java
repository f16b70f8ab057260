// Stand-in for the UVCCamera library's UVCCamera (native UVC access): a plain device offering the UVC frame sizes 640x480, 1280x720 and 1920x1080; having no sensor, its frames are flat grey.
package com.serenegiant.usb;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UVCCamera {
    /**
     * The frame sizes the device describes, the first being its default.
     */
    private static final List<Size> FRAME_SIZES = Arrays.asList(
            new Size(640, 480), new Size(1280, 720), new Size(1920, 1080));

    private USBMonitor.UsbControlBlock mCtrlBlock;
    private Size mPreviewSize = FRAME_SIZES.get(0);
    private boolean mPreviewing;
    private IButtonCallback mButtonCallback;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        mCtrlBlock = ctrlBlock;
    }

    public List<Size> getSupportedSizeList() {
        List<Size> sizes = new ArrayList<>();
        for (Size size : FRAME_SIZES) {
            sizes.add(new Size(size.width, size.height));
        }
        return sizes;
    }

    /**
     * @throws IllegalArgumentException when the device offers no such frame size
     */
    public synchronized void setPreviewSize(int width, int height) {
        for (Size size : FRAME_SIZES) {
            if (size.width == width && size.height == height) {
                mPreviewSize = size;
                return;
            }
        }
        throw new IllegalArgumentException("unsupported frame size " + width + "x" + height);
    }

    public synchronized void setPreviewDisplay(Surface surface) {
    }

    public synchronized void startPreview() {
        mPreviewing = true;
    }

    public synchronized void stopPreview() {
        mPreviewing = false;
    }

    public synchronized void setButtonCallback(IButtonCallback callback) {
        mButtonCallback = callback;
    }

    /**
     * Writes the current frame, at the preview size, to path as a JPEG.
     */
    public synchronized void captureStill(String path) throws IOException {
        Bitmap frame = Bitmap.createBitmap(mPreviewSize.width, mPreviewSize.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        frame.recycle();
    }

    /**
     * Stops the preview and closes the device.
     */
    public synchronized void destroy() {
        stopPreview();
        mButtonCallback = null;
        if (mCtrlBlock != null) {
            mCtrlBlock.close();
            mCtrlBlock = null;
        }
    }
}
