/*
 * Requests storage, camera and microphone runtime permissions once the layout is set, then tests
 * USB access to an attached device. The button handler takes the first device from UsbManager's
 * device list and either reports that permission is already held or asks the system for it with a
 * PendingIntent broadcast. The system's answer comes back to the receiver, which also reports
 * device attach and detach events. The receiver is registered in the same setup method that builds
 * the PendingIntent and is unregistered in onDestroy, so those two calls must stay paired.
 */
package com.miritix.otgcamera.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;

import com.miritix.kira.kiralibrary.tools.permission.PermissionCallback;
import com.miritix.kira.kiralibrary.tools.permission.PermissionString;
import com.miritix.kira.kiralibrary.tools.permission.PermissionUtil;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TestUSBPermissionActivity extends BaseActivity {
    private UsbManager usbManager;
    /**
     * Appending this instance's hashCode makes the action string differ per activity instance, so
     * the receiver only matches permission replies to the PendingIntent this instance created.
     */
    private final String ACTION_USB_PERMISSION = "com.android.usb.USB PERMISSION" + hashCode();
    private PendingIntent pendingIntent;
    /**
     * One receiver handles all three actions from a single filter; it only shows a message through
     * showOne and stores nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Defaults to false when the extra is missing, so a reply without the flag is
                // reported as not granted.
                boolean isHas = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (isHas) {
                    showOne("获取到权限");
                } else {
                    showOne("未获取到权限");
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                showOne("ACTION_USB_DEVICE_ATTACHED");
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                showOne("ACTION_USB_DEVICE_DETACHED");
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_usb_permission;
    }

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        // Runs the whole setup, including receiver registration and the button listener, after the
        // layout exists so that btn_test can be found.
        requestAllDynamicPermissons();
    }

    // 请求权限
    private void requestAllDynamicPermissons() {
        // 需要请求的权限（你想请求的权限都可以加在这里）
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };

        // 请求权限
        PermissionUtil.getInstance(getApplicationContext()).requestPermissons(this, permissions, new PermissionCallback.OneMethodCallback() {

            @Override
            public void onPermissionCallback(String[] successPermissions, String[] deniedPermissions) {
                // Both arrays are only logged here; the user sees something only when the denied
                // list is non-empty, as a tip text built from the denied permission names.
                spm("successPermissions:" + successPermissions.length);
                spm("deniedPermissions:" + Arrays.toString(deniedPermissions));
                if (deniedPermissions.length != 0) {
                    showOne(PermissionString.getInstance().getPermissionsTip(deniedPermissions));
                }
            }
        });


        // This setup runs right away and does not wait for the runtime permission callback above.
        usbManager = (UsbManager) getApplicationContext().getSystemService(Context.USB_SERVICE);
        //注册监听自定义广播
        IntentFilter permissionFilter = new IntentFilter(ACTION_USB_PERMISSION);
        permissionFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        permissionFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Registered before the button can be pressed, so the reply broadcast for a USB permission
        // request always has a listener.
        registerReceiver(receiver, permissionFilter);
        // The broadcast intent carries ACTION_USB_PERMISSION, which is why the filter above must
        // include the same per-instance action.
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                // With no device attached the click does nothing.
                if (deviceList.size() > 0) {
                    List<UsbDevice> list = new ArrayList<>();
                    list.addAll(deviceList.values());
                    // Only one device is used: the first value in the HashMap's iteration order,
                    // which decides the device when several are attached.
                    final UsbDevice usbDevice = list.get(0);
                    try {
                        boolean hasPermission = usbManager.hasPermission(usbDevice);
                        if (hasPermission) {
                            showOne("已经具有权限");
                        } else {
                            // The outcome is not returned here; it arrives later in the receiver
                            // as EXTRA_PERMISSION_GRANTED on the ACTION_USB_PERMISSION broadcast.
                            usbManager.requestPermission(usbDevice, pendingIntent);
                        }
                    } catch (Exception e) {
                        showOne(e.getMessage());
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in the setup method; Android reports a receiver left
        // registered when its activity is destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
