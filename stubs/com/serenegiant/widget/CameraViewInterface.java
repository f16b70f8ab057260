// Stand-in for the UVCCamera library's CameraViewInterface: a view that shows a camera's preview.
package com.serenegiant.widget;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface CameraViewInterface {
    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, SurfaceTexture surface);

        void onSurfaceChanged(CameraViewInterface view, SurfaceTexture surface, int width, int height);

        void onSurfaceDestroy(CameraViewInterface view, SurfaceTexture surface);

        /**
         * A new frame was drawn.
         */
        void onSurfaceUpdate(CameraViewInterface view, SurfaceTexture surface);
    }

    void setAspectRatio(int width, int height);

    void setCallback(Callback callback);

    /**
     * The preview surface, or null while the view has none.
     */
    Surface getSurface();
}
