/*
 * Renders camera frames with OpenGL into a texture view and can hand each rendered frame to a
 * callback as RGBA bytes. On surface creation it builds a filter, an external OES texture and a
 * SurfaceTexture on that texture, and each new frame requests a render. Each draw latches the
 * newest frame, combines its transform with an aspect-preserving projection and draws through the
 * filter. While encoding is enabled, every draw queues the filter's FBO buffer and wakes a worker
 * thread. The worker copies the buffer into a shared byte buffer and passes it to the
 * PreviewCallback.
 */
package com.miritix.otgcamera.pub;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.licheedev.myutils.LogPlus;
import com.serenegiant.magicfilter.gpuimage.GPUImageFilter;
import com.serenegiant.magicfilter.utils.MagicFilterType;
import com.serenegiant.magicfilter.utils.OpenGLUtils;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import view.GLTextureView;

public class MTextureView extends GLTextureView implements GLSurfaceView.Renderer {

    /**
     * The fixed 640x480 input size sets the aspect ratio, the RGBA buffer size and the filter's
     * input size.
     */
    private static int PREVIEW_WIDTH = 640;
    private static int PREVIEW_HEIGHT = 480;

    private float[] mProjectionMatrix = new float[16];
    private float[] mSurfaceMatrix = new float[16];
    private float[] mTransformMatrix = new float[16];
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private int mOESTextureId;

    private SurfaceTexture surfaceTexture;

    private float mInputAspectRatio;
    private GPUImageFilter magicFilter;

    private ByteBuffer mGLPreviewBuffer;

    private ConcurrentLinkedQueue<IntBuffer> mGLIntBufferCache = new ConcurrentLinkedQueue<>();

    public MTextureView(Context context) {
        super(context);
    }

    public MTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Ratio of the longer to the shorter side, 640/480 = 1.333, whatever the orientation.
        mInputAspectRatio = PREVIEW_WIDTH > PREVIEW_HEIGHT ?
                (float) PREVIEW_WIDTH / PREVIEW_HEIGHT : (float) PREVIEW_HEIGHT / PREVIEW_WIDTH;

        //作为RGBA帧的临时存储区域
        mGLPreviewBuffer = ByteBuffer.allocate(PREVIEW_WIDTH * PREVIEW_HEIGHT * 4);

        GLES20.glDisable(GL10.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);

        magicFilter = new GPUImageFilter(MagicFilterType.NONE);
        magicFilter.init(getContext().getApplicationContext());
        magicFilter.onInputSizeChanged(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        mOESTextureId = OpenGLUtils.getExternalOESTextureID();
        surfaceTexture = new SurfaceTexture(mOESTextureId);
        // 这里涉及到数据源的更新，使用Android自带的GL环境，handler是不需要的.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                //有新帧时请求渲染
                requestRender();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        GLES20.glViewport(0, 0, width, height);

        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (magicFilter != null) {
            magicFilter.onDisplaySizeChanged(width, height);
            magicFilter.onInputSizeChanged(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        }

        // Scales the shorter axis so the input keeps its aspect. For a portrait 1080x1920 surface,
        // 1920/1080 = 1.777 divided by 1.333 gives 1.333, so the x range becomes -1.333 to 1.333.
        float instantRatio = width > height ?
                (float) width / height / mInputAspectRatio : (float) height / width / mInputAspectRatio;
        if (width > height) {
            Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -instantRatio, instantRatio, -1, 1);
        } else {
            Matrix.orthoM(mProjectionMatrix, 0, -instantRatio, instantRatio, -1, 1, -1, 1);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // updateTexImage must run on the GL thread; it latches the newest frame before that
        // frame's transform is read.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(mSurfaceMatrix);

        // The texture transform is combined with the projection, so the filter gets one matrix for
        // both.
        Matrix.multiplyMM(mTransformMatrix, 0, mSurfaceMatrix, 0, mProjectionMatrix, 0);
        if (magicFilter != null) {
            magicFilter.setTextureTransformMatrix(mTransformMatrix);
            magicFilter.onDrawFrame(mOESTextureId);
            // Checked only after drawing, so the queued buffer holds this frame's output.
            if(mIsEncoding){
                LogPlus.e("spm", "inBytes:"+ Arrays.toString(magicFilter.getGLFboBuffer().array()));
                mGLIntBufferCache.add(magicFilter.getGLFboBuffer());
                // Wakes the worker at once instead of leaving it to its 500 ms timeout.
                synchronized (writeLock) {
                    writeLock.notifyAll();
                }
            }
        }
    }

    private volatile boolean mIsEncoding;
    private final Object writeLock = new Object();
    private Thread worker ;


    /**
     * Starts a worker that drains the queue, then waits up to 500 ms or until a draw notifies it,
     * and loops until interrupted. The flag is set only after the thread starts, so no frame is
     * queued before a consumer exists.
     */
    public void enableEncoding(){
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.interrupted()) {
                    while (!mGLIntBufferCache.isEmpty()){
                        IntBuffer borrowedBuffer = mGLIntBufferCache.poll();
                        if(borrowedBuffer != null && mGLPreviewBuffer != null && mPrevCb != null){
                            // The int view starts at the beginning of the byte buffer, so 640*480
                            // ints fill it exactly; a buffer allocated this way is big-endian,
                            // which sets the byte order of each pixel.
                            mGLPreviewBuffer.asIntBuffer().put(borrowedBuffer.array());

                            // The same array is passed on every frame, so a callback that keeps
                            // the data must copy it.
                            mPrevCb.onGetRgbaFrame(mGLPreviewBuffer.array(), PREVIEW_WIDTH, PREVIEW_HEIGHT);
                        }
                    }
                    synchronized (writeLock) {
                        try {
                            writeLock.wait(500);
                        } catch (InterruptedException ex) {
                            // Catching the exception clears the interrupt status, so it is set
                            // again here; otherwise the loop would keep running.
                            worker.interrupt();
                        }

                    }
                }
            }
        });
        worker.start();

        mIsEncoding = true;
    }

    /**
     * Clears the flag first so draws stop queueing, then drops queued frames. It interrupts the
     * worker and joins it, so no callback runs after this returns. Clearing the byte buffer only
     * resets its position and limit, not its contents.
     */
    public void disableEncoding(){
        mIsEncoding = false;

        mGLIntBufferCache.clear();
        if(mGLPreviewBuffer != null){
            mGLPreviewBuffer.clear();
        }

        if(worker != null){
            worker.interrupt();
            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                worker.interrupt();
            }
            worker = null;
        }

    }


    /**
     * Called on the worker thread, not the GL or UI thread.
     */
    private PreviewCallback mPrevCb;

    public void setPreviewCallback(PreviewCallback cb){
        mPrevCb = cb;
    }

    /**
     * Receives the shared RGBA array with width 640 and height 480.
     */
    public interface PreviewCallback {

        void onGetRgbaFrame(byte[] data, int width, int height);
    }

}
