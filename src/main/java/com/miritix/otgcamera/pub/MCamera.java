/*
 * Drives one Android camera through the legacy Camera API, showing its preview on an MTextureView
 * and saving still photos as JPEG files. initCamera opens a camera of the chosen facing, sets its
 * orientation, preview size and flash, and starts the preview. takePicture sets a pending-shot
 * flag and starts autofocus. The focus callback then shoots, and the picture callback rotates the
 * image, saves it and reports the path through PicturePathCallback. myCamera is the shared state:
 * releaseCamera nulls it, and initCamera only acts while it is null.
 */
package com.miritix.otgcamera.pub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.licheedev.myutils.LogPlus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MCamera {
    private Activity context;
    private boolean isFlashOn;// 是否开启闪光灯
    /**
     * Index of the camera last opened by initCamera; takePicture reopens this index after a
     * release, and it stays 0 if initCamera never opened one.
     */
    private int camIdx;
    /**
     * Parameters built by the last successful initCamera, reapplied when takePicture has to reopen
     * the camera.
     */
    private Camera.Parameters parameters;
    /**
     * Set by takePicture and cleared in the focus callback, so only a focus started by takePicture
     * fires the shutter, and it fires once.
     */
    private boolean isTakePhoto;
    private String picturePath;
    private PicturePathCallback callback;
    /**
     * View whose SurfaceTexture receives the camera preview.
     */
    private final MTextureView dummy;
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;
    private boolean hasSurface = false;
    private boolean isBack = true;
    private Camera myCamera;
    private int finalDegrees;

    /**
     * The view is found by id in the activity, so the activity's content view must already be set
     * or the lookup returns null.
     */
    public MCamera(Activity context, int dummy) {
        this.context = context;
        this.dummy = context.findViewById(dummy);
    }

    public boolean isBack() {
        return isBack;
    }

    /**
     * initCamera does nothing while myCamera is open, so the new facing only takes effect after
     * releaseCamera.
     */
    public void switchCamera() {
        this.isBack = !isBack;
        initCamera();
    }

    /**
     * initCamera does nothing while myCamera is open, so the new flash mode only takes effect
     * after releaseCamera.
     */
    public void switchFlashLight() {
        isFlashOn = !isFlashOn;
        initCamera();
    }

    public boolean isFlashOn() {
        return isFlashOn;
    }

    /**
     * Does nothing while a camera is open. Otherwise it scans every camera, and for each one whose
     * facing matches isBack it configures and starts the preview in a fixed order: display
     * orientation, JPEG format, preview size from the screen, flash, then preview texture.
     */
    public void initCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (myCamera == null) {
            int cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数

            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, info);//得到每一个摄像头的信息
                if (info.facing == (isBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                    try {
                        if (!isBack) {
                            // The front camera has no flash, so it is forced off here, overriding
                            // switchFlashLight.
                            isFlashOn = false;
                        }
                        myCamera = Camera.open(i);//打开当前选中的摄像头
                        camIdx = i;
                        setCameraDisplayOrientation(info);
                        parameters = myCamera.getParameters();//得到摄像头的配置信息
                        parameters.setPictureFormat(ImageFormat.JPEG);
                        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = manager.getDefaultDisplay(); //获取屏幕尺寸
                        // Screen size in pixels for the current rotation; it is always passed as
                        // portrait to the size chooser.
                        Point point = new Point(display.getWidth(), display.getHeight());

                        Point cameraResolution = getCameraResolution(parameters, point);//获取分辨率
                        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);

                        parameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                        //给摄像头设置配置信息
                        myCamera.setParameters(parameters);

                        //跟预览视图联系起来
                        myCamera.setPreviewTexture(dummy.getSurfaceTexture());
                        myCamera.startPreview();// 打开预览画面

                    } catch (Exception e) {
                        // A camera left half set up is closed, so a later initCamera tries again.
                        releaseCamera();
                        UsualTools.showPrintMsg("获取摄像头失败 e:" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Sets the view height so the view matches the picture's aspect at its current width, e.g.
     * picture 640x480 with view width 1080 gives 480*1080/640 = 810; integer division truncates.
     */
    private void updateSurfaceViewSize(int pictureWidth, int pictureHeight) {

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dummy.getLayoutParams();
        LogPlus.e("showPrintMsg", "params.height:" + params.height);
        // 更新比例
        params.height = (pictureHeight * (dummy.getWidth())) / pictureWidth;

        LogPlus.e("showPrintMsg", "params.height2:" + params.height);
        dummy.setLayoutParams(params);
        LogPlus.e("showPrintMsg", "params.height3:" + ((ConstraintLayout.LayoutParams) dummy.getLayoutParams()).height);
    }

    /**
     * 摄像头调整角度
     *
     * @param cameraInfo
     */
    private void setCameraDisplayOrientation(Camera.CameraInfo cameraInfo) {
        //获取当前屏幕的方向
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation(); //获取需要转动的角度
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        finalDegrees = degrees;

        //根据摄像头朝向和屏幕角度计算预览需要转动的角度
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }

        myCamera.setDisplayOrientation(result);
    }

    /**
     * If the camera was released, it is reopened and the preview restarted first; the picture
     * itself is taken only once focusing finishes. The IOException comes from binding the preview
     * texture.
     */
    public void takePicture() throws IOException {
        isTakePhoto = true;
        if (myCamera == null) {
            myCamera = Camera.open(camIdx);
            // Without an earlier successful initCamera the camera keeps its own parameters.
            if (parameters != null) myCamera.setParameters(parameters);
            myCamera.setPreviewTexture(dummy.getSurfaceTexture());
            myCamera.startPreview();// 打开预览画面
        }
        // 聚焦完成后在回调中拍照
        myCamera.autoFocus(myAutoFocus);

    }

    /**
     * Returns the size whose width is closest to the screen width times i, or null for a null or
     * empty list. With screen 720, i=1 and widths 640, 800, 1280, the differences are 80, 80 and
     * 560; the strict less-than keeps the earlier tie, so 640 wins.
     */
    private Camera.Size getCurrentScreenSize(List<Camera.Size> sizes, int i) {
        Camera.Size size = null;
        if (sizes != null && sizes.size() > 0) {
            // 选择宽度与屏幕宽度（乘以i）差值最小的分辨率
            int screenWidth = UsualTools.getScreenWidth(context) * i;
            int[] differenceValues = new int[sizes.size()];// 每个尺寸宽度与目标宽度的差值
            int k = 0;
            for (Camera.Size sizeTemp : sizes) {
                differenceValues[k] = Math.abs((sizeTemp.width) - screenWidth);
                k++;
            }

            // 取差值最小的值;
            int minInterger = 0;
            int index = 0;
            for (int j = 0; j < differenceValues.length; j++) {
                if (j == 0) {
                    minInterger = differenceValues[j];
                    index = 0;
                } else if (differenceValues[j] < minInterger) {
                    minInterger = differenceValues[j];
                    index = j;
                }
            }
            size = sizes.get(index);
        }
        return size;
    }

    /**
     * Safe to call repeatedly; nulling myCamera is what lets initCamera and takePicture open a
     * camera again.
     */
    public void releaseCamera() {
        if (myCamera != null) {
            myCamera.stopPreview();// 关闭预览并释放资源
            myCamera.release();
            myCamera = null;
        }
    }

    /**
     * Focuses without shooting unless a takePicture is pending; any exception, including one from
     * a null camera, is ignored.
     */
    public void autoFocus() {
        try {
            myCamera.autoFocus(myAutoFocus);
        } catch (Exception e) {

        }
    }

    /**
     * 自动聚焦
     */
    private Camera.AutoFocusCallback myAutoFocus = new Camera.AutoFocusCallback() {
        // Shoots whether or not focus succeeded, then clears the flag so later plain focus calls
        // don't shoot.
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (isTakePhoto) {
                myCamera.takePicture(null, null, myPicCallback);//将摄像头的数据给到PictureCallback接口中
                isTakePhoto = false;
            }
        }
    };

    /**
     * 返回拍摄照片的二进制数组
     */
    private Camera.PictureCallback myPicCallback = new Camera.PictureCallback() {
        // Receives the JPEG bytes, decodes them and rotates them a fixed 90 degrees, whatever the
        // camera facing. It writes the result to a Gligo/Camera folder under external storage and
        // reports the path, or null on failure.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            UsualTools.showPrintMsg("onPictureTaken"); //至此获得了byte格式的图片
            UsualTools.showPrintMsg("data:" + data.length);

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length); //将图片转化为位图
            Matrix matrix = new Matrix();
            matrix.postRotate(90);  //设置图片旋转角度
            Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); //旋转后的图片

            File dir = Environment.getExternalStorageDirectory();
            File file = new File(dir + "/Gligo/Camera");
            if (!file.exists()) {
                file.mkdirs();
            }

            // The name is the current time in milliseconds since the epoch, so two shots within
            // one millisecond would share a name; any existing file of that name is deleted first.
            String outFilePath = System.currentTimeMillis() + ".jpg";
            File outputImage = new File(file.toString(), outFilePath);
            if (outputImage.exists())
                outputImage.delete();

            picturePath = file.toString() + "/" + outFilePath;
            try (FileOutputStream fos = new FileOutputStream(outputImage)) {
                // Quality 100 is the highest JPEG quality, at the cost of file size.
                rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); //压缩保存到本地
                fos.flush();

                // The callback runs only after the data is flushed, so the reported file is
                // complete.
                if (callback != null) {
                    callback.onPicturePathGet(picturePath);
                }
                // The legacy Camera API stops the preview after a picture is taken, so it is
                // restarted here.
                myCamera.startPreview();// 打开预览画面
            } catch (Exception e) {
                // On a save failure the camera is released, so the next takePicture reopens it.
                releaseCamera();
                UsualTools.showShortToast(context, "拍照失败：" + e.toString());
                UsualTools.showPrintMsg("保存照片失败" + e.toString());
                e.printStackTrace();
                if (callback != null) {
                    callback.onPicturePathGet(null);
                }
            }
        }
    };

    // 获取最佳分辨率
    private Point getCameraResolution(Camera.Parameters parameters, Point screenResolution) {

        String previewSizeValueString = parameters.get("preview-size-values");
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value");
        }

        Point cameraResolution = null;
        if (previewSizeValueString != null) {
            cameraResolution = getOptimalPreviewSize(true, parameters.getSupportedPreviewSizes(), screenResolution.x, screenResolution.y);
        }

        if (cameraResolution == null) {
            // Ensure that the camera resolution is a multiple of 8, as the screen may not be.
            cameraResolution = new Point((screenResolution.x >> 3) << 3, (screenResolution.y >> 3) << 3);
        }

        return cameraResolution;
    }

    /**
     * Supported sizes are stored width greater than height, so in portrait the target is swapped.
     * An exact match wins; otherwise the size with the closest aspect ratio is chosen, with ties
     * keeping the earlier entry. E.g. portrait 1080x1920 targets 1920x1080, ratio 1.777, and a
     * 1280x720 size matches it. The list must be non-empty.
     */
    public Point getOptimalPreviewSize(final boolean isPortrait, final List<Camera.Size> sizes,
                                       final int x, final int y) {
        // 正常情况下，因为Sizes都是以w>h的形式保存的，所以要判断哪个是w和h的时候应该考虑是否是竖屏
        int w; // 目标宽
        int h; //目标高
        if (isPortrait) {
            w = y;
            h = x;
        } else {
            w = x;
            h = y;
        }

        // 1. 找到一样的尺寸

        for (Camera.Size size : sizes) {
            if (size.width == w && size.height == h) {
                return new Point(size.width, size.height);
            }
        }


        // 如果没找到，则找到宽高比最接近的尺寸
        final float aspectRatio = (float) w / h;
        float oldDelta = Float.MAX_VALUE;
        float delta;
        Camera.Size retSize = null;
        for (Camera.Size size : sizes) {
            delta = Math.abs(aspectRatio - (float) size.width / size.height);
            if (delta < oldDelta) {
                oldDelta = delta;
                retSize = size;
            }
        }

        return new Point(retSize.width, retSize.height);
    }

    public void setPicturePathCallback(PicturePathCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the saved file path, or null when saving failed.
     */
    public interface PicturePathCallback {
        void onPicturePathGet(String picturePath);
    }


}
