// Stand-in for the UVCCamera library's AbstractUVCCameraHandler (camera work on a private thread): a plain handler doing each call at once on the caller's thread.
package com.serenegiant.usbcameracommon;

import android.view.Surface;

import com.serenegiant.encoder.MediaAudioEncoder;
import com.serenegiant.encoder.MediaMuxerWrapper;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class AbstractUVCCameraHandler {
    private final CameraThread mThread;

    protected AbstractUVCCameraHandler(CameraThread thread) {
        mThread = thread;
    }

    public WeakReference<CameraThread> getmWeakThread() {
        return new WeakReference<>(mThread);
    }

    public void setmAudioSource(int audioSource) {
        mThread.mAudioSource = audioSource;
    }

    /**
     * @param encoderType 3 records sound only, anything else video
     */
    public void setmEncoderType(int encoderType) {
        mThread.mEncoderType = encoderType;
    }

    public void open(USBMonitor.UsbControlBlock ctrlBlock) {
        mThread.open(ctrlBlock);
    }

    public void close() {
        mThread.close();
    }

    /**
     * Ends the handler, closing the camera (the stand-in has no thread of its own to end).
     */
    public void release() {
        mThread.close();
    }

    public void startPreview(Surface surface) {
        mThread.mUVCCamera.setPreviewDisplay(surface);
        mThread.mUVCCamera.startPreview();
    }

    /**
     * Writes the camera's current frame to path as a JPEG.
     */
    public void captureStill(String path) {
        try {
            mThread.mUVCCamera.captureStill(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startRecording(String path) {
        mThread.stopRecording();
        try {
            MediaMuxerWrapper muxer = new MediaMuxerWrapper(path);
            if (mThread.mEncoderType == 3 || mThread.mAudioSource != 0) {
                new MediaAudioEncoder(muxer, mThread.mAudioSource, null);
            }
            muxer.prepare();
            muxer.startRecording();
            mThread.mMuxer = muxer;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        mThread.stopRecording();
    }

    public static class CameraThread {
        private final int mWidth;
        private final int mHeight;
        private int mEncoderType;
        private int mAudioSource;
        private UVCCamera mUVCCamera;
        private MediaMuxerWrapper mMuxer;

        CameraThread(int encoderType, int width, int height) {
            mEncoderType = encoderType;
            mWidth = width;
            mHeight = height;
        }

        /**
         * The opened camera, or null.
         */
        public UVCCamera getmUVCCamera() {
            return mUVCCamera;
        }

        void open(USBMonitor.UsbControlBlock ctrlBlock) {
            close();
            mUVCCamera = new UVCCamera();
            mUVCCamera.open(ctrlBlock);
            try {
                mUVCCamera.setPreviewSize(mWidth, mHeight);
            } catch (IllegalArgumentException e) {
                // the camera keeps its default size
            }
        }

        void stopRecording() {
            if (mMuxer != null) {
                mMuxer.stopRecording();
                mMuxer = null;
            }
        }

        void close() {
            stopRecording();
            if (mUVCCamera != null) {
                mUVCCamera.destroy();
                mUVCCamera = null;
            }
        }
    }
}
