// Stand-in for the UVCCamera library's USBMonitor: watches the platform UsbManager and opens the devices it is given access to.
package com.serenegiant.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class USBMonitor {
    public static final String ACTION_USB_PERMISSION = "com.serenegiant.USB_PERMISSION";

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UsbControlBlock> mCtrlBlocks = new HashMap<>();
    /**
     * Devices this monitor asked access for; a permission answer for another device is not ours.
     */
    private final Set<String> mRequested = new HashSet<>();
    private boolean mRegistered;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context.getApplicationContext();
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mListener = listener;
    }

    /**
     * Listens for attach, detach and permission broadcasts, and reports the devices already
     * attached through onAttach, after this call returns. Registering twice does nothing.
     */
    public void register() {
        if (mRegistered) return;
        mRegistered = true;
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(mReceiver, filter);
        mHandler.post(mReportAttached);
    }

    public void unregister() {
        if (!mRegistered) return;
        mRegistered = false;
        mHandler.removeCallbacks(mReportAttached);
        mContext.unregisterReceiver(mReceiver);
    }

    public void destroy() {
        unregister();
        for (UsbControlBlock block : new ArrayList<>(mCtrlBlocks.values())) {
            block.close();
        }
    }

    public List<UsbDevice> getDeviceList(DeviceFilter filter) {
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (filter.matches(device)) devices.add(device);
        }
        return devices;
    }

    /**
     * Opens the device at once when access is already held, else asks the user; the answer comes
     * back as a broadcast (onConnect when granted, onCancel when not).
     */
    public void requestPermission(UsbDevice device) {
        if (mUsbManager.hasPermission(device)) {
            processConnect(device);
            return;
        }
        mRequested.add(device.getDeviceName());
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
        mUsbManager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
    }

    /**
     * This stub calls onConnect at once on the calling thread, or on the main thread when the call
     * comes from the receiver; the library posts it to its own worker thread.
     */
    private void processConnect(UsbDevice device) {
        UsbControlBlock block = mCtrlBlocks.get(device.getDeviceName());
        boolean createNew = block == null;
        if (createNew) {
            block = new UsbControlBlock(device, mUsbManager.openDevice(device));
            mCtrlBlocks.put(device.getDeviceName(), block);
        }
        mListener.onConnect(device, block, createNew);
    }

    private final Runnable mReportAttached = new Runnable() {
        @Override
        public void run() {
            // In this stub every attached device is reported once and unfiltered; the library can
            // be given device filters that limit what it reports, and it repeats this check while
            // registered.
            for (UsbDevice device : mUsbManager.getDeviceList().values()) {
                mListener.onAttach(device);
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (!mRequested.remove(device.getDeviceName())) return;
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    processConnect(device);
                } else {
                    mListener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mListener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock block = mCtrlBlocks.get(device.getDeviceName());
                if (block != null) {
                    mListener.onDisconnect(device, block);
                    block.close();
                }
                mListener.onDettach(device);
            }
        }
    };

    /**
     * An opened device. Closing it lets a later requestPermission open the device anew.
     */
    public final class UsbControlBlock {
        /**
         * This stub hands out nothing of the connection; the library's control block gives out its
         * file descriptor and device ids so that a camera can be opened on it.
         */
        private final UsbDevice mDevice;
        private final UsbDeviceConnection mConnection;

        private UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
        }

        public void close() {
            if (mCtrlBlocks.remove(mDevice.getDeviceName()) != null) {
                mConnection.close();
            }
        }
    }
}
