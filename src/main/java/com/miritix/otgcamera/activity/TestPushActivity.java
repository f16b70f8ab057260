/*
 * Draws each frame of a TextureView's SurfaceTexture through a GPUImageFilter. While encoding is
 * on, it also queues the filter's framebuffer contents for a worker thread. When the surface
 * becomes available, the code allocates the frame buffers, sets GL state, builds the filter and
 * sets an identity projection. On every update it combines the surface transform with that
 * projection, draws mOESTextureId, and if mIsEncoding is set adds the buffer to mGLIntBufferCache
 * and notifies writeLock. The worker started by enableEncoding drains that queue into
 * mGLPreviewBuffer and waits on writeLock between batches.
 */
package com.miritix.otgcamera.activity;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.serenegiant.magicfilter.gpuimage.GPUImageFilter;
import com.serenegiant.magicfilter.utils.MagicFilterType;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TestPushActivity extends BaseActivity {


    private static int PREVIEW_WIDTH = 640;
    private static int PREVIEW_HEIGHT = 480;


    @BindView(R.id.camera_view)
    TextureView cameraView;


    private int currentEncodeType;
    private int currentVideoMode;
    private MagicFilterType currentMagicFilterType;
    private int currentTransformType;

    private Thread worker;
    /**
     * Monitor the frame callback notifies and the worker waits on, so the worker wakes as soon as
     * a frame is queued.
     */
    private final Object writeLock = new Object();


    /**
     * Read in onSurfaceTextureUpdated and written in enableEncoding; volatile makes the write
     * visible to the reading thread.
     */
    private volatile boolean mIsEncoding;

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {


        TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
            private Bitmap bitmap;

            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int i, int i1) {
                spm("onSurfaceTextureAvailable");
                // A 640x480 ARGB_8888 bitmap, recycled when the surface is destroyed.
                bitmap = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT,
                        Bitmap.Config.ARGB_8888);
                // Long side over short side, so the ratio is at least 1; with 640x480 it is
                // 640/480 ≈ 1.333.
                mInputAspectRatio = PREVIEW_WIDTH > PREVIEW_HEIGHT ? PREVIEW_WIDTH / (float)PREVIEW_HEIGHT : PREVIEW_HEIGHT / (float)PREVIEW_WIDTH;
                // 4 bytes per pixel: 640*480*4 = 1,228,800 bytes, the size of one 640x480 int
                // frame copied in by the worker.
                mGLPreviewBuffer = ByteBuffer.allocate(PREVIEW_WIDTH * PREVIEW_HEIGHT * 4);

                //执行初始化操作
                GLES20.glDisable(GLES20.GL_DITHER);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                magicFilter = new GPUImageFilter(MagicFilterType.NONE);
                magicFilter.init(getApplicationContext());
                magicFilter.onInputSizeChanged(PREVIEW_WIDTH, PREVIEW_HEIGHT);

                // No projection of its own: the frame keeps the surface's transform.
                Matrix.setIdentityM(mProjectionMatrix, 0);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // Nothing here keeps the SurfaceTexture, so returning true lets the TextureView
                // release it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                //底色
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                //擦除底色
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                surfaceTexture.getTransformMatrix(mSurfaceMatrix);
                // surface matrix times projection; with the identity projection the result equals
                // the surface matrix.
                Matrix.multiplyMM(mTransformMatrix, 0, mSurfaceMatrix, 0, mProjectionMatrix, 0);

                if (magicFilter != null) {
                    magicFilter.setTextureTransformMatrix(mTransformMatrix);
                    magicFilter.onDrawFrame(mOESTextureId);     //绘图操作后面渲染OpenGL

                    if (mIsEncoding) {
                        spm("inBytes:" + Arrays.toString(magicFilter.getGLFboBuffer().array()));
                        // notifyAll needs the writeLock monitor held, which is why the wake-up
                        // sits in a synchronized block after the buffer is queued.
                        mGLIntBufferCache.add(magicFilter.getGLFboBuffer());
                        synchronized (writeLock) {
                            writeLock.notifyAll();
                        }
                    }

                }

            }
        };
        cameraView.setSurfaceTextureListener(surfaceTextureListener);

        initUVCPublisher();
    }

    /**
     * 初始化uvc推流
     */
    private void initUVCPublisher() {
        //初始化UVCPublisher状态

        //美化
        currentMagicFilterType = MagicFilterType.NONE;

        //推流类型
        currentTransformType = 3;

        //编码类型
        currentEncodeType = 0;

        //录像模式
        currentVideoMode = 2;
    }

    /**
     * Each array holds a 4x4 matrix in the column-major layout android.opengl.Matrix uses.
     */
    private float[] mProjectionMatrix = new float[16];
    private float[] mSurfaceMatrix = new float[16];
    private float[] mTransformMatrix = new float[16];

    private float mInputAspectRatio;
    private int mOESTextureId;
    private GPUImageFilter magicFilter;
    /**
     * A concurrent queue, so the frame callback can add and the worker can poll without a shared
     * lock.
     */
    private ConcurrentLinkedQueue<IntBuffer> mGLIntBufferCache = new ConcurrentLinkedQueue<IntBuffer>();
    private ByteBuffer mGLPreviewBuffer;
    private SurfaceTexture surfaceTexture;

    /**
     * Allocates getByteCount bytes and copies the raw pixels; for an ARGB_8888 640x480 bitmap that
     * is 1,228,800 bytes, 4 per pixel, alpha included.
     */
    private byte[] bitmap2RGB(Bitmap bitmap) {
        //首先获取当前bitmap 中的像素数，也就是要使用多大空间才能将bitmap 放进去
        //getRowBytes获取每行在内存中占用的byte数 getByteCount：返回位图最小可容纳的字节数

        ByteBuffer rgbaBuff = ByteBuffer.allocate(bitmap.getByteCount());
        //将bitmap 转换成RGB
        bitmap.copyPixelsToBuffer(rgbaBuff);
        return rgbaBuff.array();
    }

    @Override
    protected void onResume() {
        super.onResume();
        spm("onResume");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills cameraView, which afterSetContentView uses for the surface listener.
        ButterKnife.bind(this);
    }


    @Override
    public int getLayoutId() {
        // Reuses activity_test, which has camera_view and the three buttons
        // TestPushActivity_ViewBinding requires.
        return R.layout.activity_test;
    }


    @OnClick({R.id.btn_test_start, R.id.btn_test_stop, R.id.btn_look_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_test_start:

                break;
            case R.id.btn_test_stop:

                break;
            case R.id.btn_look_record:
                break;
        }
    }

    /**
     * The worker is started before mIsEncoding is set, so frames are only queued once a consumer
     * is running.
     */
    public void enableEncoding() {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The inner loop drains every queued frame. The timed wait then wakes on a notify,
                // or after at most 500 ms, before checking for interruption again.
                while (!Thread.interrupted()) {
                    while (!mGLIntBufferCache.isEmpty()) {
                        IntBuffer gLIntBuffer = mGLIntBufferCache.poll();
                        if (null != gLIntBuffer && null != mGLPreviewBuffer) {
                            // asIntBuffer gives a view starting at position 0, so each frame
                            // overwrites mGLPreviewBuffer from its start. An array longer than
                            // 640*480 ints would overflow it.
                            mGLPreviewBuffer.asIntBuffer().put(gLIntBuffer.array());
                            spm("array.length:" + Arrays.toString(mGLPreviewBuffer.array()));
                        }
                    }

                    synchronized (writeLock) {
                        try {
                            writeLock.wait(500);
                        } catch (InterruptedException ie) {
                            // Catching InterruptedException clears the interrupt flag; setting it
                            // again makes the outer Thread.interrupted() check end the loop.
                            worker.interrupt();
                        }
                    }
                }
            }
        });
        worker.start();
        mIsEncoding = true;
    }
}
