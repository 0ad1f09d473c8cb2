/*
 * Wraps the legacy android.hardware.Camera around this SurfaceView's surface. Surface creation or
 * onResume calls initCamera, which releases any open camera, then opens the one at cameraPosition.
 * It then sets flash, white balance, focus and sizes, rotates the display and starts the preview;
 * surface destruction or onPause releases it. Preview frames set IsCameraPreview, and touch focus,
 * takePicture and switchCamera act only while it is true. A capture stops the preview and hands
 * the JPEG bytes to the TakePictureListener given to takePicture.
 */
package com.cymezo.VisaIDPhoto.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.CameraActivity;
import com.cymezo.VisaIDPhoto.util.ScreenUtil;
import com.cymezo.VisaIDPhoto.util.ToastUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSurfacePreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;
    private TakePictureListener mListener;
    private Context mContext;
    private int cameraPosition = 0;//0代表后置摄像头，1代表前置摄像头
    /**
     * Holds the sensor mounting angle of the open camera (CameraInfo.orientation), not the display
     * rotation that setOrientation applies; getDegree returns this value.
     */
    private int degree;
    int finalRadius = 0;
    /**
     * True once a non-empty preview frame has arrived; stopPreview, releaseCamera and a
     * startPreview that cannot run all clear it. Between startPreview and the first frame, focus,
     * capture and switching are refused.
     */
    private boolean IsCameraPreview;
    // 回调接口
    public static interface TakePictureListener {

        public void onSuccess(byte[] image);

        public void onFailed();
    }

    /**
     * Receives the JPEG data from takePicture. It stops the preview first, which clears
     * IsCameraPreview, so a second capture fails until startPreview runs again. A null or empty
     * array reports onFailed, and with no listener (after onPause, say) the result is dropped.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            stopPreview();
            if (mListener != null) {
                if (data != null && data.length > 0) {
                    mListener.onSuccess(data);
                } else {
                    mListener.onFailed();
                }
            }
        }
    };
    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

    Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            // 这里可以实现拍摄声音,如果不需要可以为空；
        }
    };
    
    /**
     * Installed by startPreview and removed by releaseCamera; each frame overwrites the flag, so
     * it reflects only the latest frame.
     */
    private PreviewCallback previewCallback = new PreviewCallback() {
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			//收到预览数据即表示正在预览
			if(data!=null && data.length>0){
				IsCameraPreview = true;	
			}else{
				IsCameraPreview = false;
			}
		}
	};

    public CameraSurfacePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        finalRadius = new ScreenUtil(mContext).dpToPx(50);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setWillNotDraw(false);
    }

    public int getDegree() {
        ToastUtil.logDebug("degree: " + degree);
        return degree;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (holder != null && camera != null && IsCameraPreview) {
                    // Focus is requested without a callback, so its outcome is not observed.
                    camera.autoFocus(null);
                } else {
                    // Toast needs a Looper, so the tip is shown only on the main thread; from
                    // other threads the failure is silent.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        ToastUtil.showShortToast(mContext.getString(R.string.camera_surface_view_error_tip));
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void onResume() {
        // surfaceCreated also calls initCamera; because initCamera releases first, a second call
        // just reopens the camera.
        initCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ToastUtil.logDebug("==surfaceCreated==");
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ToastUtil.logDebug("==surfaceDestroyed==");
        releaseCamera();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ToastUtil.logDebug("==surfaceChanged==");
    }

    /**
     * Synchronized, so surface callbacks, onResume and switchCamera cannot interleave opening and
     * releasing. It begins with releaseCamera, so the old camera is closed before Camera.open.
     */
    protected synchronized void initCamera() {
        releaseCamera();
        try {
            camera = Camera.open(cameraPosition);
        } catch (RuntimeException e) {
            // Another app holds the camera: it stays null and the user is told below.
            e.printStackTrace();
        }
        if (camera == null) {
            ToastUtil.showShortToast(getContext().getString(R.string.view_camera_surface_failed));
            if (mContext instanceof CameraActivity) {
                ToastUtil.logDebug("it`s CameraActivity reference");
            }
        } else if (holder == null) {
            ToastUtil.showShortToast(getContext().getString(R.string.view_camera_surface_failed));
        } else {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            p.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            p.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            p.set("orientation", "portrait");
            // The camera id is compared with the back-facing constant (0). Id 0 gets auto focus;
            // any other id gets its zoom reset to 0 when zoom is supported.
            if (cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//如果是后置才设置自动聚焦
            }else{
                if(p.isZoomSupported()){//支持焦距调整
                    p.setZoom(0);
                }
            }

            //设置PreviewSize和PictureSize
            Size size = getSuitableSize(p.getSupportedPreviewSizes());
            // Preview and picture sizes are picked separately, by the same rule, from their own
            // supported lists, so the two may differ.
            p.setPreviewSize(size.width, size.height);
            ToastUtil.logDebug("width: " + size.width + " height: " + size.height);
            size = getSuitableSize(p.getSupportedPictureSizes());
            ToastUtil.logDebug("size: " + size.width + " " + size.height);
            p.setPictureSize(size.width, size.height);
            camera.setParameters(p);
            setOrientation(camera, cameraPosition);
            startPreview();
        }
    }

    /**
     * Returns the first 1280x768 entry if there is one; otherwise it returns the entry at index
     * size/2, in driver order. Example: five sizes without 1280x768 give index 2, the third entry.
     * If 1280x768 sits at index 4, the middle entry is chosen first and then replaced at i=4.
     */
    private Size getSuitableSize(List<Size> pictureSizeList) {
        int index = pictureSizeList.size() / 2;
        Size requiredSize = null;
        for (int i = 0; i < pictureSizeList.size(); i++) {
            if (pictureSizeList.get(i).width == 1280 && pictureSizeList.get(i).height == 768) {
                requiredSize = pictureSizeList.get(i);
                break;
            } else {
                if (i == index) {
                    requiredSize = pictureSizeList.get(i);
                }
            }
        }
        return requiredSize;
    }
    
    /**
     * Front cameras are mirrored, so the sum is negated: orientation 270 at rotation 0 gives
     * (270+0)%360=270, then (360-270)%360=90. Back cameras subtract instead: orientation 90 at
     * rotation 90 gives (90-90+360)%360=0.
     */
    private void setOrientation(Camera camera, int flag) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(flag, info);
        int degrees = getDisplayRotation();
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        degree = info.orientation;
        camera.setDisplayOrientation(result);
    }

    /**
     * Maps the default display's Surface.ROTATION_* value to degrees; any other value leaves 0.
     */
    private int getDisplayRotation() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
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
        return degrees;
    }

    private Size getPreviewSize(List<Size> sizes, int minWidth) {
        Collections.sort(sizes, new SizeComparator());
        Size size = null;
        int i = 0;
        for (i = 0; i < sizes.size(); i++) {
            size = sizes.get(i);
            if ((size.width > minWidth) && equalRate(size, 1.3f)) {
                break;
            }
        }
        return size;
    }

    private boolean equalRate(Size size, float rate) {
        float r = (float) (size.width) / (float) (size.height);
        if (Math.abs(r - rate) <= 0.2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clearing the listener means no capture result reaches the caller after pausing.
     */
    public void onPause() {
        if (camera != null) {
            releaseCamera();
        }
        if (mListener != null) {
            mListener = null;
        }
    }

    /**
     * The listener is stored before any check, so every failure path below can report onFailed to
     * it.
     */
    public void takePicture(TakePictureListener listener) {
        mListener = listener;
        if (camera != null && IsCameraPreview) {
            ToastUtil.logError("==takePicture==");
            try {
                // No shutter or raw callback is passed, so only the JPEG callback runs.
                camera.takePicture(null, null, pictureCallback);
            }catch (RuntimeException e){
                if (mListener != null) {
                    mListener.onFailed();
                }
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    ToastUtil.showShortToast("拍照失败");
                }
            }
        } else {
            if (mListener != null) {
                mListener.onFailed();
            }
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ToastUtil.showShortToast(mContext.getString(R.string.camera_surface_view_error_tip));
            }
        }
    }

    /**
     * Needs the holder, its surface and an open camera. It does not set IsCameraPreview itself;
     * the first frame does. Either exception releases the camera, leaving camera null until
     * initCamera runs again.
     */
    public void startPreview() {
        ToastUtil.logDebug("===startPreview==");
        if (holder != null && holder.getSurface() != null && camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
                releaseCamera();
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    ToastUtil.showShortToast("异常错误");
                }
            } catch (IOException e) {
                e.printStackTrace();
                releaseCamera();
            }
        }else {
            IsCameraPreview = false;
        	if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ToastUtil.showShortToast(mContext.getString(R.string.camera_surface_view_error_tip));
            }
        }
    }

    public void stopPreview() {
        if (camera != null && IsCameraPreview) {
            camera.stopPreview();
            ToastUtil.logDebug("stopPreview");
            IsCameraPreview = false;
        }
    }

    /**
     * Needs more than one camera and a running preview. It toggles only between ids 0 and 1 and
     * reopens through initCamera.
     */
    public void switchCamera() {

        if (Camera.getNumberOfCameras() <= 1) {
            ToastUtil.showShortToast(getResources().getString(R.string.camera_activity_not_find_camera));
        } else if (camera != null &&IsCameraPreview){
            cameraPosition = cameraPosition == 1 ? 0 : 1;
            initCamera();
        }

    }

    /**
     * The preview is stopped and its callback removed before release, so no late frame sets
     * IsCameraPreview again. Nulling camera afterwards is what every other method checks.
     */
    private void releaseCamera() {
        if (camera != null) {
            stopPreview();
            IsCameraPreview = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            ToastUtil.logDebug("releaseCamera");
        }
    }

    private class SizeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSizes((Size) lhs, (Size) rhs);
        }

        public int compareSizes(Size lhs, Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }

    }
}
