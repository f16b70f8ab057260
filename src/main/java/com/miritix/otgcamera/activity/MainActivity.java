/*
 * Runs the main screen of a USB (UVC) camera app: preview, photo capture, video or audio
 * recording, and links to settings and the folder screen. Startup in afterSetContentView may flip
 * orientation and stop there; otherwise it lays out the preview, shows the agreement dialogs and
 * asks for permissions, and only with every permission granted builds the USB monitor and frame
 * callback. When a matching device attaches, a CameraClient is created, connected and bound to the
 * preview surface. The saved resolution is checked against the camera's sizes, and a new one is
 * saved with a restart when needed. The record button then dispatches on the selected mode icon,
 * and a Timer shows the elapsed time.
 */
package com.miritix.otgcamera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.kira.kiralibrary.tools.permission.PermissionCallback;
import com.miritix.kira.kiralibrary.tools.permission.PermissionString;
import com.miritix.kira.kiralibrary.tools.permission.PermissionUtil;
import com.miritix.otgcamera.MyApplication;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.dialog.DisclaimerDialog;
import com.miritix.otgcamera.dialog.ForceStopDialog;
import com.miritix.otgcamera.dialog.LogoutDialog;
import com.miritix.otgcamera.dialog.MDialog;
import com.miritix.otgcamera.dialog.ProtocolDialog;
import com.miritix.otgcamera.dialog.ScreenSwitchDialog;
import com.miritix.otgcamera.pub.Constant;
import com.miritix.otgcamera.pub.MConfig;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.miritix.otgcamera.pub.mInterface.ActivityResultCallback;
import com.miritix.otgcamera.pub.mInterface.ForceStopListener;
import com.miritix.otgcamera.pub.util.Config;
import com.miritix.otgcamera.serviceclient.CameraClient;
import com.miritix.otgcamera.serviceclient.ICameraClientCallback;
import com.miritix.otgcamera.serviceclient.SupportSizeListCallback;
import com.miritix.updatelibrary.CheckUpdateUtil;
import com.licheedev.myutils.LogPlus;
import com.serenegiant.magicfilter.utils.MagicFilterType;
import com.serenegiant.service.UVCService;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.IButtonCallback;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.UVCCameraTextureView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    private final static int PREVIEW_MODE = 1;
    /**
     * Gates both initUVCPublisher after permissions and the force-stop listener that record
     * registers before each start.
     */
    private static final boolean USE_SURFACE_ENCODER = true;
    /**
     * Static and mutable: initCamera and initPreviewSize overwrite these from the saved "w:h"
     * string, and being static they survive the reStart cycle within the process; 640x480 applies
     * only while nothing is saved.
     */
    private static int PREVIEW_WIDTH = 640;
    private static int PREVIEW_HEIGHT = 480;

    //region Recorder
    private static final int CAPTURE_STOP = 0;
    /**
     * record sets PREPARE and then RUNNING in the same call, so the click handler only tests for
     * STOP: any other state means the next press stops recording.
     */
    private static final int CAPTURE_PREPARE = 1;
    private static final int CAPTURE_RUNNING = 2;
    private int mCaptureState = CAPTURE_STOP;
    @BindView(R.id.camera_view)
    CameraViewInterface mCameraView;


    /**
     * Created lazily on the first matching attach and set back to null on detach and in onDestroy,
     * so every use outside those paths assumes a device is attached.
     */
    private CameraClient mCameraClient;
    private int currentVideoMode;
    private int currentEncodeType;
    private MagicFilterType currentMagicFilterType;
    private int currentTransformType;
    //endregion

    //region 屏幕
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_mic)
    ImageView ivMic;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_folder)
    ImageView ivFolder;
    @BindView(R.id.l_tip)
    LinearLayout lTip;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.iv_focus)
    ImageView ivFocus;
    private ScreenSwitchDialog screenSwitchDialog;
    private LogoutDialog logoutDialog;
    private ProtocolDialog protocolDialog;
    private DisclaimerDialog disclaimerDialog;
    private Timer timer;

    //endregion

    //region 其他
    private USBMonitor mUSBMonitor;
    /**
     * Set true once the client's onConnect has run on the UI thread.
     */
    private boolean isConnect;
    /**
     * Static so that an instance created by reStart can hide the "connect a camera" tip at once,
     * before its own monitor reports the attach again.
     */
    public static boolean isAttach;
    /**
     * 上一次尝试录制的模式
     */
    private int lastRecordMode = 2;
    /**
     * Gates only the visibility of ivFocus, both here at startup and on connect.
     */
    private boolean isNeedFocus = false;
    //endregion


    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        // Setup order matters: the orientation check comes first, then preview layout, then the
        // dialogs, and camera setup only after the permission result.
        spm("afterSetContentView");

        // 是否需要切换方向
        if (isNeedToSwitchOrientation()) {
            // The requested orientation change replaces this configuration, so the rest of setup
            // is skipped on this pass and left to the next run of afterSetContentView.
            switchOrientation();
            return;
        }

        // Sizes the preview from any saved resolution before a camera connects, so the view
        // already has the right shape when frames arrive.
        initPreviewSize();
        // An attach seen by an earlier instance means a camera is present, so the tip is hidden
        // without waiting for a new attach.
        if (isAttach) {
            lTip.setVisibility(View.GONE);
            if (isNeedFocus) ivFocus.setVisibility(View.VISIBLE);
        }

        protocolDialog = new ProtocolDialog(this);
        disclaimerDialog = new DisclaimerDialog(this);
        logoutDialog = new LogoutDialog(this);
        screenSwitchDialog = new ScreenSwitchDialog(this);
        // Confirming a switch while recording first resets the record state, the button, the time
        // label and the timer, then switches orientation.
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

        // Permissions, and so all camera setup, wait until the disclaimer is accepted; declining
        // it finishes the activity.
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

                    requestAllDynamicPermissons();
                }
            });
            disclaimerDialog.show();

        } else {
            requestAllDynamicPermissons();
        }

        // The protocol dialog is checked separately and can appear at the same time as the
        // disclaimer; declining it also finishes the activity, and accepting only saves the flag.
        if (!Config.getInstance().isAgreeProtocol()) {
            protocolDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.getInstance().setAgreeProtocol(true);
                    protocolDialog.dismiss();
                }
            });
            protocolDialog.show();
        }

        // Stays disabled until the client's onConnect enables it; the mode icons check this flag
        // to ignore taps while no camera is connected.
        ivRecord.setEnabled(false);

        // Only in builds with this flag set, a new-version notice asks the user to open the store
        // listing for this package.
        if (MyApplication.isForGoogle) {
            //检查版本
            MyApplication.getApplication().setNewVersionListener(new CheckUpdateUtil.NewVersionListener() {
                @Override
                public void onGetNewVersion(String versionName) {
                    MDialog.showBooleanDialog(MainActivity.this,
                            getString(R.string.find_new_version),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
        }
    }

    private void requestAllDynamicPermissons() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };

        // The callback gets granted and denied lists; the camera starts only when nothing was
        // denied, and there is no retry apart from a later restart.
        PermissionUtil.getInstance(getApplicationContext()).requestPermissons(this,
                permissions, new PermissionCallback.OneMethodCallback() {
                    @Override
                    public void onPermissionCallback(String[] successPermissions, String[] deniedPermissions) {
                        spm("successPermissions:" + successPermissions.length);
                        spm("deniedPermissions:" + Arrays.toString(deniedPermissions));
                        if (deniedPermissions.length == 0) {
                            initCamera();
                            if (USE_SURFACE_ENCODER) {
                                initUVCPublisher();
                            }
                        } else {

                            // The tip text is built from the names of the denied permissions.
                            showOne(PermissionString.getInstance().getPermissionsTip(deniedPermissions));
                        }

                    }
                });
    }

    /**
     * 默认最大分辨率，需要优先从sp中获取
     */
    private void initCamera() {
        // Captured as final because the connect callbacks below use it to choose between the
        // "nothing saved" and "check saved" paths; for example "1280:720" parses to 1280 and 720.
        final String resolutionRatio = MConfig.getResolutionRatio();
        if (resolutionRatio != null) {
            int w = Integer.parseInt(resolutionRatio.split(":")[0]);
            int h = Integer.parseInt(resolutionRatio.split(":")[1]);
            PREVIEW_WIDTH = w;
            PREVIEW_HEIGHT = h;
        }

        spm("PREVIEW_WIDTH：" + PREVIEW_WIDTH);
        spm("PREVIEW_HEIGHT：" + PREVIEW_HEIGHT);

        // Keeps the preview's aspect ratio in step with the size that will be requested from the
        // camera.
        mCameraView.setAspectRatio(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        mUSBMonitor = new USBMonitor(this, new USBMonitor.OnDeviceConnectListener() {
            // called when device attached
            @Override
            public void onAttach(final UsbDevice device) {
                spm("onAttach");
                // Recorded before the device check, so it is set even when no device matches the
                // filter.
                isAttach = true;
                // Only the first filter in the device_filter XML is used to choose devices.
                final List<DeviceFilter> deviceFilters = DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.device_filter);
                spm("filter:" + deviceFilters.size());
                final List<UsbDevice> devices = mUSBMonitor.getDeviceList(deviceFilters.get(0));
                spm("devices:" + devices.size());
                for (UsbDevice usbDevice : devices) {
                    spm("usbDevice:" + "getVendorId:" + usbDevice.getVendorId() + "getProductId:" + usbDevice.getProductId());
                }

                // With no matching device nothing is created; otherwise the first listed device is
                // used.
                if (devices.size() > 0) {
                    // A client left over from an earlier attach in this instance is reused and
                    // only re-selected.
                    if (mCameraClient == null) {
                        mCameraClient = new CameraClient(getApplicationContext(), new ICameraClientCallback() {
                            // Time of the last hardware-button press, or of the connect; used to
                            // debounce the camera's button.
                            long lastTakeTime;

                            @Override
                            public void onConnect() {
                                spm("onConnect");
                                // The client's callback may arrive off the UI thread, and the
                                // surface and view work below must run on it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lastTakeTime = System.currentTimeMillis();
                                        mCameraClient.addSurface(mCameraView.getSurface(), false);
                                        mCameraClient.setButtonCallback(new IButtonCallback.Stub() {

                                            @Override
                                            public void onButton(int button, final int state) throws RemoteException {

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A press (state 0) takes a photo only if more than
                                                        // 1000 ms have passed since the previous press or
                                                        // the connect, and every press restarts that window;
                                                        // for example, presses 500 ms and 1600 ms after
                                                        // connect give one photo, at the second press (1100
                                                        // ms gap).
                                                        if (System.currentTimeMillis() - lastTakeTime > 1000 && state == 0) {
                                                            takePhoto();
                                                        }
                                                        if (state == 0) {
                                                            lastTakeTime = System.currentTimeMillis();
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                        // 启动service
                                        final Intent intent = new Intent(getApplicationContext(), UVCService.class);
                                        // From Android O, a service started from the background
                                        // must be started as a foreground service.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                            spm("startForegroundService");
                                        } else {
                                            startService(intent);
                                            spm("startService");
                                        }
                                        isConnect = true;
                                        lTip.setVisibility(View.GONE);
                                        if (isNeedFocus) ivFocus.setVisibility(View.VISIBLE);
                                        ivRecord.setEnabled(true);

                                        ivCamera.setSelected(false);
                                        ivMic.setSelected(false);
                                        ivVideo.setSelected(false);

                                        // Restores the selected mode icon; after a reStart this is
                                        // video (2) because the field starts over.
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

                                        // With nothing saved, the largest supported size by area
                                        // is saved, the preview relaid out and the activity
                                        // restarted so the new instance opens at that size; for
                                        // example 640x480, 1280x720 and 1920x1080 save
                                        // "1920:1080", and on equal areas the first one listed is
                                        // kept.
                                        if (resolutionRatio == null) {
                                            LogPlus.e("spm", "如果默认分辨率没有，需要重新配置并保存");
                                            mCameraClient.getSupportedSizeList(new SupportSizeListCallback() {
                                                @Override
                                                public void onGetSupportedSizeList(List<Size> sizes) {
                                                    // No camera open or no size reported: nothing to save or check.
                                                    if (sizes == null || sizes.isEmpty()) return;

                                                    Size maxSize = null;
                                                    int maxArea = 0;
                                                    for (Size size : sizes) {
                                                        int area = size.width * size.height;
                                                        if (area > maxArea) {
                                                            maxArea = area;
                                                            maxSize = size;
                                                        }
                                                    }

                                                    MConfig.saveResolutionRatio(maxSize.width + ":" + maxSize.height);
                                                    LogPlus.e("spm", "已保存最大分辨率：" + maxSize.width + ":" + maxSize.height);

                                                    initPreviewSize();
                                                    reStart(true);
                                                }
                                            });
                                        } else {
                                            //需要判断保存的分辨率是否不被当前设备支持,如果不支持则重新配置，走上面的流程
                                            mCameraClient.getSupportedSizeList(new SupportSizeListCallback() {
                                                @Override
                                                public void onGetSupportedSizeList(List<Size> sizes) {
                                                    // No camera open or no size reported: nothing to save or check.
                                                    if (sizes == null || sizes.isEmpty()) return;

                                                    boolean isSupport = false;

                                                    Size maxSize = null;
                                                    int maxArea = 0;
                                                    for (Size size : sizes) {
                                                        int area = size.width * size.height;
                                                        if ((size.width + ":" + size.height).equals(resolutionRatio)) {
                                                            isSupport = true;
                                                            break;
                                                        }

                                                        if (area > maxArea) {
                                                            maxArea = area;
                                                            maxSize = size;
                                                        }
                                                    }

                                                    if (isSupport) {
                                                        //支持的话直接走开启声音流程
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    mCameraClient.setAudioSource(MConfig.getVoiceType());
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }, 500);
                                                    } else {
                                                        //不支持，重新配置新的并保存
                                                        MConfig.saveResolutionRatio(maxSize.width + ":" + maxSize.height);
                                                        LogPlus.e("spm", "设备分辨率不存在，已保存最大分辨率：" + maxSize.width + ":" + maxSize.height);

                                                        initPreviewSize();
                                                        reStart(true);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDisconnect() {
                                spm("onDisconnect");
                            }
                        });
                    }
                    // Order: choose the device, set the requested size, then connect; the client's
                    // onConnect above runs afterwards.
                    mCameraClient.select(devices.get(0));
                    mCameraClient.resize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
                    mCameraClient.connect();
                    spm("connect");
                }
            }

            @Override
            public void onDettach(final UsbDevice device) {
                spm("onDettach");
                isAttach = false;

                // Teardown order: stop USB events, detach the preview surface, then disconnect and
                // release the client and clear it so a later attach builds a new one; the restart
                // then registers a fresh monitor through initCamera.
                if (mUSBMonitor != null) {
                    mUSBMonitor.unregister();
                }

                if (mCameraClient != null) {
                    mCameraClient.removeSurface(mCameraView.getSurface());
                }

                if (mCameraClient != null) {
                    mCameraClient.disconnect();
                    mCameraClient.release();
                    mCameraClient = null;
                }

                reStart(false);
            }

            @Override
            public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
                // The device connection is managed through CameraClient, so these monitor
                // callbacks only log.
                spm("onConnect");

            }

            @Override
            public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
                spm("onDisconnect");

            }

            @Override
            public void onCancel(final UsbDevice device) {
                spm("onCancel");
            }
        });

        mUSBMonitor.register();
    }

    /**
     * 根据最佳宽高比重新设置预览视图大小
     */
    private void initPreviewSize() {
        // Returns early once onDestroy has cleared the view reference.
        if (mCameraView == null) return;
        final UVCCameraTextureView textureView = (UVCCameraTextureView) mCameraView;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textureView.getLayoutParams();

        int orientation = getResources().getConfiguration().orientation;
        final String resolutionRatio = MConfig.getResolutionRatio();
        // A saved "w:h" overrides the static preview size here as well, since this also runs after
        // settings return.
        if (resolutionRatio != null) {
            PREVIEW_WIDTH = Integer.parseInt(resolutionRatio.split(":")[0]);
            PREVIEW_HEIGHT = Integer.parseInt(resolutionRatio.split(":")[1]);
        }

        // Screen type 0 fits the view to the layout: 0 is match-constraints in ConstraintLayout,
        // and in portrait the height follows the ratio; for example 1280x720 on a 1080-pixel-wide
        // screen gives 720*1080/1280 = 607 after integer division.
        if (MConfig.getScreenType() == 0) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                params.width = 0;
                params.height = 0;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                params.width = 0;
                // Multiplying before dividing keeps the integer result from losing precision.
                params.height = PREVIEW_HEIGHT * UsualTools.getScreenWidth(getApplicationContext()) / PREVIEW_WIDTH;
            }

        } else if (resolutionRatio != null) {
            int w = PREVIEW_WIDTH;
            int h = PREVIEW_HEIGHT;
            params.width = w;
            params.height = h;

            // In portrait, a frame wider than the screen falls back to the full screen size; for
            // example a 1920-wide frame on a 1080-wide screen gets the screen's width and height.
            if (orientation == Configuration.ORIENTATION_PORTRAIT && w > UsualTools.getScreenWidth(getApplicationContext())) {
                params.width = UsualTools.getScreenWidth(getApplicationContext());
                params.height = UsualTools.getScreenHeight(getApplicationContext());
            }
        }


        spm("params.width:" + params.width);
        spm("params.height:" + params.height);

        textureView.setLayoutParams(params);
    }


    private void initUVCPublisher() {
        // These current* fields are set here only; the shown code does not read them.
        currentMagicFilterType = MagicFilterType.NONE;
        currentTransformType = 3;
        currentEncodeType = 0;
        currentVideoMode = 2;

        // Keeps one bitmap the size of the preview and copies every frame into it when the surface
        // updates.
        mCameraView.setCallback(new CameraViewInterface.Callback() {
            private Bitmap bitmap;

            @Override
            public void onSurfaceCreated(CameraViewInterface view, SurfaceTexture surface) {
                // Allocated at the preview size current when the surface is created, so a later
                // size change reaches it only through a new surface.
                bitmap = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onSurfaceDestroy(CameraViewInterface view, SurfaceTexture surface) {
                // Guarded so that a bitmap never created, or already recycled, is left alone.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            @Override
            public void onSurfaceChanged(CameraViewInterface view, SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceUpdate(CameraViewInterface view, SurfaceTexture surface) {
                ((UVCCameraTextureView) mCameraView).getBitmap(bitmap);
            }

        });
    }

    private byte[] bitmap2RGB(Bitmap bitmap) {
        // Copies the bitmap's raw pixels in its own config's layout; at ARGB_8888, 4 bytes per
        // pixel, a 640x480 frame gives 1,228,800 bytes.
        int bytes = bitmap.getByteCount();

        ByteBuffer buffer = ByteBuffer.allocate(bytes);
        bitmap.copyPixelsToBuffer(buffer);

        return buffer.array();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs; layout changes take effect through the recreate and reStart paths.
        spm("onConfigurationChanged");
    }

    @Override
    protected void onResume() {
        super.onResume();
        spm("onResume");

        // Null until permissions are granted and initCamera runs; re-registers what onStop
        // unregistered.
        if (mUSBMonitor != null) {
            mUSBMonitor.register();
        }
    }

    @Override
    protected void onStop() {

        // Only the preview surface is detached and USB events stopped; the client stays connected
        // until a detach or onDestroy.
        if (mCameraClient != null) {
            mCameraClient.removeSurface(mCameraView.getSurface());
        }
        if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        spm("onDestroy");
        // Cancels the timer first so that no tick reaches the views after they are cleared.
        cancelTimer();

        // The client is disconnected before it is released, and the monitor is destroyed
        // afterwards.
        if (mCameraClient != null) {
            mCameraClient.disconnect();
            mCameraClient.release();
            mCameraClient = null;
        }

        if (mUSBMonitor != null) {
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }

        // Cleared so that initPreviewSize returns early if it is called after destruction.
        mCameraView = null;

        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @BindView fields and wires the @OnClick handler after the base class's
        // onCreate.
        ButterKnife.bind(this);

    }

    //==================================================================================

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 是否需要切换视频流方向
     *
     * @return
     */
    private boolean isNeedToSwitchOrientation() {
        //如果是横屏配置并且保存的配置为竖屏
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && MConfig.getScreenOrientation() == 2;
    }

    /**
     * 切换视频流方向
     */
    private void switchOrientation() {
        // Saves 2 for portrait and 1 for landscape; a saved 2 is what makes
        // isNeedToSwitchOrientation force portrait when the screen starts in landscape.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏，设置竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            MConfig.saveScreenOrientation(2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏，设置横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            MConfig.saveScreenOrientation(1);
        }
    }

    @OnClick({R.id.iv_camera, R.id.iv_video, R.id.iv_mic, R.id.iv_record,
            R.id.iv_folder, R.id.iv_setting, R.id.iv_switch_orientation, R.id.iv_official_website})
    public void onViewClicked(View view) {
        // The three mode icons ignore taps while no camera is connected (record disabled) or while
        // recording (record selected), and a tap leaves exactly one icon selected.
        switch (view.getId()) {
            case R.id.iv_camera:
                if (!ivRecord.isEnabled()) return;
                if (ivRecord.isSelected()) return;
                if (!ivCamera.isSelected()) {
                    ivCamera.setSelected(true);
                    ivMic.setSelected(false);
                    ivVideo.setSelected(false);
                }

                lastRecordMode = 0;
                break;

            case R.id.iv_video:
                if (!ivRecord.isEnabled()) return;
                if (ivRecord.isSelected()) return;
                if (!ivVideo.isSelected()) {
                    ivVideo.setSelected(true);
                    ivCamera.setSelected(false);
                    ivMic.setSelected(false);
                }

                lastRecordMode = 2;
                break;

            case R.id.iv_mic:
                if (!ivRecord.isEnabled()) return;
                if (ivRecord.isSelected()) return;
                if (!ivMic.isSelected()) {
                    ivMic.setSelected(true);
                    ivCamera.setSelected(false);
                    ivVideo.setSelected(false);
                }

                lastRecordMode = 1;
                break;
            case R.id.iv_official_website://官网
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                //请求浏览器
                Uri url = Uri.parse("http://cn.vendor-site.example");
                // Language type 3 picks the second address; every other type opens the first.
                if (getLanguageType() == 3) {
                    url = Uri.parse("http://www.vendor-site.example");
                }
                intent.setData(url);
                startActivity(intent);
                break;
            case R.id.iv_record:
                // 拍照状态
                if (ivCamera.isSelected()) {
                    takePhoto();
                }

                // A start is refused when the client says it cannot record, and the client's own
                // error text is shown; a stop press is always allowed through.
                if (mCaptureState == CAPTURE_STOP && !mCameraClient.isRecordAble()){
                    showOne(mCameraClient.getRecordError());
                    return;
                }
                // 录像状态
                if (ivVideo.isSelected()) {
                    // The record call toggles: a stopped state starts a recording, any other state
                    // stops it.
                    mCameraClient.setmEncoderType(0);
                    record(mCaptureState == CAPTURE_STOP, false);
                }

                // 录音状态
                if (ivMic.isSelected()) {
                    // Audio recording needs an audio source; voice type 0 makes it ask the user to
                    // select one.
                    if (MConfig.getVoiceType() == 0) {
                        showOne(getString(R.string.please_select_source));
                        return;
                    }

                    mCameraClient.setmEncoderType(3);
                    record(mCaptureState == CAPTURE_STOP, true);
                }

                break;

            case R.id.iv_folder:
                startActivity(FolderManagerActivity.class);
                break;

            case R.id.iv_setting:
                // Settings are blocked while recording.
                if (ivRecord.isSelected()) {
                    showOne(getString(R.string.recording_warn));
                    return;
                }

                // With no client, settings open without a size list and the result only relayouts
                // the preview.
                if (mCameraClient == null) {
                    startActivity(SettingActivity.class, 1000, new ActivityResultCallback() {
                        @Override
                        public void onResult(Intent data) {
                            initPreviewSize();
                        }
                    });
                } else {
                    // With a client, the supported sizes are fetched first and passed to settings;
                    // a result after that relayouts and restarts so that a newly chosen resolution
                    // is used by the camera.
                    mCameraClient.getSupportedSizeList(new SupportSizeListCallback() {
                        @Override
                        public void onGetSupportedSizeList(List<Size> sizes) {
                            if (sizes == null) {
                                startActivity(SettingActivity.class, 1000, new ActivityResultCallback() {
                                    @Override
                                    public void onResult(Intent data) {
                                        initPreviewSize();
                                    }
                                });
                            } else {
                                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                                intent.putParcelableArrayListExtra("sizeList", (ArrayList<Size>) sizes);
                                startActivity(intent, 1000, new ActivityResultCallback() {
                                    @Override
                                    public void onResult(Intent data) {
                                        spm("onResult");
                                        initPreviewSize();
                                        reStart(true);
                                    }
                                });
                            }
                        }
                    });
                }
                break;

            case R.id.iv_switch_orientation:
                // While recording, the confirm dialog resets the record state before the switch;
                // otherwise the switch is immediate.
                if (ivRecord.isSelected()) {
                    screenSwitchDialog.show();
                } else {
                    switchOrientation();
                }
                break;
        }
    }

    private void reStart(boolean isConnected) {
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Starts a fresh instance in a new, cleared task and finishes this one; static fields such
        // as the preview size and isAttach carry over, while instance fields start again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isConnected", isConnected);
        startActivity(intent);
        finish();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Photos go to a folder under external storage, which is created on first use.
        File pictureDir = new File(Environment.getExternalStorageDirectory() + Constant.PICS_PATH);
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        // The name has one-second resolution ("yyyy-MM-dd HH:mm:ss"), so a second photo in the
        // same second gets a number after it instead of overwriting the first.
        String photoName = UsualTools.TimestampToDate(System.currentTimeMillis() + "", "yyyy-MM-dd HH:mm:ss");
        File photo = new File(pictureDir, photoName + ".jpg");
        for (int i = 1; photo.exists(); i++) photo = new File(pictureDir, photoName + "(" + i + ").jpg");

        // The success message is shown as soon as the request is handed to the client.
        mCameraClient.captureStill(photo.getPath());
        showOne(getString(R.string.take_photo_success));
    }

    /**
     * 录像/录音
     *
     * @param isStartRecord 是否开始录制  true=操作（开始）  false=状态（停止）
     * @param isVoice       是否为录音 true=录音,false=录像
     */

    private void record(boolean isStartRecord, boolean isVoice) {
        if (isStartRecord) {
            // The state moves to RUNNING once startRecording returns.
            mCaptureState = CAPTURE_PREPARE;
            File rootDir = Environment.getExternalStorageDirectory();
            // Video and audio recordings go to separate folders, each created on first use.
            File videoDir = new File(rootDir + Constant.VIDEOS_PATH);

            if (isVoice) {
                videoDir = new File(rootDir + Constant.AUDIOS_PATH);
            }

            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            if (USE_SURFACE_ENCODER) {
                // A forced stop from the client arrives off the UI thread, so the reset of state,
                // button, label and timer is posted to it before the alert.
                mCameraClient.setForceStopListener(new ForceStopListener() {
                    @Override
                    public void onForceStop(final String error) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCaptureState = CAPTURE_STOP;
                                ivRecord.setSelected(false);
                                tvRecordTime.setVisibility(View.GONE);
                                cancelTimer();
                                showErrorTip(error);
                            }
                        });

                    }
                });
            }

            // The file length limit comes from settings and is handed to the client.
            mCameraClient.startRecording(videoDir.getPath(),MConfig.getFileLengthLimit());

            mCaptureState = CAPTURE_RUNNING;
            ivRecord.setSelected(true);
            tvRecordTime.setVisibility(View.VISIBLE);
            startTimer();
            showOne(getString(R.string.record_start));
        } else {
            // The stop path resets the same state, button, label and timer as a forced stop, with
            // a normal message instead of an alert.
            mCameraClient.stopRecording();
            mCaptureState = CAPTURE_STOP;
            ivRecord.setSelected(false);
            tvRecordTime.setVisibility(View.GONE);
            cancelTimer();
            showOne(getString(R.string.record_stop));
        }
    }

    /**
     * Plays the default notification sound, vibrates for 1000 ms, then shows the error in a
     * dialog; a vibration failure is ignored so that the dialog still appears.
     */
    @SuppressLint("MissingPermission")
    private void showErrorTip(String error) {
        //播放提示音
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        try {
            //震动
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        } catch (Exception e) {

        }


        //弹框提示
        new ForceStopDialog(this).show(error);
    }

    private void startTimer() {
        // Cancelling first keeps a single timer running; the null check below then always passes.
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            // The first tick runs at once, so the label shows 00:00 when recording starts, then
            // once per second.
            timer.schedule(new TimerTask() {
                int sec = 0;

                @Override
                public void run() {
                    // Copied because sec is incremented before the posted runnable runs on the UI
                    // thread.
                    final int shown = sec;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the update if the activity has been destroyed by the time the
                            // tick reaches the UI thread.
                            if (!isDestroyed()) updateTime(shown);
                        }
                    });

                    sec++;
                }

            }, 0, 1000);
        }
    }

    private void cancelTimer() {
        // Safe to call repeatedly: a null timer is a no-op.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 更新video时间
     *
     * @param sec
     */
    private void updateTime(int sec) {
        // Formats seconds as mm:ss; for example 125 gives m=2 and s=5, shown as "02:05", and
        // values of 100 minutes or more show three minute digits, as in "100:00".
        int m = sec / 60;
        int s = sec - m * 60;

        String min = m + "";
        String second = s + "";
        if (m < 10) {
            min = "0" + min;
        }
        if (s < 10) {
            second = "0" + second;
        }

        tvRecordTime.setText(min + ":" + second);
    }

    //==================================================================================


    @Override
    public void onBackPressedSupport() {
        // Back does not close the screen directly; it shows the logout dialog.
        logoutDialog.show();
    }
}
