/*
 * Runs the main screen of a USB (UVC) camera. After the permission request is answered, initCamera
 * sizes the preview from the saved resolution and current orientation, creates a UVCCameraHandler
 * and registers a USBMonitor whose callbacks open the camera and start preview on connect and
 * close it on disconnect. Three mode buttons (photo, audio, video) decide what the record button
 * does: a photo becomes a still capture, and a recording goes through the handler with an encoder
 * type while a Timer shows the elapsed time. While a camera is connected, the lifecycle methods
 * close the camera and cycle the monitor's registration; onDestroy releases the handler and
 * destroys the monitor.
 */
package com.miritix.otgcamera.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.kira.kiralibrary.tools.permission.PermissionCallback;
import com.miritix.kira.kiralibrary.tools.permission.PermissionUtil;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.dialog.DisclaimerDialog;
import com.miritix.otgcamera.dialog.LogoutDialog;
import com.miritix.otgcamera.dialog.ScreenSwitchDialog;
import com.miritix.otgcamera.pub.MConfig;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.miritix.otgcamera.pub.mInterface.ActivityResultCallback;
import com.miritix.otgcamera.pub.util.Config;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.usbcameracommon.AbstractUVCCameraHandler;
import com.serenegiant.usbcameracommon.UVCCameraHandler;
import com.serenegiant.widget.UVCCameraTextureView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityBackup extends BaseActivity {


    @BindView(R.id.camera_view)
    UVCCameraTextureView mUVCCameraView;
    /**
     * for accessing USB
     */
    private USBMonitor mUSBMonitor;
    /**
     * Handler to execute camera related methods sequentially on private thread
     */
    private UVCCameraHandler mCameraHandler;
    /**
     * for synchronization for this class
     */
    private final Object mSync = new Object();
    private static final boolean USE_SURFACE_ENCODER = true;
    /**
     * Preview size is static and not final, so the values initCamera writes carry over to later
     * instances of this activity.
     */
    private static int PREVIEW_WIDTH = 1920;
    private static int PREVIEW_HEIGHT = 1080;
    private static final int PREVIEW_MODE = 1;

    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_mic)
    ImageView ivMic;
    @BindView(R.id.iv_folder)
    ImageView ivFolder;
    private DisclaimerDialog disclaimerDialog;
    private LogoutDialog logoutDialog;
    private ScreenSwitchDialog screenSwitchDialog;
    /**
     * Recording state: STOP when idle, PREPARE while startRecording is being issued, RUNNING after
     * it; the record button and onDisconnect compare it against STOP.
     */
    private static final int CAPTURE_STOP = 0;
    private static final int CAPTURE_PREPARE = CAPTURE_STOP + 1;
    private static final int CAPTURE_RUNNING = CAPTURE_PREPARE + 1;
    private int mCaptureState = CAPTURE_STOP;
    /**
     * Set only by the USB connect and disconnect callbacks; the lifecycle methods touch the camera
     * and monitor only while it is true.
     */
    private boolean isConnect;
    private Timer timer;
    /**
     * 0 photo, 1 audio, 2 video, matching the switch in onConnect, which reselects the same mode
     * button after a reconnect.
     */
    private int lastRecordMode;
    @BindView(R.id.l_tip)
    LinearLayout lTip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        disclaimerDialog = new DisclaimerDialog(this);
        logoutDialog = new LogoutDialog(this);
        screenSwitchDialog = new ScreenSwitchDialog(this);
        // Confirming a switch during recording resets the recording state, the record button, the
        // time label and the timer, then requests the other orientation.
        screenSwitchDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaptureState = CAPTURE_STOP;
                ivRecord.setSelected(false);
                tvRecordTime.setVisibility(View.GONE);
                cancelTimer();
                screenSwitchDialog.dismiss();
                switchOrientation();
            }
        });


        // The dialog appears until accepted once: the first listener finishes the activity, the
        // second stores the agreement in Config so later launches skip it.
        if (!Config.getInstance().isAgreeDisclaimer()) {
            disclaimerDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.getInstance().setAgreeDisclaimer(true);
                    disclaimerDialog.dismiss();
                }
            });
            disclaimerDialog.show();

        }
        // The callback ignores both arrays, so initCamera runs whether the permissions were
        // granted or refused.
        PermissionUtil.getInstance(getApplicationContext()).requestAllDynamicPermissons(this, new PermissionCallback.OneMethodCallback() {
            @Override
            public void onPermissionCallback(String[] grantedPermissions, String[] refusedPermissions) {
                initCamera();
            }
        });

        // Recording stays disabled until onConnect enables it; the mode buttons also check this
        // flag before changing mode.
        ivRecord.setEnabled(false);


        spm("hasUsbHost:" + getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST));

    }

    private void initCamera() {
        // The saved value is "W:H" in landscape terms and is swapped for portrait; for example
        // "1280:720" gives 1280x720 in landscape and 720x1280 in portrait, while an undefined
        // orientation keeps the previous size. A value without ':' or with non-digits throws here.
        String resolutionRatio = MConfig.getResolutionRatio();
        if (resolutionRatio != null) {
            int width = Integer.parseInt(resolutionRatio.split(":")[0]);
            int height = Integer.parseInt(resolutionRatio.split(":")[1]);
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                PREVIEW_WIDTH = width;
                PREVIEW_HEIGHT = height;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                PREVIEW_WIDTH = height;
                PREVIEW_HEIGHT = width;
            }
        }

        // Width over height, so the default gives 1920/1080 ≈ 1.778; in portrait the ratio falls
        // below 1.
        mUVCCameraView.setAspectRatio(PREVIEW_WIDTH / (float) PREVIEW_HEIGHT);
        mCameraHandler = UVCCameraHandler.createHandler(this, mUVCCameraView,
                0, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_MODE);
        mCameraHandler.setmAudioSource(MConfig.getVoiceType());
        //USBMonitor实例化，参数为Context，USBMonitor.OnDeviceConnectListener
        mUSBMonitor = new USBMonitor(this, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(final UsbDevice device) {
                spm("onAttach");
                //过滤获取具体的 UsbDevice，获取DeviceFilter
                final List<DeviceFilter> filter = DeviceFilter.getDeviceFilters(
                        getApplicationContext(), R.xml.device_filter);
                // Only the first filter from device_filter and the first matching device are used;
                // an empty filter list makes filter.get(0) throw. Once permission is granted,
                // USBMonitor reports the device through onConnect.
                List<UsbDevice> deviceList = mUSBMonitor.getDeviceList(filter.get(0));

                if (deviceList.size() > 0) {
                    //针对具体 UsbDevice 获取访问权限
                    mUSBMonitor.requestPermission(deviceList.get(0));
                }
            }

            @Override
            public void onDettach(final UsbDevice device) {
                spm("onDettach");
            }

            @Override
            public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
                spm("onConnect");
                //连接USB时调用
                isConnect = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lTip.setVisibility(View.GONE);
                        ivRecord.setEnabled(true);

                        ivCamera.setSelected(false);
                        ivMic.setSelected(false);
                        ivVideo.setSelected(false);
                        // lastRecordMode only ever holds 0, 1 or 2, so exactly one mode button
                        // ends up selected after a connect.
                        switch (lastRecordMode) {
                            case 0:
                                ivCamera.setSelected(true);
                                break;
                            case 1:
                                ivMic.setSelected(true);
                                break;
                            case 2:
                                ivVideo.setSelected(true);
                                break;
                        }
                    }
                });
                mCameraHandler.open(ctrlBlock);

                startPreview();
            }

            @Override
            public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
                spm("onDisconnect");
                // The unplugged camera is closed, a running recording is stopped, and the screen
                // waits for a camera again.
                isConnect = false;
                mCameraHandler.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When stopping, record ignores its second argument, so the false passed
                        // here has no effect.
                        if (mCaptureState != CAPTURE_STOP) record(false, false);
                        lTip.setVisibility(View.VISIBLE);
                        ivRecord.setEnabled(false);
                    }
                });
            }

            @Override
            public void onCancel(final UsbDevice device) {
                spm("onCancel");
            }
        });
        mUSBMonitor.register();


    }

    private void startPreview() {
        // Preview is drawn into the texture view's SurfaceTexture wrapped as a Surface.
        final SurfaceTexture st = mUVCCameraView.getSurfaceTexture();
        mCameraHandler.startPreview(new Surface(st));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        spm("onConfigurationChanged");

        // Only reached for configuration changes the activity handles itself; the camera is closed
        // and the monitor registration cycled so the USB callbacks can run again and reopen the
        // camera with the paused and resumed view.
        if (isConnect) {
            mCameraHandler.close();
            mUVCCameraView.onPause();
            mUSBMonitor.unregister();
            mUSBMonitor.register();
            mUVCCameraView.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first registration happens in initCamera; this only re-registers what onPause
        // unregistered.
        if (isConnect) {
            mUSBMonitor.register();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isConnect) {
            // The camera is closed before the monitor is unregistered, so the handler stops using
            // the device before the monitor lets go of it.
            mCameraHandler.close();
            mUSBMonitor.unregister();
        }

    }

    @Override
    protected void onDestroy() {
        // The timer stops first so no tick posts to a finishing activity; the null checks cover
        // the case where initCamera never ran, and mUSBMonitor is nulled so later checks skip it.
        cancelTimer();
        if (mCameraHandler != null) {
            mCameraHandler.release();
        }
        synchronized (mSync) {
            if (mUSBMonitor != null) {
                mUSBMonitor.unregister();
            }
        }
        synchronized (mSync) {
            if (mUSBMonitor != null) {
                mUSBMonitor.destroy();
                mUSBMonitor = null;
            }
        }
        super.onDestroy();
    }

    private void switchOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // Requests the opposite orientation, which also fixes it against sensor rotation; an
        // undefined orientation makes no request.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @OnClick({R.id.iv_official_website, R.id.iv_camera, R.id.iv_video, R.id.iv_setting, R.id.iv_mic, R.id.iv_folder,
            R.id.iv_switch_orientation, R.id.iv_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_official_website:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://cn.capturebox.example");
                // Language type 3 (not Chinese) selects the alternative site address.
                if (getLanguageType() == 3) {//EN
                    content_url = Uri.parse("http://www.capturebox.example");
                }
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.iv_camera:
                // Mode changes are ignored while no camera is connected (record disabled) or while
                // recording (record selected).
                if (!ivRecord.isEnabled()) {
                    return;
                }
                if (ivRecord.isSelected()) {
                    return;
                }
                if (!ivCamera.isSelected()) {
                    ivCamera.setSelected(true);
                    ivMic.setSelected(false);
                    ivVideo.setSelected(false);
                }
                lastRecordMode = 0;
                break;
            case R.id.iv_video:
                if (!ivRecord.isEnabled()) {
                    return;
                }
                if (ivRecord.isSelected()) {
                    return;
                }
                if (!ivVideo.isSelected()) {
                    ivVideo.setSelected(true);
                    ivCamera.setSelected(false);
                    ivMic.setSelected(false);
                }
                lastRecordMode = 2;
                break;
            case R.id.iv_mic:
                if (!ivRecord.isEnabled()) {
                    return;
                }
                if (ivRecord.isSelected()) {
                    return;
                }
                if (!ivMic.isSelected()) {
                    ivMic.setSelected(true);
                    ivCamera.setSelected(false);
                    ivVideo.setSelected(false);
                }
                lastRecordMode = 1;
                break;
            case R.id.iv_setting:
                if (ivRecord.isSelected()) {
                    showOne(getString(R.string.recording_warn));
                    return;
                }
                // Supported sizes come from the camera thread's UVCCamera; with no camera open,
                // Settings opens without them. The result for request code 3 reopens the camera by
                // closing it and cycling the view and monitor, as onConfigurationChanged does.
                AbstractUVCCameraHandler.CameraThread cameraThread = mCameraHandler.getmWeakThread().get();
                UVCCamera uvcCamera = cameraThread.getmUVCCamera();
                if (uvcCamera != null) {
                    List<Size> sizeList = uvcCamera.getSupportedSizeList();
                    intent = new Intent(getApplicationContext(), SettingActivity.class);
                    intent.putParcelableArrayListExtra("sizeList", (ArrayList<? extends Parcelable>) sizeList);
                    startActivity(intent, 3, new ActivityResultCallback() {
                        @Override
                        public void onResult(Intent data) {
                            mCameraHandler.close();
                            mUVCCameraView.onPause();
                            mUSBMonitor.unregister();
                            mUSBMonitor.register();
                            mUVCCameraView.onResume();
                        }
                    });
                } else {
                    startActivity(SettingActivity.class);
                }
                break;
            case R.id.iv_record:
                // These are separate ifs rather than else-ifs; since the mode buttons keep one
                // selection, one branch runs per tap.
                if (ivCamera.isSelected()) {
                    takePhoto();
                }
                if (ivVideo.isSelected()) {
                    // Passing mCaptureState == CAPTURE_STOP makes the same tap start a recording
                    // when idle and stop it otherwise.
                    mCameraHandler.setmEncoderType(0);
                    record(mCaptureState == CAPTURE_STOP, false);
                }
                if (ivMic.isSelected()) {
                    // A voice type of 0 is refused with a prompt to choose a source, before any
                    // encoder type is set.
                    if (MConfig.getVoiceType() == 0) {
                        showOne(getString(R.string.please_select_source));
                        return;
                    }
                    mCameraHandler.setmEncoderType(3);
                    record(mCaptureState == CAPTURE_STOP, true);
                }
                break;
            case R.id.iv_switch_orientation:
                if (ivRecord.isSelected()) {
                    screenSwitchDialog.show();
                    return;
                }
                switchOrientation();
                break;
            case R.id.iv_folder:
                startActivity(FolderManagerActivity.class);
                break;
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Photos go under capturebox/pics on external storage, and the folder is created on first
        // use.
        File picDir = new File(Environment.getExternalStorageDirectory()
                + "/capturebox/pics");
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        String timestamp = "" + System.currentTimeMillis();
        // The file name is the current time to the second, so a second photo in the same second
        // gets a number after it instead of overwriting the first.
        timestamp = UsualTools.TimestampToDate(timestamp, "yyyy-MM-dd HH:mm:ss");
        File photo = new File(picDir, timestamp + ".jpg");
        // For example, if "T.jpg" and "T(1).jpg" already exist, the loop tries i = 1, then i = 2,
        // and settles on "T(2).jpg".
        for (int i = 1; photo.exists(); i++) photo = new File(picDir, timestamp + "(" + i + ").jpg");
        mCameraHandler.captureStill(photo.getPath());
        // The success message is shown as soon as the capture is requested, not when the file is
        // written.
        showOne(getString(R.string.take_photo_success));
    }

    /**
     * 录制
     *
     * @param isStart
     * @param isVoice
     */
    private void record(boolean isStart, boolean isVoice) {
        // Audio-only recordings go to capturebox/auidos and video recordings to capturebox/videos,
        // both named by the time to the second with .mp4 and without a counter, so two starts in
        // the same second give the same path.
        if (isStart) {
            mCaptureState = CAPTURE_PREPARE;
            File storageDirectory = Environment.getExternalStorageDirectory();
            File videoDir = new File(storageDirectory
                    + "/capturebox/videos");
            if (isVoice) {
                videoDir = new File(storageDirectory + "/capturebox/auidos");
            }
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            String timestamp = "" + System.currentTimeMillis();
            timestamp = UsualTools.TimestampToDate(timestamp, "yyyy-MM-dd HH:mm:ss");

            timestamp += ".mp4";
            mCameraHandler.startRecording(videoDir.getPath() + "/" + timestamp);
            mCaptureState = CAPTURE_RUNNING;
            ivRecord.setSelected(true);
            tvRecordTime.setVisibility(View.VISIBLE);
            startTimer();
            showOne(getString(R.string.record_start));
        } else {
            // Stopping resets the state, button, time label and timer together, whatever mode the
            // recording was started in.
            mCameraHandler.stopRecording();
            mCaptureState = CAPTURE_STOP;
            ivRecord.setSelected(false);
            tvRecordTime.setVisibility(View.GONE);
            cancelTimer();
            showOne(getString(R.string.record_stop));
        }
    }


    private void startTimer() {
        // Any earlier timer is cancelled first, so only one ever ticks; the first tick fires at
        // once with 0, then every 1000 ms.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            int sec = 0;

            @Override
            public void run() {
                // sec is copied before it is incremented because the posted Runnable runs later on
                // the UI thread, and reading sec there could show the next value.
                final int shown = sec;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI thread
                        if (!isDestroyed()) updateTime(shown);
                    }
                });
                sec++;
            }
        }, 0, 1000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void updateTime(int sec) {
        // For example, 125 gives min 2 and sec 5, shown as "02:05"; past 99 minutes the minute
        // part prints three digits.
        int min = sec / 60;
        sec = sec - min * 60;

        String secStr = "" + sec;
        String minStr = "" + min;

        if (sec < 10) {
            secStr = "0" + secStr;
        }
        if (min < 10) {
            minStr = "0" + minStr;
        }
        tvRecordTime.setText(minStr + ":" + secStr);
    }
}
