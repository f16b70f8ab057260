package com.miritix.otgcamera.serviceclient;

/**
 * Told when the camera of a CameraClient has been opened and when it has been closed.
 */
public interface ICameraClientCallback {
    void onConnect();

    void onDisconnect();
}
