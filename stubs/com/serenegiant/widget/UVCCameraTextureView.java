// Stand-in for the UVCCamera library's UVCCameraTextureView: a TextureView keeping a given aspect ratio and handing out its surface.
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Sizes itself to a requested width-to-height ratio and hands out its SurfaceTexture, wrapped in a
 * Surface, forwarding each surface event to one Callback. The Surface exists only between
 * onSurfaceTextureAvailable and onSurfaceTextureDestroyed, so getSurface gives null outside that
 * span.
 */
public class UVCCameraTextureView extends TextureView implements CameraViewInterface, TextureView.SurfaceTextureListener {
    private double mRequestedAspect = -1.0;
    private Surface mPreviewSurface;
    private Callback mCallback;

    public UVCCameraTextureView(Context context) {
        this(context, null);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * @param aspectRatio width / height; the view measures itself to it
     */
    public void setAspectRatio(double aspectRatio) {
        if (mRequestedAspect != aspectRatio) {
            mRequestedAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int width, int height) {
        setAspectRatio(width / (double) height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRequestedAspect > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            if (width > 0 && height > 0) {
                // Shrinks the side that is too long for the ratio.
                if (width > height * mRequestedAspect) {
                    width = (int) (height * mRequestedAspect);
                } else {
                    height = (int) (width / mRequestedAspect);
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public Surface getSurface() {
        return mPreviewSurface;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mPreviewSurface = new Surface(surface);
        if (mCallback != null) mCallback.onSurfaceCreated(this, surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mCallback != null) mCallback.onSurfaceChanged(this, surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCallback != null) mCallback.onSurfaceDestroy(this, surface);
        mPreviewSurface.release();
        mPreviewSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mCallback != null) mCallback.onSurfaceUpdate(this, surface);
    }
}
