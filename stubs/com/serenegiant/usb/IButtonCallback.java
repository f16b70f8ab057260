// Stand-in for the UVCCamera library's IButtonCallback: told when the camera's own button is pressed or released.
package com.serenegiant.usb;

import android.os.RemoteException;

public interface IButtonCallback {
    void onButton(int button, int state) throws RemoteException;

    abstract class Stub implements IButtonCallback {
    }
}
