// Stand-in for the UVCCamera library's UVCCameraHandler: makes the camera handler for a preview view.
package com.serenegiant.usbcameracommon;

import android.app.Activity;

import com.serenegiant.widget.CameraViewInterface;

public class UVCCameraHandler extends AbstractUVCCameraHandler {

    private UVCCameraHandler(CameraThread thread) {
        super(thread);
    }

    /**
     * @param encoderType 3 records sound only, anything else video
     * @param format      the preview frame format (the stand-in camera has one)
     */
    public static UVCCameraHandler createHandler(Activity parent, CameraViewInterface cameraView,
                                                 int encoderType, int width, int height, int format) {
        return new UVCCameraHandler(new CameraThread(encoderType, width, height));
    }
}
