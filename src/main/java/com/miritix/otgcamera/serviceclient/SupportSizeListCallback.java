package com.miritix.otgcamera.serviceclient;

import com.serenegiant.usb.Size;

import java.util.List;

/**
 * Answers CameraClient.getSupportedSizeList: the camera's frame sizes (an ArrayList), or null
 * when no camera is open.
 */
public interface SupportSizeListCallback {
    void onGetSupportedSizeList(List<Size> sizes);
}
