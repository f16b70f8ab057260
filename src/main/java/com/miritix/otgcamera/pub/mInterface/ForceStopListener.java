package com.miritix.otgcamera.pub.mInterface;

public interface ForceStopListener {
    /**
     * A running recording had to stop; error says why.
     */
    void onForceStop(String error);
}
