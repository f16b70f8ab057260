package com.miritix.otgcamera.serviceclient;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.mInterface.ForceStopListener;
import com.serenegiant.encoder.MediaAudioEncoder;
import com.serenegiant.encoder.MediaMuxerWrapper;
import com.serenegiant.usb.IButtonCallback;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of one USB camera: opens it through USBMonitor, shows its preview on the added
 * surfaces, takes photos and records files named by their start time. All calls are made on the
 * main thread, and its timers run on the main looper.
 */
public class CameraClient {
    private static final String TAG = "CameraClient";
    /**
     * Recording needs and keeps at least this much free storage.
     */
    private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;
    private static final int ENCODER_AUDIO = 3;

    private final Context mContext;
    private final ICameraClientCallback mCallback;
    private final USBMonitor mUSBMonitor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Surface> mSurfaces = new ArrayList<>();
    private UsbDevice mDevice;
    private UVCCamera mCamera;
    private int mWidth = 640;
    private int mHeight = 480;
    private int mAudioSource;
    private int mEncoderType;
    private ForceStopListener mForceStopListener;
    private MediaMuxerWrapper mMuxer;
    private String mRecordDir;
    private int mMinutes;
    /**
     * The wall time the current file starts at, which its name tells.
     */
    private long mFileStart;

    public CameraClient(Context context, ICameraClientCallback callback) {
        mContext = context;
        mCallback = callback;
        mUSBMonitor = new USBMonitor(context, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice device) {
            }

            @Override
            public void onDettach(UsbDevice device) {
            }

            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                if (createNew) openCamera(ctrlBlock);
                mCallback.onConnect();
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                if (mMuxer != null) forceStop(mContext.getString(R.string.camera_removed));
                disconnect();
            }

            @Override
            public void onCancel(UsbDevice device) {
            }
        });
    }

    public void select(UsbDevice device) {
        mDevice = device;
    }

    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Opens the selected device, asking for access when needed; onConnect follows once it is
     * open (again on each call).
     */
    public void connect() {
        mUSBMonitor.register();
        mUSBMonitor.requestPermission(mDevice);
    }

    private void openCamera(USBMonitor.UsbControlBlock ctrlBlock) {
        mCamera = new UVCCamera();
        mCamera.open(ctrlBlock);
        try {
            mCamera.setPreviewSize(mWidth, mHeight);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "keeps the camera's own size: " + e.getMessage());
        }
        if (!mSurfaces.isEmpty()) {
            mCamera.setPreviewDisplay(mSurfaces.get(mSurfaces.size() - 1));
            mCamera.startPreview();
        }
    }

    /**
     * Shows the preview on surface, the last added one being shown.
     */
    public void addSurface(Surface surface, boolean isRecordable) {
        mSurfaces.add(surface);
        mCamera.setPreviewDisplay(surface);
        mCamera.startPreview();
    }

    public void removeSurface(Surface surface) {
        mSurfaces.remove(surface);
        if (mCamera == null) return;
        if (mSurfaces.isEmpty()) {
            mCamera.stopPreview();
        } else {
            mCamera.setPreviewDisplay(mSurfaces.get(mSurfaces.size() - 1));
        }
    }

    public void setButtonCallback(IButtonCallback callback) {
        mCamera.setButtonCallback(callback);
    }

    /**
     * Answers later on the main thread with an ArrayList, or null when no camera is open.
     */
    public void getSupportedSizeList(final SupportSizeListCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetSupportedSizeList(mCamera == null ? null : new ArrayList<>(mCamera.getSupportedSizeList()));
            }
        });
    }

    public void setAudioSource(int voiceType) {
        mAudioSource = voiceType;
    }

    /**
     * @param encoderType 0 records video, 3 sound only
     */
    public void setmEncoderType(int encoderType) {
        mEncoderType = encoderType;
    }

    public void setForceStopListener(ForceStopListener listener) {
        mForceStopListener = listener;
    }

    /**
     * Writes the current frame to path as a JPEG.
     */
    public void captureStill(String path) {
        try {
            mCamera.captureStill(path);
        } catch (IOException e) {
            Log.e(TAG, "captureStill", e);
        }
    }

    public boolean isRecordAble() {
        return getRecordError() == null;
    }

    /**
     * Why recording cannot start or go on, or null when it can.
     */
    public String getRecordError() {
        if (mCamera == null) return mContext.getString(R.string.camera_not_connected);
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || Environment.getExternalStorageDirectory().getUsableSpace() < MIN_FREE_SPACE) {
            return mContext.getString(R.string.camera_no_storage);
        }
        return null;
    }

    /**
     * Records into dir, starting a new file every minutes (0: one file), until stopRecording or
     * a forced stop.
     */
    public void startRecording(String dir, int minutes) {
        mRecordDir = dir;
        mMinutes = minutes;
        mFileStart = System.currentTimeMillis();
        startFile();
        mHandler.postDelayed(mWatch, 1000);
    }

    private void startFile() {
        String name = UsualTools.TimestampToDate(mFileStart + "", "yyyy-MM-dd HH:mm:ss") + ".mp4";
        try {
            MediaMuxerWrapper muxer = new MediaMuxerWrapper(mRecordDir + File.separator + name);
            if (mEncoderType == ENCODER_AUDIO || mAudioSource != 0) {
                new MediaAudioEncoder(muxer, mAudioSource, null);
            }
            muxer.prepare();
            muxer.startRecording();
            mMuxer = muxer;
        } catch (final IOException e) {
            // Told once the caller has taken the recording as started.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    forceStop(e.getMessage());
                }
            });
            return;
        }
        if (mMinutes > 0) mHandler.postDelayed(mNextFile, mMinutes * 60 * 1000L);
    }

    /**
     * Each next file starts where the last one ends.
     */
    private final Runnable mNextFile = new Runnable() {
        @Override
        public void run() {
            mMuxer.stopRecording();
            mMuxer = null;
            mFileStart += mMinutes * 60 * 1000L;
            startFile();
        }
    };

    /**
     * Checks every second that recording can go on.
     */
    private final Runnable mWatch = new Runnable() {
        @Override
        public void run() {
            String error = getRecordError();
            if (error != null) {
                forceStop(error);
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private void forceStop(String error) {
        stopRecording();
        if (mForceStopListener != null) mForceStopListener.onForceStop(error);
    }

    public void stopRecording() {
        mHandler.removeCallbacks(mNextFile);
        mHandler.removeCallbacks(mWatch);
        if (mMuxer != null) {
            mMuxer.stopRecording();
            mMuxer = null;
        }
    }

    /**
     * Finishes a running recording and closes the camera.
     */
    public void disconnect() {
        stopRecording();
        if (mCamera != null) {
            mCamera.destroy();
            mCamera = null;
            mCallback.onDisconnect();
        }
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mUSBMonitor.destroy();
        mSurfaces.clear();
    }
}
