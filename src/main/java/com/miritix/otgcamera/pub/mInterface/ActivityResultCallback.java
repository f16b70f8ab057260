/*
 * Receives the result Intent once an activity started for data returns.
 */
package com.miritix.otgcamera.pub.mInterface;

import android.content.Intent;

public interface ActivityResultCallback {
    void onResult(Intent data);
}
