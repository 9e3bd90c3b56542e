package kr.co.evronor.lib.magicidr.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import kr.co.evronor.lib.magicidr.helper.AutoShotHelper;

/**
 * The camera preview of the capture screen. It shows the back camera, hands each preview frame to
 * {@link AutoShotHelper}, which decides when the document has held still long enough, and then
 * takes the picture; a manual shot goes through {@link #takePicture()}.
 */
public class ABCameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.PictureCallback {

    /** False while a dialog is up: frames are then ignored. */
    public static boolean resume = true;

    public interface OnPictureListener {
        void takePicture(byte[] imageData);

        void disabledButtons();
    }

    private final Activity activity;
    private Camera camera;
    private double targetRatio;
    private OnPictureListener onPictureListener;
    private boolean taking;

    public ABCameraPreview(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        getHolder().addCallback(this);
    }

    public boolean isAvailableCamera() {
        return camera != null;
    }

    public void setTargetRatio(double targetRatio) {
        this.targetRatio = targetRatio;
    }

    public void setOnPictureListener(OnPictureListener onPictureListener) {
        this.onPictureListener = onPictureListener;
    }

    public void startCameraPreview() {
        if (camera == null) {
            return;
        }
        taking = false;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /** Takes a picture; the listener's buttons are disabled until it has arrived. */
    public void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        if (onPictureListener != null) {
            onPictureListener.disabledButtons();
        }
        camera.setPreviewCallback(null);
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!resume || taking || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (AutoShotHelper.getInstance().isAutoShotNow(data, size.width, size.height, getDisplayRotation())) {
            takePicture();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        taking = false;
        if (onPictureListener != null) {
            onPictureListener.takePicture(data);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
                    if (best == null || Math.abs(ratio - targetRatio) < Math.abs(
                            (double) Math.max(best.width, best.height) / Math.min(best.width, best.height) - targetRatio)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(getDisplayRotation());
            camera.setPreviewDisplay(holder);
            startCameraPreview();
        } catch (IOException e) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Degrees the back camera's picture must turn to stand upright on the screen. */
    private int getDisplayRotation() {
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        return (info.orientation - degrees + 360) % 360;
    }
}
