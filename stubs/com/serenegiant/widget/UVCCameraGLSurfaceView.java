// Stand-in for the UVCCamera library's UVCCameraGLSurfaceView: a TextureView that opens a UVC camera and shows its preview.
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

public class UVCCameraGLSurfaceView extends TextureView {
    private UVCCamera mCamera;

    public UVCCameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public UVCCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openCamera(USBMonitor.UsbControlBlock ctrlBlock) {
        releaseCamera();
        mCamera = new UVCCamera();
        mCamera.open(ctrlBlock);
    }

    /**
     * Shows the opened camera's preview on this view's surface (none until the view has one).
     */
    public void startPreview() {
        SurfaceTexture texture = getSurfaceTexture();
        mCamera.setPreviewDisplay(texture == null ? null : new Surface(texture));
        mCamera.startPreview();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.destroy();
            mCamera = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }
}
