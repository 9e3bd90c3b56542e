package palm.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.util.Size;
import android.view.SurfaceHolder;

import com.belrenix.taltefen.aeroxsdk.enroll.EnrollTask;
import com.belrenix.taltefen.aeroxsdk.enroll.FingerprintTask;
import com.belrenix.taltefen.aeroxsdk.view.CameraSurfaceView;
import com.belrenix.taltefen.aeroxsdk.view.CameraTextureView;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenFingerCameraActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import app.res.StringIds;
import app.ticket.TicketData;
import taltefen.TimingData;

/**
 * Finger twin of PalmCaptureController: FrameProcessor (Camera1) and FingerFrameProcessor (Camera2)
 * score the preview frames, and each still picture they take is cut into one capture per finger,
 * whose native image handles go to EnrollTask or FingerprintTask once enough were collected.
 */
public class FingerPreview extends CameraCaptureBase {
    TaltefenFingerCameraActivity activity;
    int requiredFrames;
    String statusMessage;
    boolean needsRetry;
    float quality;
    float focusThreshold;
    int brightnessSample;
    final float[] primaryPose = {0.0f, 0.0f, 1.0f};
    final float[] secondaryPose = {0.0f, 0.0f, 1.0f};

    public FingerPreview(Object param, CameraSurfaceView surfaceView, TicketData ticketData) {
        super((Context) param, surfaceView, ticketData);
        init(param);
    }

    public FingerPreview(Object param, CameraTextureView textureView, TicketData ticketData) {
        super((Context) param, textureView, ticketData);
        init(param);
    }

    private void init(Object param) {
        activity = (TaltefenFingerCameraActivity) param;
        requiredFrames = sensorOrientation;
        focusThreshold = 0.5f;
        statusMessage = context.getResources().getString(StringIds.taltefen_message_2_debug_2_finger);
    }

    private void resetFlags() {
        if (frameBufferList == null) {
            frameBufferList = new ArrayList<TimingData>();
        }
        stopped = false;
        previewRunning = false;
        focusLocked = false;
        focusPending = false;
        captureRunning = false;
        released = false;
    }

    /**
     * As in PalmCaptureController: once the failed verifies (the count the preview view passes to
     * setSharpness) reach the attempt limit, the sink is told and the preview is not started again.
     */
    private boolean tryCountOut() {
        if (sharpness < cameraSettings.getMaxAttempts()) {
            return false;
        }
        frameProcessor.notifySink(null, 0, false, false, false, false, true);
        return true;
    }

