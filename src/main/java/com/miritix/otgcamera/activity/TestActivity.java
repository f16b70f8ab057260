/*
 * Shows a USB camera preview and records through an audio encoder into a timestamped MP4 under
 * external storage. afterSetContentView asks for storage, camera and microphone permissions. Only
 * when none is denied does initCamera create and register a USBMonitor. That monitor asks for USB
 * permission on attach, and on connect opens the camera on mCameraView and starts the preview. The
 * start button builds mMuxer with a MediaAudioEncoder, and the stop button and onDestroy finish
 * it. mUSBMonitor and mMuxer are null when the camera isn't set up or nothing is recording, and
 * every lifecycle and button path checks them first.
 */
package com.miritix.otgcamera.activity;

import android.Manifest;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.kira.kiralibrary.tools.permission.PermissionCallback;
import com.miritix.kira.kiralibrary.tools.permission.PermissionString;
import com.miritix.kira.kiralibrary.tools.permission.PermissionUtil;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.Constant;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.serenegiant.encoder.MediaAudioEncoder;
import com.serenegiant.encoder.MediaEncoder;
import com.serenegiant.encoder.MediaMuxerWrapper;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.widget.UVCCameraGLSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class TestActivity extends BaseActivity {

    private static int PREVIEW_WIDTH = 640;
    private static int PREVIEW_HEIGHT = 480;


    @BindView(R.id.camera_view)
    UVCCameraGLSurfaceView mCameraView;


    /**
     * Stays null if any permission was denied, and is set back to null in onDestroy, so every use
     * outside initCamera checks it.
     */
    private USBMonitor mUSBMonitor;
    /**
     * Non-null only while a recording is running; record uses it to refuse a second start, and
     * stopRecording always clears it.
     */
    private MediaMuxerWrapper mMuxer;
    /**
     * Full path of the latest file started by record; it is kept after the recording stops.
     */
    private String path;

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        requestAllDynamicPermissons();
    }

    /**
     * 申请动态权限
     */
    private void requestAllDynamicPermissons() {
        // The callback gets the granted and denied permissions as arrays; only an empty denied
        // array leads on to initCamera.
        PermissionUtil.getInstance(getApplicationContext()).requestPermissons(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                }, new PermissionCallback.OneMethodCallback() {
                    @Override
                    public void onPermissionCallback(String[] successPermissions, String[] deniedPermissions) {
                        spm("successPermissions:" + successPermissions.length);
                        spm("deniedPermissions:" + Arrays.toString(deniedPermissions));
                        // One denial is enough to skip camera setup, and a tip naming the denied
                        // permissions is shown instead.
                        if (deniedPermissions.length == 0) {
                            initCamera();
                        } else {
                            showOne(PermissionString.getInstance().getPermissionsTip(deniedPermissions));
                        }
                    }
                });
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        // The attach and connect handlers post their work with runOnUiThread, so the permission
        // request and the view calls run on the UI thread.
        mUSBMonitor = new USBMonitor(this, new USBMonitor.OnDeviceConnectListener() {

            // called when device attached
            @Override
            public void onAttach(final UsbDevice device) {
                spm("onAttach");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each attached device gets a USB permission request; onConnect below is
                        // where a granted device is opened.
                        mUSBMonitor.requestPermission(device);
                    }
                });
            }

            @Override
            public void onDettach(final UsbDevice device) {
                spm("onDettach");
                if (mUSBMonitor != null) {
                    // Listening starts over at once, so a camera plugged back in is found.
                    mUSBMonitor.unregister();
                    mUSBMonitor.register();
                }
            }

            // called when connected to device
            @Override
            public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                spm("onConnect");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The control block from the monitor gives the view its device handle;
                        // openCamera has to run before startPreview.
                        mCameraView.openCamera(ctrlBlock);
                        mCameraView.startPreview();
                    }
                });
            }

            // called when disconnect from device
            @Override
            public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
                // Disconnect is only logged; the preview isn't closed here.
                spm("onDisconnect");
            }

            @Override
            public void onCancel(UsbDevice device) {
                spm("onCancel");
            }
        });
        // No device callbacks arrive until register is called.
        mUSBMonitor.register();
    }


    /**
     * Loads the device filters from R.xml.device_filter and logs the vendor and product id of each
     * device matching only the first one. It needs initCamera to have run, and the filter file
     * must yield at least one entry, or get(0) throws.
     */
    private void connect() {
        List<DeviceFilter> deviceFilters = DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.device_filter);
        spm("filter:" + deviceFilters.size());
        List<UsbDevice> devices = mUSBMonitor.getDeviceList(deviceFilters.get(0));
        spm("devices:" + devices.size());
        for (UsbDevice usbDevice : devices) {
            spm("usbDevice:getVendorId:" + usbDevice.getVendorId() + "getProductId:" + usbDevice.getProductId());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        spm("onResume");
        // Pairs with the unregister in onStop, so device events are only heard while the screen is
        // visible.
        if (mUSBMonitor != null) {
            mUSBMonitor.register();
        }

    }


    @Override
    protected void onStop() {
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        spm("onDestroy");
        // A running recording is finished before the monitor is destroyed; stopRecording does
        // nothing when mMuxer is null.
        stopRecording();
        if (mUSBMonitor != null) {
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
        mCameraView = null;
        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }


    /**
     * One handler serves all three buttons and dispatches on the view id.
     */
    @OnClick({R.id.btn_test_start, R.id.btn_test_stop, R.id.btn_look_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_test_start:
                // On an IOException a muxer that was already set is stopped, and the user is told.
                try {
                    record();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopRecording();
                    showOne(e.getMessage());
                }
                break;
            case R.id.btn_test_stop:
                stopRecording();
                break;
            case R.id.btn_look_record:
                startActivity(FolderManagerActivity.class);
                break;
        }
    }

    /**
     * The output path is the external storage directory plus Constant.AUDIOS_PATH, then a slash
     * and the current time formatted as "yyyy-MM-dd HH:mm:ss", then ".mp4". Two starts in the same
     * second give the same path.
     */
    private void record() throws IOException {
        // A start while recording keeps the running recording.
        if (mMuxer != null) return;
        File rootFile = new File(Environment.getExternalStorageDirectory() + Constant.AUDIOS_PATH);
        String filePath = rootFile.getPath();
        path = filePath
                + "/"
                + UsualTools.TimestampToDate(System.currentTimeMillis() + "", "yyyy-MM-dd HH:mm:ss")
                + ".mp4";
        mMuxer = new MediaMuxerWrapper(path);
        // The encoder isn't stored, because it is given mMuxer and later calls go only through the
        // muxer. Its listener methods are empty, so prepare and stop trigger nothing here.
        new MediaAudioEncoder(mMuxer, 1, new MediaEncoder.MediaEncoderListener() {
            @Override
            public void onPrepared(MediaEncoder encoder) {

            }

            @Override
            public void onStopped(MediaEncoder encoder) {

            }
        });


        // prepare must come before startRecording. If either throws, mMuxer is already set, and
        // the catch in onViewClicked clears it through stopRecording.
        mMuxer.prepare();
        mMuxer.startRecording();
    }

    /**
     * Can be called at any time; it always leaves mMuxer null so the next start begins a new file.
     */
    private void stopRecording() {
        if (mMuxer != null) {
            mMuxer.stopRecording();
        }
        mMuxer = null;
    }


}