    @Override
    public void startCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        if (tryCountOut()) {
            return;
        }
        resetFlags();
        setFlashMode(camera, "flash_torch");
        markStart();
        camera.setPreviewCallback(new FrameProcessor(this));
    }

    @Override
    public void startPreview(CameraController session) {
        if (session == null) {
            return;
        }
        if (tryCountOut()) {
            return;
        }
        resetFlags();
        setFlashMode(session, "flash_torch");
        markStart();
        session.setPreviewListener(new FingerFrameProcessor(this));
    }

    @Override
    public boolean startWithHolder(final Camera camera, SurfaceHolder holder) {
        if (camera == null || holder == null) {
            return false;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        configureSizes(camera);
        applyCameraParameters(camera);
        Rect boundRect = new Rect();
        previewSurface.getWindowVisibleDisplayFrame(boundRect);
        setFocusAreas(camera, boundRect, boundRect.width() / 2, boundRect.height() / 2, 1);
        if (!busy) {
            activity.layoutGuides(previewSurface, boundRect, rotationDegrees);
            busy = true;
        }
        setFocusMode(camera);
        camera.startPreview();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                startCamera(camera);
            }
        });
        return true;
    }

    @Override
    public boolean startWithContext(CameraController session, Context ctx) {
        if (session == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        CameraManager manager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
        String camId = session.findCameraId(manager);
        configureSizes(manager, camId);
        if (!session.configure(manager, camId, new Size(previewWidth, previewHeight), new Size(pictureWidth, pictureHeight))) {
            return false;
        }
        session.open(manager);
        Rect boundRect = new Rect();
        previewTexture.getWindowVisibleDisplayFrame(boundRect);
        setLightFocus(session, boundRect, boundRect.width() / 2, boundRect.height() / 2, boundRect.width() / 10, boundRect.height() / 10);
        if (!busy) {
            activity.layoutGuides(previewTexture, boundRect, rotationDegrees);
            busy = true;
        }
        return true;
    }

    /**
     * A finger covers the centre of the frame when most of the sampled pixels there are bright and
     * red-dominant (skin lit by the torch). qualityOut gets the finger's horizontal offset from
     * the centre in percent of the frame width.
     */
    boolean processFingerFrame(int width, int height, byte[] rgb, byte[] gray, byte[] work, int[] qualityOut) {
        int skin = 0;
        int total = 0;
        long sumX = 0;
        for (int y = height / 4; y < height * 3 / 4; y += 4) {
            for (int x = width / 4; x < width * 3 / 4; x += 4) {
                int i = (y * width + x) * 3;
                int r = rgb[i] & 0xFF;
                int g = rgb[i + 1] & 0xFF;
                int b = rgb[i + 2] & 0xFF;
                total++;
                if (r > 60 && r > g && r > b) {
                    skin++;
                    sumX += x;
                }
            }
        }
        if (total == 0 || skin * 2 < total) {
            return false;
        }
        qualityOut[0] = (int) ((sumX / skin - width / 2) * 100 / width);
        return true;
    }

    boolean processFingerFrameFallback(int width, int height, byte[] rgb, byte[] work, int[] qualityOut) {
        return processFingerFrame(width, height, rgb, null, work, qualityOut);
    }

    Bitmap rotateAndScale(Bitmap bitmap, float degrees, float scale) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mean brightness (0..255) of the centre quarter of the bitmap, or of the YUV frame's
     * luminance plane when no bitmap is given.
     */
    int measureRegionBrightness(YuvImage yuv, Bitmap bitmap, String region) {
        if (bitmap == null) {
            if (yuv == null) {
                return -1000;
            }
            byte[] data = yuv.getYuvData();
            int w = yuv.getWidth();
            int h = yuv.getHeight();
            long sum = 0;
            int n = 0;
            for (int y = h / 4; y < h * 3 / 4; y += 4) {
                for (int x = w / 4; x < w * 3 / 4; x += 4) {
                    sum += data[y * w + x] & 0xFF;
                    n++;
                }
            }
            return n == 0 ? 0 : (int) (sum / n);
        }
        long sum = 0;
        int n = 0;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        for (int y = h / 4; y < h * 3 / 4; y += 4) {
            for (int x = w / 4; x < w * 3 / 4; x += 4) {
                int c = bitmap.getPixel(x, y);
                sum += (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10;
                n++;
            }
        }
        return n == 0 ? 0 : (int) (sum / n);
    }

    /**
     * Sharpness score (0..~150) of one finger's band of the frame, looked at from a pose: step
     * shifts the band sideways by the level, and the pose's z weights the result (1 = straight).
     */
    int scoreRotation(Bitmap bitmap, int level, int step, float poseX, float poseY, float poseZ) {
        if (bitmap == null) {
            return -1;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int shift = (int) ((step - 1) * level * w / 100f + poseX * w / 10f);
        int left = Math.max(1, w / 4 + shift);
        int right = Math.min(w - 1, w * 3 / 4 + shift);
        int top = Math.max(1, (int) (h / 4 + poseY * h / 10f));
        int bottom = Math.min(h - 1, (int) (h * 3 / 4 + poseY * h / 10f));
        long sum = 0;
        int n = 0;
        for (int y = top; y < bottom; y += 2) {
            for (int x = left; x < right; x += 2) {
                int c = Color.green(bitmap.getPixel(x, y));
                sum += Math.abs(c - Color.green(bitmap.getPixel(x - 1, y))) + Math.abs(c - Color.green(bitmap.getPixel(x, y - 1)));
                n++;
            }
        }
        if (n == 0) {
            return -1;
        }
        return (int) (sum * 10 / n * Math.max(0.1f, Math.min(1.0f, poseZ)));
    }

    /**
     * Cuts one capture per finger out of the picture: each becomes a native image handle in a
     * TimingData (finger id as timeout, quality as index, PAD score as total).
     */
    private void addCaptures(byte[] jpeg, int primaryScore, int secondaryScore) {
        Bitmap bitmap = decodePicture(jpeg);
        if (bitmap == null) {
            return;
        }
        int fingers = 1 == cameraType ? 1 : 2;
        for (int i = 0; i < fingers; i++) {
            int fingerId = rotationDegrees > 5 ? rotationDegrees % 5 + 5 + i : rotationDegrees % 5 + i;
            long[] times = new long[1];
            int result = engine.IIIIlllI(context, bitmap, 0, 0, density, bitmap.getWidth(), bitmap.getHeight(), fingers, times, i, 100, (byte) 0, (byte) 0);
            TimingData td = new TimingData();
            td.setTimeout(fingerId);
            td.setIndex(0 == i ? primaryScore : secondaryScore);
            td.setTotal(result < 0 ? -100 : 100);
            if (FingerHelper.hasResultName(result)) {
                td.setSampleCount(result);
            }
            td.setTimes(times);
            td.touch(Calendar.getInstance().getTimeInMillis());
            frameBufferList.add(td);
        }
        bitmap.recycle();
        // The templates a verify matches against are loaded by the activity after this preview
        // was made, as PalmCaptureController's capture task fetches them.
        frameBuffers = activity.getHandles();
    }

    /**
     * Once a run has its captures they go to the enrol or verify task, as PalmCaptureController's
     * capture task hands them on; until then frame scoring goes on for the next shot.
     */
    private boolean handOn() {
        int perCapture = 1 == cameraType ? 1 : 2;
        int count = frameBufferList.size() / perCapture;
        boolean enrol = "enroll".equals(mode);
        if (count < (enrol ? cameraSettings.getEnrollCount() : Math.max(1, requiredFrames))) {
            return false;
        }
        if (enrol && cameraSettings.isExtendedTemplate()) {
            new EnrollTask(context, this, rotationDegrees, imageFormat, thumbData, previewData, frameBufferList).execute();
        } else if (enrol) {
            new EnrollTask(context, this, rotationDegrees, frameBuffers, frameBufferList).execute();
        } else if (cameraSettings.isExtendedTemplate()) {
            new FingerprintTask(context, this, rotationDegrees, frameData, imageFormat, thumbData, frameBufferList).execute();
        } else {
            new FingerprintTask(context, this, rotationDegrees, frameBuffers, frameBufferList).execute();
        }
        return true;
    }

    /** A picture of the run: its captures are added and the run goes on or is handed on. */
    void processCapturedFrame(YuvImage yuv, byte[] jpeg, Camera camera, int primaryScore, int secondaryScore) {
        camera.startPreview();
        startFrameCapture(yuv, jpeg, camera, primaryScore, secondaryScore);
    }

    void processCapturedFrame(YuvImage yuv, byte[] jpeg, CameraController session, int primaryScore, int secondaryScore) {
        session.startPreview();
        startFrameCapture(yuv, jpeg, session, primaryScore, secondaryScore);
    }

    void startFrameCapture(YuvImage yuv, byte[] jpeg, Camera camera, int primaryScore, int secondaryScore) {
        addCaptures(jpeg, primaryScore, secondaryScore);
        previewRunning = false;
        focusPending = false;
        if (!handOn()) {
            camera.setPreviewCallback(new FrameProcessor(this));
        }
    }

    void startFrameCapture(YuvImage yuv, byte[] jpeg, CameraController session, int primaryScore, int secondaryScore) {
        addCaptures(jpeg, primaryScore, secondaryScore);
        previewRunning = false;
        focusPending = false;
        flashOn = false;
        if (!handOn()) {
            session.setPreviewListener(new FingerFrameProcessor(this));
        }
    }
}
