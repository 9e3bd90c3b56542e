/*
 * Holds the camera capture logic that subclasses drive through either the legacy
 * android.hardware.Camera API or a CameraController, with one overload of each operation per API.
 * The constructors read target sizes from FingerHelper, session values from the ticket and
 * settings, and the native engine. configureSizes then picks the real sizes and sets maxPixels and
 * highRes, which later decide the software sharpness mode and the level securePad passes to the
 * engine. The autofocus callbacks, setFlashMode and updateFlashByBrightness work together only
 * through shared fields such as focusLocked, focusPending, torchOn, torchFrames and captureState.
 * The bitmap helpers convert between Bitmaps and packed RGB or gray buffers in top-down or
 * bottom-up row order. release sets stopped, frees native frame handles and turns the flash off,
 * after which securePad no longer calls the engine.
 */
package palm.capture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.SurfaceHolder;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;
import com.belrenix.taltefen.aeroxsdk.view.BaseFingerActivity;
import com.belrenix.taltefen.aeroxsdk.view.CameraSurfaceView;
import com.belrenix.taltefen.aeroxsdk.view.CameraTextureView;

import app.ticket.TicketData;
import taltefen.TimingData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements both callback interfaces only to forward them to the preview view given to the
 * constructor; notifySink and notifyProcessor each pass their arguments through unchanged.
 */
public abstract class CameraCaptureBase implements CaptureSink, AuthCallback {
    /**
     * Seconds since local midnight stored by markStart; 0 means no start is recorded, and
     * elapsedSeconds then returns 0.
     */
    protected int startTimeSeconds;
    protected boolean captureRunning;
    protected boolean previewRunning;
    protected int frameCounter;
    /**
     * maxBrightness, minBrightness and brightnessAccum are the range and running sum that
     * updateFlashByBrightness keeps while captureState is BUSY.
     */
    protected int maxBrightness;
    protected int brightnessAccum;
    /**
     * Millisecond time of the start of a brightness measurement or of the last torch toggle, used
     * to space toggles roughly half a second apart.
     */
    protected long brightnessTimestamp;
    protected int flashState;
    /**
     * Latest brightness reading that updateFlashByBrightness folds into the min/max range; that
     * method reads it but never computes it.
     */
    protected int brightnessLevel;
    protected int focusStart;
    protected int sharpness;
    /**
     * Status code written by the two autofocus callbacks: 5 on failure, and 6 (legacy API) or 12
     * (controller) on success.
     */
    protected int focusStatus;
    /**
     * Counter zeroed on focus success, set to 12 when the controller turns torch or flash on, and
     * raised by 3 when the brightness check switches the torch on.
     */
    protected int torchFrames;
    protected boolean focusLocked;
    /**
     * Cleared by both autofocus callbacks whatever the result.
     */
    protected boolean focusPending;
    protected boolean flashOn;
    protected boolean busy;
    /**
     * Records what setFlashMode last requested; it is not read back from the device.
     */
    protected boolean torchOn;
    protected boolean autoFocusEnabled;
    /**
     * Set by either release overload; while true, securePad returns 0 without calling the engine.
     */
    protected boolean stopped;
    protected boolean mirrored;
    protected int previewWidth;
    protected int previewHeight;
    protected int pictureWidth;
    protected int pictureHeight;
    /**
     * Largest picture area seen by configureSizes; it is only ever raised with Math.max there, so
     * repeated calls keep the largest value from any call.
     */
    protected int maxPixels;
    protected String cameraId;
    protected boolean exposureLocked;
    /**
     * True once maxPixels reaches 10,000,000.
     */
    protected boolean highRes;
    protected int[] previewSizes;
    protected int[] pictureSizes;
    /**
     * A nonzero value mirrors focus and metering coordinates through the origin, and makes
     * decodePicture rotate the decoded picture by this many degrees.
     */
    protected int rotation;
    protected float zoom;
    protected Dialog dialog;
    /**
     * Each entry carries two arrays of native handles (getTimes and getHandles) whose first slot
     * release frees and then zeroes.
     */
    protected ArrayList<TimingData> frameBufferList;
    protected boolean thumbnailOnly;
    /**
     * Normalized focus point, starting at the frame center.
     */
    protected float[] focusPoint;
    /**
     * Legacy API result: success locks focus, sets status 6 and restarts torchFrames at 0; failure
     * unlocks and sets 5. focusPending is cleared on both paths.
     */
    protected Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                CameraCaptureBase.this.focusLocked = true;
                CameraCaptureBase.this.focusStatus = 6;
                CameraCaptureBase.this.torchFrames = 0;
            } else {
                CameraCaptureBase.this.focusLocked = false;
                CameraCaptureBase.this.focusStatus = 5;
            }

            CameraCaptureBase.this.focusPending = false;
        }
    };
    /**
     * Controller result: same bookkeeping as autoFocusCallback but with success status 12; the
     * confidence value is not used.
     */
    protected CameraController.AutoFocusListener cameraCallback = new CameraController.AutoFocusListener() {
        @Override
        public void onAutoFocusResult(boolean success, CameraController controller, float confidence) {
            if (success) {
                CameraCaptureBase.this.focusLocked = true;
                CameraCaptureBase.this.focusStatus = 12;
                CameraCaptureBase.this.torchFrames = 0;
            } else {
                CameraCaptureBase.this.focusLocked = false;
                CameraCaptureBase.this.focusStatus = 5;
            }

            CameraCaptureBase.this.focusPending = false;
        }
    };
    protected final int timeoutMs = 2000;
    /**
     * The four target sizes are parsed once from FingerHelper.getScreenResolution and steer the
     * size search in configureSizes.
     */
    protected final int targetPreviewWidth;
    protected final int targetPreviewHeight;
    protected final int targetPictureWidth;
    protected final int targetPictureHeight;
    protected Context context;
    protected CameraSurfaceView previewSurface;
    protected CaptureSink frameListener;
    protected AuthCallback frameProcessor;
    protected ScannerSettings cameraSettings;
    /**
     * Taken from the settings mode; values 2 and 3 get their own handling in setFocusAreas,
     * applyCameraParameters is not affected, and securePad uses the full level only for 3.
     */
    protected int cameraType;
    protected String mode;
    /**
     * Filled from ticket.getCount() or setFrameCount; setFocusAreas uses it modulo 5 and compares
     * it with 5 to shift the focus box.
     */
    protected int rotationDegrees;
    protected float density;
    /**
     * Ticket flight ids when cameraType is 3, seat ids otherwise.
     */
    protected long[] frameBuffers;
    protected byte[] frameData;
    protected String imageFormat;
    protected byte[] thumbData;
    protected byte[] previewData;
    protected int sensorOrientation;
    protected AEROX_BSP_FINGER_NDK engine;
    /**
     * Multiplies the scale passed to securePad before it reaches the engine; starts at 1.0.
     */
    protected float zoomScale;
    /**
     * The settings capture timeout, doubled when the ticket number equals "enroll", e.g. 10
     * becomes 20.
     */
    protected int exposureTarget;
    /**
     * Drives updateFlashByBrightness: FAIL starts a measurement, BUSY measures, and SUCCESS makes
     * it return at once.
     */
    protected CaptureState captureState;
    /**
     * Starts at 12 for a surface preview and 15 for a texture preview.
     */
    protected int focusAttempts;
    /**
     * Starts at 255 so the first Math.min against a real reading replaces it.
     */
    protected int minBrightness;
    protected boolean flashSupported;
    /**
     * The three weights start at 140, the level extractPixels treats as zero shift; adjustExposure
     * moves them by 5 and keeps them within 110 to 170.
     */
    protected int meteringWeightA;
    protected int meteringWeightB;
    protected int meteringWeightC;
    /**
     * Inversely scaled by display density, e.g. density 2.0 gives scaleA 3.825 and scaleB 1.0.
     */
    protected float scaleA;
    protected float scaleB;
    protected CameraTextureView previewTexture;
    protected boolean released;
    protected int lastFocusResult;
    protected int[] middleRow;

    /**
     * Constructor for a surface preview; the ticket must be non-null and the context must be a
     * BaseFingerActivity, or the cast below throws ClassCastException.
     */
    public CameraCaptureBase(Context context, CameraSurfaceView previewSurface, TicketData ticket) {
        // Expects four integer strings (preview width, preview height, picture width, picture
        // height); a non-numeric entry throws NumberFormatException out of the constructor.
        String[] screenResolution = FingerHelper.getScreenResolution(context);
        this.targetPreviewWidth = Integer.parseInt(screenResolution[0]);
        this.targetPreviewHeight = Integer.parseInt(screenResolution[1]);
        this.targetPictureWidth = Integer.parseInt(screenResolution[2]);
        this.targetPictureHeight = Integer.parseInt(screenResolution[3]);
        this.focusPoint = new float[]{0.5F, 0.5F};
        this.context = context;
        this.previewSurface = previewSurface;
        // The same view receives both callback streams, so the forwarding methods below reach one
        // object.
        this.frameListener = previewSurface;
        this.frameProcessor = previewSurface;
        this.cameraSettings = ScannerSettings.getInstance(context);
        this.cameraType = this.cameraSettings.getMode();
        this.mode = ticket.getTicketNumber();
        this.rotationDegrees = ticket.getCount();
        this.density = ((BaseFingerActivity) context).getScale();
        // cameraType must be read first, because it chooses which ticket id array is kept.
        this.frameBuffers = 3 == this.cameraType ? ticket.getFlightIds() : ticket.getSeatIds();
        this.frameData = ticket.getPayload();
        this.imageFormat = ticket.getEmail();
        this.thumbData = ticket.getSignatureBytes();
        this.previewData = ticket.getEncrypted();
        this.sensorOrientation = ticket.getRetryCount();
        this.engine = TaltefenSdkManager.getInstance().getNdk();
        this.zoomScale = 1.0F;
        // Example: a timeout of 8 gives 16 in "enroll" mode and 8 in any other mode.
        this.exposureTarget = "enroll".equals(this.mode) ? 2 * this.cameraSettings.getCaptureTimeout() : this.cameraSettings.getCaptureTimeout();
        SoundPlayer.loadSounds(context);
        // Starting in SUCCESS keeps updateFlashByBrightness idle until captureState is set to
        // FAIL.
        this.captureState = CameraCaptureBase.CaptureState.SUCCESS;
        this.focusAttempts = 12;
        this.minBrightness = 255;
        this.flashSupported = true;
        this.meteringWeightA = 140;
        this.meteringWeightB = 140;
        this.meteringWeightC = 140;
        this.scaleA = 7.65F / this.density;
        this.scaleB = 2.0F / this.density;
    }

    /**
     * Same setup as the surface constructor but for a texture preview: previewSurface stays null,
     * setFlashMode can then dim previewTexture, and focusAttempts starts at 15 instead of 12.
     */
    public CameraCaptureBase(Context context, CameraTextureView previewTexture, TicketData ticket) {
        String[] screenResolution = FingerHelper.getScreenResolution(context);
        this.targetPreviewWidth = Integer.parseInt(screenResolution[0]);
        this.targetPreviewHeight = Integer.parseInt(screenResolution[1]);
        this.targetPictureWidth = Integer.parseInt(screenResolution[2]);
        this.targetPictureHeight = Integer.parseInt(screenResolution[3]);
        this.focusPoint = new float[]{0.5F, 0.5F};
        this.context = context;
        this.previewTexture = previewTexture;
        this.frameListener = previewTexture;
        this.frameProcessor = previewTexture;
        this.cameraSettings = ScannerSettings.getInstance(context);
        this.cameraType = this.cameraSettings.getMode();
        this.mode = ticket.getTicketNumber();
        this.rotationDegrees = ticket.getCount();
        this.density = ((BaseFingerActivity) context).getScale();
        this.frameBuffers = 3 == this.cameraType ? ticket.getFlightIds() : ticket.getSeatIds();
        this.frameData = ticket.getPayload();
        this.imageFormat = ticket.getEmail();
        this.thumbData = ticket.getSignatureBytes();
        this.previewData = ticket.getEncrypted();
        this.sensorOrientation = ticket.getRetryCount();
        this.engine = TaltefenSdkManager.getInstance().getNdk();
        this.zoomScale = 1.0F;
        this.exposureTarget = "enroll".equals(this.mode) ? 2 * this.cameraSettings.getCaptureTimeout() : this.cameraSettings.getCaptureTimeout();
        SoundPlayer.loadSounds(context);
        this.captureState = CameraCaptureBase.CaptureState.SUCCESS;
        this.focusAttempts = 15;
        this.minBrightness = 255;
        this.flashSupported = true;
        this.meteringWeightA = 140;
        this.meteringWeightB = 140;
        this.meteringWeightC = 140;
        this.scaleA = 7.65F / this.density;
        this.scaleB = 2.0F / this.density;
    }

    /**
     * Reads 51 evenly spaced pixels from the middle row, producing input for isMotionDetected;
     * returns null for an empty bitmap.
     */
    protected int[] sampleMiddleRow(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if(width >= 1 && height >= 1) {
            byte sampleCount = 51;
            int[] pixelSamples = new int[sampleCount];
            int middleRow = height / 2;
            // Integer step, e.g. width 1080 gives 21, so samples run from x = 0 to x = 1050; a
            // width under 51 gives step 0 and every sample comes from column 0.
            int step = width / sampleCount;

            for(int i = 0; i < sampleCount; ++i) {
                pixelSamples[i] = bitmap.getPixel(i * step, middleRow);
            }

            return pixelSamples;
        } else {
            return null;
        }
    }

    // Compares the outer thirds of two row samples; a large color difference means movement.
    protected boolean isMotionDetected(int[] samplesA, int[] samplesB) {
        // A null on either side counts as no motion; samplesB is indexed with samplesA's length,
        // so it must be at least as long.
        if(samplesA != null && samplesB != null) {
            // For 51 samples startIdx is 17 and endIdx is 33, so samples 17 to 33 are skipped and
            // the 34 outer samples are compared.
            int startIdx = samplesA.length / 3;
            int endIdx = samplesA.length * 2 / 3 - 1;
            int motionSum = 0;

            for(int i = 0; i < samplesA.length; ++i) {
                if(i < startIdx || i > endIdx) {
                    int valueA = samplesA[i];
                    int valueB = samplesB[i];
                    int rA = valueA >> 16 & 255;
                    int rB = valueB >> 16 & 255;
                    int gA = valueA >> 8 & 255;
                    int gB = valueB >> 8 & 255;
                    int bA = valueA & 255;
                    int bB = valueB & 255;
                    motionSum += rA > rB?rA - rB:rB - rA;
                    motionSum += gA > gB?gA - gB:gB - gA;
                    motionSum += bA > bB?bA - bB:bB - bA;
                }
            }

            // Sum of absolute R, G and B differences over the outer samples; with 34 samples that
            // is about 25 levels per channel on average before motion is reported.
            return motionSum > 2500;
        } else {
            return false;
        }
    }

    public int getPreviewWidth() {
        return this.previewWidth;
    }

    public int getPreviewHeight() {
        return this.previewHeight;
    }

    public boolean isCaptureRunning() {
        return this.captureRunning;
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public abstract void startCamera(Camera camera);

    public abstract boolean startWithHolder(Camera camera, SurfaceHolder holder);

    public abstract boolean startWithContext(CameraController cameraController, Context context);

    public abstract void startPreview(CameraController cameraController);

    /**
     * Overwrites rotationDegrees, the value setFocusAreas uses for its cameraType 2 offsets.
     */
    public void setFrameCount(int count) {
        this.rotationDegrees = count;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }

    /**
     * Records the start time and clears captureRunning; call it before elapsedSeconds to get a
     * nonzero result.
     */
    protected void markStart() {
        Calendar now = Calendar.getInstance();
        // Calendar fields 11, 12 and 13 are hour of day, minute and second, e.g. 14:05:30 gives
        // 50730.
        this.startTimeSeconds = now.get(11) * 60 * 60 + now.get(12) * 60 + now.get(13);
        this.captureRunning = false;
    }

    /**
     * Zero is the "not started" marker that elapsedSeconds checks.
     */
    protected void resetState() {
        this.startTimeSeconds = 0;
    }

    /**
     * Whole seconds since markStart, computed from the same seconds-of-day formula.
     */
    protected int elapsedSeconds() {
        if(this.startTimeSeconds == 0) {
            return 0;
        } else {
            Calendar now = Calendar.getInstance();
            int currentSeconds = now.get(11) * 60 * 60 + now.get(12) * 60 + now.get(13);
            return currentSeconds - this.startTimeSeconds;
        }
    }

    /**
     * Sets the preview display orientation from the camera's sensor orientation; failures are only
     * printed.
     */
    protected void setCameraOrientation(Camera camera, int cameraId) {
        if(camera != null) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);

                int result;
                // Facing 1 is the front camera, whose preview is mirrored, so its angle is
                // subtracted from 360, e.g. 270 becomes 90; a back camera at 90 stays 90.
                if(cameraInfo.facing == 1) {
                    result = cameraInfo.orientation % 360;
                    result = (360 - result) % 360;
                } else {
                    result = (cameraInfo.orientation + 360) % 360;
                }

                camera.setDisplayOrientation(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Maps "flash_torch" to "torch", "flash_on" to "on" and every other string to "off", and keeps
     * torchOn in step with the request.
     */
    protected void setFlashMode(Camera camera, String flashMode) {
        if(camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if(parameters != null) {
                    if(flashMode.equals("flash_torch")) {
                        parameters.setFlashMode("torch");
                        this.torchOn = true;
                    } else if(flashMode.equals("flash_on")) {
                        parameters.setFlashMode("on");
                        this.torchOn = true;
                    } else {
                        parameters.setFlashMode("off");
                        this.torchOn = false;
                    }

                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
                // A failed parameter update also clears the recorded start time.
                this.resetState();
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes the mode string unchanged to the controller; any string other than the three known
     * ones skips the controller call but still marks torchOn false.
     */
    protected void setFlashMode(CameraController cameraController, String flashMode) {
        if(cameraController != null) {
            try {
                if(flashMode.equals("flash_torch")) {
                    cameraController.setFlashMode(flashMode);
                    this.torchOn = true;
                    // Restarts the torch counter at 12, so updateFlashByBrightness's later +3
                    // leaves it at 15 on this path.
                    this.torchFrames = 12;
                } else if(flashMode.equals("flash_on")) {
                    cameraController.setFlashMode(flashMode);
                    this.torchOn = true;
                    this.torchFrames = 12;
                } else {
                    if(flashMode.equals("flash_off")) {
                        cameraController.setFlashMode(flashMode);
                    }
                    this.torchOn = false;
                }
            } catch (Exception e) {
                this.resetState();
                e.printStackTrace();
            }

            // Runs even after a failed call: the texture is shown fully opaque while the torch is
            // on and at half alpha otherwise.
            if(this.previewTexture != null && this.previewTexture.isAvailable()) {
                this.previewTexture.setAlpha(this.torchOn?1.0F:0.5F);
            }

        }
    }

    /**
     * Picks legacy preview and picture sizes nearest the targets, writes them into the camera
     * parameters, and records maxPixels and highRes; failures are only printed.
     */
    protected void configureSizes(Camera camera) {
        if(camera != null) {
            try {
                boolean tablet = FingerHelper.isTablet();
                // Phones derive the angle from camera 0's info, while tablets always get a fixed
                // 90 degrees.
                if(!tablet) {
                    this.setCameraOrientation(camera, 0);
                } else {
                    camera.setDisplayOrientation(90);
                }

                Camera.Parameters cameraParameters = camera.getParameters();
                List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
                int bestPreviewWidth = 0;
                int bestPreviewHeight = 0;
                int diffMin = 0;

                for(int best = 0; best < supportedPreviewSizes.size(); ++best) {
                    int width = supportedPreviewSizes.get(best).width;
                    int height = supportedPreviewSizes.get(best).height;
                    // Score is the Manhattan distance to the target, multiplied by 10 when the
                    // aspect ratio is more than 0.1 away from 16:9, e.g. target 1920x1080 scores
                    // 1920x1080 as 0 and 1440x1080 as 480 x 10 = 4800.
                    int diff = Math.abs(width - this.targetPreviewWidth) + Math.abs(height - this.targetPreviewHeight);
                    float rate = (float)width / (float)height;
                    float baseRatio = 1.7777778F;
                    if(Math.abs(rate - baseRatio) > 0.1F) {
                        diff *= 10;
                    }

                    // The first entry is always taken so diffMin has a real value; later entries
                    // replace it only with a strictly lower score.
                    if(best == 0 || diffMin > diff) {
                        bestPreviewWidth = width;
                        bestPreviewHeight = height;
                        diffMin = diff;
                    }
                }

                this.previewWidth = bestPreviewWidth;
                this.previewHeight = bestPreviewHeight;
                cameraParameters.setPreviewSize(bestPreviewWidth, bestPreviewHeight);
                List<Camera.Size> supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
                // The search starts from the target area as the score to beat, so a size only wins
                // if it is closer than that.
                int bestDiff = this.targetPictureWidth * this.targetPictureHeight;
                float previewRatio = 1.7777F;
                if(this.previewHeight > 0) {
                    previewRatio = (float)this.previewWidth / (float)this.previewHeight;
                }

                int bestWidth = 0;
                int bestHeight = 0;

                for(int i = 0; i < supportedPictureSizes.size(); ++i) {
                    int width = supportedPictureSizes.get(i).width;
                    int height = supportedPictureSizes.get(i).height;
                    this.maxPixels = Math.max(this.maxPixels, width * height);
                    float ratio = (float)width / (float)height;
                    // Ratios under 1.3 are skipped (4:3 at 1.333 passes), and on legacy model 2
                    // the picture ratio must also be within 0.1 of the chosen preview ratio.
                    if(ratio < 1.3F || FingerHelper.isLegacyModel2() && Math.abs(ratio - previewRatio) > 0.1F) {
                        continue;
                    }

                    int diff = Math.abs(width - this.targetPictureWidth) + Math.abs(height - this.targetPictureHeight);
                    if(bestDiff > diff) {
                        bestWidth = width;
                        bestHeight = height;
                        // The first improving size that is at least as tall as the target ends the
                        // search at once, so list order matters; bestDiff is not updated on that
                        // path.
                        if(height >= this.targetPictureHeight) {
                            break;
                        }
                        bestDiff = diff;
                    }
                }

                // If no size qualified, both stay 0 and are still passed to setPictureSize.
                this.pictureWidth = bestWidth;
                this.pictureHeight = bestHeight;
                // Cameras below 5.5 megapixels switch the engine to software sharpness mode 1.
                if(this.maxPixels < 5500000) {
                    this.engine.SetSWSharpnessMode(1);
                }

                this.highRes = this.maxPixels >= 10000000;
                cameraParameters.setPictureSize(bestWidth, bestHeight);
                camera.setParameters(cameraParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Camera2 variant that only computes sizes into the fields; nothing here is applied to a
     * device, and it acts only when the lens faces back (value 1).
     */
    protected void configureSizes(CameraManager manager, String cameraId) {
        try {
            CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
            int lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if(lensFacing == 1) {
                StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if(map == null) {
                    return;
                }

                Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
                if(outputSizes == null) {
                    return;
                }

                // Preview candidates are SurfaceTexture output sizes, scored the same way as the
                // legacy search.
                Size size = outputSizes[0];
                int diffMin = 0;
                for(Size candidate : outputSizes) {
                    int width = candidate.getWidth();
                    int height = candidate.getHeight();
                    int diff = Math.abs(width - this.targetPreviewWidth) + Math.abs(height - this.targetPreviewHeight);
                    if(Math.abs((float)width / height - 1.7777778F) > 0.1F) {
                        diff *= 10;
                    }

                    // The identity check against the first array element replaces the best == 0
                    // test used by the legacy version.
                    if(candidate == outputSizes[0] || diffMin > diff) {
                        size = candidate;
                        diffMin = diff;
                    }
                }

                this.previewWidth = size.getWidth();
                int previewSizeHeight = size.getHeight();
                this.previewHeight = previewSizeHeight;
                int bestDiff = this.targetPictureWidth * this.targetPictureHeight;
                // Falls back to 1.777 when the preview height is 0, avoiding a division by zero in
                // the ratio filter.
                float previewRatio = previewSizeHeight > 0 ? (float)this.previewWidth / previewSizeHeight : 1.777F;
                Size[] jpegSizes = map.getOutputSizes(ImageFormat.JPEG);
                for(Size candidate : jpegSizes) {
                    int width = candidate.getWidth();
                    int height = candidate.getHeight();
                    this.maxPixels = Math.max(this.maxPixels, width * height);
                    float ratio = (float)width / height;
                    // Same ratio filter as the legacy search; the height error counts double, e.g.
                    // target 4000x3000 scores 4032x3024 as 32 + 24 x 2 = 80.
                    if(!(ratio < 1.3F) && (!FingerHelper.isLegacyModel2() || !(Math.abs(ratio - previewRatio) > 0.1F))) {
                        int diff = Math.abs(width - this.targetPictureWidth) + Math.abs(height - this.targetPictureHeight) * 2;
                        // There is no early exit here: the lowest score among the filtered sizes
                        // wins, and the first JPEG size is taken if it passes the filter.
                        if(candidate == jpegSizes[0] || bestDiff > diff) {
                            size = candidate;
                            bestDiff = diff;
                        }
                    }
                }

                // When no JPEG size passes the filter, size still holds the chosen preview size,
                // so the picture size equals the preview size.
                this.pictureWidth = size.getWidth();
                this.pictureHeight = size.getHeight();
                if(this.maxPixels < 5500000) {
                    this.engine.SetSWSharpnessMode(1);
                }

                this.highRes = this.maxPixels >= 10000000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down the legacy session: stopped is set first, native frame buffers are freed if
     * requested, the flash goes off and the preview callback is detached; the Camera object itself
     * is not released here.
     */
    public void release(Camera camera, boolean bReleaseBuffer) {
        this.stopped = true;
        if(bReleaseBuffer && this.frameBufferList != null && !this.frameBufferList.isEmpty()) {
            for(int i = 0; i < this.frameBufferList.size(); ++i) {
                TimingData frame = this.frameBufferList.get(i);
                long[] handles = frame.getTimes();
                // Only a nonzero first slot is freed, and zeroing it afterwards keeps a second
                // pass from freeing the same handle twice.
                if(handles != null && 0L != handles[0]) {
                    this.engine.FreeHandle(handles);
                    handles[0] = 0L;
                }

                handles = frame.getHandles();
                if(handles != null && 0L != handles[0]) {
                    this.engine.FreeHandle(handles);
                    handles[0] = 0L;
                }
            }

            // The list is dropped as well, so a later release finds null and skips the loop.
            this.frameBufferList.clear();
            this.frameBufferList = null;
        }

        if(camera != null) {
            this.setFlashMode(camera, "flash_off");
            this.resetState();
            camera.setPreviewCallback(null);
        }

    }

    /**
     * Controller counterpart of the legacy release, with the same order of steps and the same
     * handle rules.
     */
    public void release(CameraController cameraController, boolean bReleaseBuffer) {
        this.stopped = true;
        if(bReleaseBuffer && this.frameBufferList != null && !this.frameBufferList.isEmpty()) {
            for(int i = 0; i < this.frameBufferList.size(); ++i) {
                TimingData frame = this.frameBufferList.get(i);
                long[] nImageBuffer = frame.getTimes();
                if(nImageBuffer != null && 0L != nImageBuffer[0]) {
                    this.engine.FreeHandle(nImageBuffer);
                    nImageBuffer[0] = 0L;
                }

                nImageBuffer = frame.getHandles();
                if(nImageBuffer != null && 0L != nImageBuffer[0]) {
                    this.engine.FreeHandle(nImageBuffer);
                    nImageBuffer[0] = 0L;
                }
            }

            this.frameBufferList.clear();
            this.frameBufferList = null;
        }

        if(cameraController != null) {
            this.setFlashMode(cameraController, "flash_off");
            this.resetState();
            cameraController.setPreviewListener(null);
        }

    }

    public void setMirrored(boolean bMirrored) {
        this.mirrored = bMirrored;
    }

    public float getZoom() {
        return this.zoom;
    }

    /**
     * Forwards to frameProcessor, which both constructors set to the preview view.
     */
    @Override
    public void notifySink(Bundle extras, int status, boolean success, boolean showProcessed, boolean showQuality, boolean showLiveness, boolean autoCapture) {
        this.frameProcessor.notifySink(extras, status, success, showProcessed, showQuality, showLiveness, autoCapture);
    }

    /**
     * Forwards to frameListener, the same preview view.
     */
    @Override
    public void notifyProcessor(Bundle extras, int status, boolean success, boolean showProcessed, boolean showQuality, boolean showLiveness, boolean processing, boolean quality) {
        this.frameListener.notifyProcessor(extras, status, success, showProcessed, showQuality, showLiveness, processing, quality);
    }

    /**
     * Prefers "auto" focus, then "macro"; when neither is listed the mode is left as is, but the
     * parameters are still written back.
     */
    protected void setFocusMode(Camera camera) {
        if(camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> listModes = parameters.getSupportedFocusModes();
                if(listModes.contains("auto")) {
                    parameters.setFocusMode("auto");
                } else if(listModes.contains("macro")) {
                    parameters.setFocusMode("macro");
                }

                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds metering and focus areas in the legacy API's -1000 to 1000 coordinate space from a
     * sensor rectangle; diffA, diffB and diffC are not read.
     */
    protected void setFocusAreas(Camera camera, Rect sensorRect, int diffA, int diffB, int diffC) {
        if(camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                int centerY;
                int scaledX;
                int extent;
                // For a portrait rectangle the axes swap, so the left edge feeds the vertical
                // center and the top edge feeds the horizontal one.
                if(sensorRect.width() < sensorRect.height()) {
                    centerY = sensorRect.left * this.previewHeight / sensorRect.width() / 2;
                    scaledX = sensorRect.top * this.previewWidth;
                    extent = sensorRect.height();
                } else {
                    centerY = sensorRect.top * this.previewHeight / sensorRect.height() / 2;
                    scaledX = sensorRect.left * this.previewWidth;
                    extent = sensorRect.width();
                }

                // Example, landscape rect left 100, top 50, 400x300 with a 1920x1080 preview:
                // centerY = 50 x 1080 / 300 / 2 = 90 and centerX = 100 x 1920 / 400 / 2 = 240.
                int centerX = scaledX / extent / 2;
                boolean boLgModel = Build.MODEL.matches("(?i).*LG.*");
                int right = 10;
                int left = -10;
                int top;
                int bottom;
                // On models whose name matches the pattern above, the 20-unit box is centered on
                // the computed point; other models get a box of plus or minus 10 around the
                // origin.
                if(boLgModel) {
                    left = centerX - 10;
                    top = centerY - 10;
                    right = centerX + 10;
                    bottom = 10 + centerY;
                    int minSize = Math.min(this.previewWidth, this.previewHeight);
                    if(minSize < 2000) {
                        // Widens small previews, e.g. minSize 1080 gives (540 + 2000) / 1080 = 2
                        // extra units on each side.
                        int margin = (minSize / 2 + 2000) / minSize;
                        left -= margin;
                        top -= margin;
                        bottom += margin;
                        right += margin;
                    }
                } else {
                    bottom = 10;
                    top = -10;
                }

                boolean boStrictModel = FingerHelper.isStrictModel();
                int focusTop = -100;
                // Strict models override everything above with a fixed 200-unit box around the
                // origin.
                if(boStrictModel) {
                    top = -100;
                    left = -100;
                    bottom = 100;
                    right = 100;
                }

                // Clamps into range and forces right > left and bottom > top, so the Rect is never
                // empty.
                left = Math.min(1000, Math.max(-1000, left));
                right = Math.min(1000, Math.max(left + 1, right));
                top = Math.min(1000, Math.max(-1000, top));
                bottom = Math.min(1000, Math.max(top + 1, bottom));
                // Any nonzero rotation mirrors the box through the origin by negating and swapping
                // the opposite edges.
                if(this.rotation != 0) {
                    int swapTop = -top;
                    top = -bottom;
                    bottom = swapTop;
                    int swapLeft = -left;
                    left = -right;
                    right = swapLeft;
                }

                Rect meteringRect = new Rect(left, top, right, bottom);
                // The area with weight 1000 is applied only when the device reports at least one
                // metering area.
                int maxMeteringAreas = parameters.getMaxNumMeteringAreas();
                List<Camera.Area> lstMeteringAreas = new ArrayList<>();
                lstMeteringAreas.add(new Camera.Area(meteringRect, 1000));
                if(maxMeteringAreas > 0) {
                    parameters.setMeteringAreas(lstMeteringAreas);
                }

                // From here on only the focus rectangle changes, because the metering list was
                // already built.
                if(2 == this.cameraType) {
                    int height = this.previewHeight;
                    int width = this.previewWidth;
                    // Example 1920x1080: (int)(540) x 2000 / 1920 - 1000 = -438.
                    int hOffset = (int)(height * 0.5F) * 2000 / width - 1000;
                    int index = this.rotationDegrees % 5;
                    int vOffset = 40;
                    if(index == 2) {
                        hOffset += 40;
                    } else {
                        // With height 1080, width 1920 and density 2.0 this adds (int)(154.29 x 2
                        // x 2 x 2000 / 1920) = 642, so hOffset becomes 204; index 2 adds just 40.
                        hOffset += (int)(height / 7.0F * this.density * 100.0F / 100.0F * 2.0F * 2000.0F / width);
                    }

                    int shiftedRight = right + hOffset;
                    left = Math.min(1000, Math.max(-1000, left + hOffset));
                    right = Math.min(1000, Math.max(left + 1, shiftedRight));
                    // The box moves down by 40 units, or up by 40 when rotationDegrees is 5 or
                    // less.
                    if(this.rotationDegrees <= 5) {
                        vOffset = -40;
                    }

                    int shiftedBottom = bottom + vOffset;
                    top = Math.min(1000, Math.max(-1000, top + vOffset));
                    bottom = Math.min(1000, Math.max(top + 1, shiftedBottom));
                }

                // Legacy devices use fixed boxes for types 3 and 2, where focusTop keeps its
                // initial -100; every other case takes the top computed above.
                boolean boLegacyModel = FingerHelper.isLegacyDevice();
                if(boLegacyModel) {
                    if(3 == this.cameraType) {
                        left = -150;
                        right = 50;
                        bottom = 100;
                    } else if(2 != this.cameraType) {
                        focusTop = top;
                    } else {
                        left = -200;
                        right = 0;
                        bottom = 100;
                    }
                } else {
                    focusTop = top;
                }

                // The focus rectangle is mirrored through the origin with the same rule as the
                // metering box.
                if(this.rotation != 0) {
                    int swapRight = -right;
                    right = -left;
                    int swapBottom = -bottom;
                    bottom = -focusTop;
                    left = swapRight;
                    focusTop = swapBottom;
                }

                Rect focusRect = new Rect(left, focusTop, right, bottom);
                int focusAreas = parameters.getMaxNumFocusAreas();
                List<Camera.Area> lstFocusAreas = new ArrayList<>();
                lstFocusAreas.add(new Camera.Area(focusRect, 1000));
                // As with metering, the area is applied only when the device supports focus areas.
                if(focusAreas > 0) {
                    parameters.setFocusAreas(lstFocusAreas);
                }

                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Converts a pixel center and area size into normalized coordinates for the controller: a 0 to
     * 1 center and half-size fractions of the sensor rectangle.
     */
    protected void setLightFocus(CameraController cameraController, Rect sensorRect, int centerX, int centerY, int areaWidth, int areaHeight) {
        int width = sensorRect.width();
        int height = sensorRect.height();
        int clampedFocusX = centerX;
        int clampedFocusY = centerY;
        // Any nonzero rotation mirrors the center within the rectangle, e.g. x 250 in a 1000-wide
        // rect becomes 750.
        if(this.rotation != 0) {
            clampedFocusX = width - centerX;
            clampedFocusY = height - centerY;
        }

        float clampedRawX = (float)clampedFocusX / (float)width;
        float clampedRawY = (float)clampedFocusY / (float)height;
        // Half of the area as a fraction, e.g. a 200-wide area in a 1000-wide rect gives 0.1.
        float clampedMeteringX = (float)areaWidth / (float)width / 2.0F;
        float clampedMeteringY = (float)areaHeight / (float)height / 2.0F;
        float focusY;
        float focusX;
        float meteringY;
        float meteringX;
        // Portrait rectangles swap the axes, matching the swap in setFocusAreas.
        if(width < height) {
            focusX = clampedRawY;
            focusY = clampedRawX;
            meteringX = clampedMeteringY;
            meteringY = clampedMeteringX;
        } else {
            focusX = clampedRawX;
            focusY = clampedRawY;
            meteringX = clampedMeteringX;
            meteringY = clampedMeteringY;
        }

        cameraController.setMeteringArea(focusX, focusY, meteringX, meteringY);
    }

    // Applies device specific tuning keys (antibanding, white balance, focus ranges) to the camera.
    protected void applyCameraParameters(Camera camera) {
        // Used as is only for models that FingerHelper marks as daylight white balance models.
        String whiteBalance = "daylight";
        if (camera == null) {
            return;
        }
        try {
            // Tuning values are indexed up to 32, so the returned array must hold at least 33
            // strings; they serve as parameter keys, fragments of keys and values.
            String[] keys = FingerHelper.loadParameters(context);
            Camera.Parameters parameters = camera.getParameters();
            List<String> supportedAntibanding = parameters.getSupportedAntibanding();
            if (supportedAntibanding != null) {
                // Antibanding is set only when keys[0] is in the supported list; otherwise the
                // current value is kept.
                for (int i = 0; i < supportedAntibanding.size(); i++) {
                    if (supportedAntibanding.get(i).equals(keys[0])) {
                        parameters.setAntibanding(keys[0]);
                    }
                }
            }
            List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
            if (supportedWhiteBalance != null) {
                if (FingerHelper.isDaylightWhiteBalanceModel()) {
                    if (supportedWhiteBalance.contains("daylight")) {
                        parameters.setWhiteBalance(whiteBalance);
                    }
                } else if (supportedWhiteBalance.contains(keys[1])) {
                    whiteBalance = keys[1];
                    parameters.setWhiteBalance(whiteBalance);
                }
            }
            // flatten() yields "key=value" pairs joined by semicolons; each pair is tested against
            // the key fragments below, and the first matching branch wins.
            String[] entries = parameters.flatten().split(";");
            int currentValue = -100;
            int length = entries.length;
            int rangeMin = 0;
            int rangeMax = 0;
            int secondMin = 0;
            int secondMax = 0;
            for (int idx = 0; idx < length; idx++) {
                String entry = entries[idx];
                String key;
                String value;
                // keys[6] is preferred when it is listed under keys[4]; otherwise keys[5] is set,
                // even when it is not listed.
                if (entry.contains(keys[3])) {
                    String supported = parameters.get(keys[4]);
                    String modeKey;
                    String modeValue;
                    if (supported != null && supported.contains(keys[6])) {
                        modeKey = keys[2];
                        modeValue = keys[6];
                    } else if (supported != null && supported.contains(keys[5])) {
                        modeKey = keys[2];
                        modeValue = keys[5];
                    } else {
                        modeKey = keys[2];
                        modeValue = keys[5];
                    }
                    parameters.set(modeKey, modeValue);
                    // Strict models then overwrite the same key with keys[7] through the common
                    // set below; other models keep the value just set.
                    if (!FingerHelper.isStrictModel()) {
                        continue;
                    }
                    key = keys[2];
                    value = keys[7];
                } else if (entry.contains(keys[9])) {
                    String supported = parameters.get(keys[10]);
                    if (supported != null && supported.contains(keys[6])) {
                        key = keys[8];
                        value = keys[6];
                    } else if (supported != null && supported.contains(keys[5])) {
                        key = keys[8];
                        value = keys[5];
                    } else {
                        key = keys[8];
                        value = keys[5];
                    }
                } else if (entry.contains(keys[12])) {
                    String supported = parameters.get(keys[13]);
                    if (supported == null || !supported.contains(keys[14])) {
                        continue;
                    }
                    key = keys[11];
                    value = keys[14];
                } else if (entry.contains(keys[16])) {
                    String supported = parameters.get(keys[17]);
                    if (supported == null || !supported.contains(keys[1])) {
                        continue;
                    }
                    key = keys[15];
                    value = keys[1];
                } else {
                    // The range entries are parsed as the integer that follows the matched
                    // fragment, so that fragment must end right before the number; any parse
                    // failure aborts the whole method before setParameters.
                    if (entry.contains(keys[18]) || entry.contains(keys[19])) {
                        secondMax = Integer.parseInt(entry.substring(entry.indexOf(entry.contains(keys[18]) ? keys[18] : keys[19])
                                + (entry.contains(keys[18]) ? keys[18] : keys[19]).length()));
                        continue;
                    }
                    if (entry.contains(keys[20]) || entry.contains(keys[21])) {
                        secondMin = Integer.parseInt(entry.substring(entry.indexOf(entry.contains(keys[20]) ? keys[20] : keys[21])
                                + (entry.contains(keys[20]) ? keys[20] : keys[21]).length()));
                        continue;
                    }
                    if (entry.contains(keys[22]) || entry.contains(keys[23])) {
                        rangeMax = Integer.parseInt(entry.substring(entry.indexOf(entry.contains(keys[22]) ? keys[22] : keys[23])
                                + (entry.contains(keys[22]) ? keys[22] : keys[23]).length()));
                        continue;
                    }
                    if (entry.contains(keys[24]) || entry.contains(keys[25])) {
                        rangeMin = Integer.parseInt(entry.substring(entry.indexOf(entry.contains(keys[24]) ? keys[24] : keys[25])
                                + (entry.contains(keys[24]) ? keys[24] : keys[25]).length()));
                        continue;
                    }
                    // Current position: the text after "=", or the midpoint of the range parsed so
                    // far when the value is empty, so the result depends on entry order.
                    if (entry.contains(keys[27])) {
                        int indexOf = entry.indexOf("=");
                        int entryLength = entry.length();
                        int valueStart = indexOf + 1;
                        if (entryLength > valueStart) {
                            currentValue = Integer.parseInt(entry.substring(valueStart));
                            continue;
                        }
                        currentValue = (rangeMax + rangeMin) / 2;
                        continue;
                    }
                    // The phase-af key is turned off only when its supported values include "off".
                    if (!entry.contains("phase-af=")) {
                        continue;
                    }
                    String supported = parameters.get("phase-af-values");
                    if (supported == null || !supported.contains("off")) {
                        continue;
                    }
                    key = "phase-af";
                    value = "off";
                }
                parameters.set(key, value);
            }
            // Weighted 45/55 toward the range top, e.g. range 100 to 300 gives 210; focus position
            // mode 2 picks the minimum and mode 3 the maximum.
            int target = (rangeMin * 45 + rangeMax * 55) / 100;
            if (FingerHelper.getFocusPositionMode() == 2) {
                target = rangeMin;
            } else if (FingerHelper.getFocusPositionMode() == 3) {
                target = rangeMax;
            }
            // A current position inside the range pulls the target halfway toward it, e.g. 250
            // with 210 gives 230; the initial -100 keeps this from applying when no position entry
            // was found.
            if (currentValue >= rangeMin && currentValue <= rangeMax) {
                target = (currentValue + target) / 2;
            }
            // Written only for a non-empty range and only when the flattened parameters contain
            // the keys[27] entry.
            if (rangeMin < rangeMax) {
                for (String entry : entries) {
                    if (entry.contains(keys[27])) {
                        parameters.set(keys[26], Integer.toString(target));
                        break;
                    }
                }
            }
            // Bias above 0 weights 30/70 toward the top, below 0 weights 70/30, 0 splits evenly,
            // e.g. 0 to 100 with bias 1 gives 70; a bias above 1 keeps the raw maximum.
            if (secondMin < secondMax) {
                for (String entry : entries) {
                    if (entry.contains(keys[29])) {
                        int bias = FingerHelper.getParameterBias();
                        if (bias <= 1) {
                            int lowPart;
                            int highPart;
                            if (bias > 0) {
                                lowPart = secondMin * 3;
                                highPart = secondMax * 7;
                            } else if (bias < 0) {
                                lowPart = secondMin * 7;
                                highPart = secondMax * 3;
                            } else {
                                lowPart = secondMin * 5;
                                highPart = secondMax * 5;
                            }
                            secondMax = (lowPart + highPart) / 10;
                        }
                        parameters.set(keys[28], Integer.toString(secondMax));
                        break;
                    }
                }
            }
            // The lock flag is stored in exposureLocked as a side effect; only an unlocked setup
            // changes compensation.
            if (!(exposureLocked = FingerHelper.isExposureLocked())) {
                int minExposureCompensation = parameters.getMinExposureCompensation();
                int maxExposureCompensation = parameters.getMaxExposureCompensation();
                float exposureCompensationStep = parameters.getExposureCompensationStep();
                // Middle of the range in step units, e.g. min -4, max 4, step 0.5: (int)(8 / 0.5)
                // = 16, half is 8, 8 x 0.5 = 4, plus -4 gives 0.
                int middleExposure = (int) (exposureCompensationStep
                        * ((int) ((maxExposureCompensation - minExposureCompensation) / exposureCompensationStep) / 2))
                        + minExposureCompensation;
                if (FingerHelper.useMinExposure()) {
                    parameters.setExposureCompensation(minExposureCompensation);
                } else {
                    parameters.setExposureCompensation(middleExposure);
                }
            }
            // keys[30] is switched to keys[32] only if that value appears in the comma-separated
            // list under keys[31].
            if (parameters.get(keys[30]) != null) {
                String[] options = parameters.get(keys[31]).split(",");
                for (String option : options) {
                    if (option.equals(keys[32])) {
                        parameters.set(keys[30], keys[32]);
                    }
                }
            }
            // All changes go to the device in this single call, so an exception anywhere above
            // discards every one of them.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves exposure compensation by one step in the given direction; past the limits the color offsets shift instead.
    protected int adjustExposure(Camera camera, int direction) {
        // -1000 is the failure result for a missing camera and for any exception.
        if (camera == null) {
            return -1000;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            int minExposureCompensation = parameters.getMinExposureCompensation();
            int maxExposureCompensation = parameters.getMaxExposureCompensation();
            float exposureCompensationStep = parameters.getExposureCompensationStep();
            // At least 1, e.g. range -12 to 12 with step 0.5: 48 steps / 20 = 2, times 0.5 = 1.
            int stepSize = Math.max(1,
                    (int) ((int) ((maxExposureCompensation - minExposureCompensation) / exposureCompensationStep) / 20
                    * exposureCompensationStep));
            int target = parameters.getExposureCompensation() + stepSize * direction;
            // Caps the usable top of the range, e.g. -12 to 12 gives (0 + 12) / 3 = 4; the cap is
            // skipped only when it equals the minimum.
            int upperLimit = ((minExposureCompensation + maxExposureCompensation) / 2 + maxExposureCompensation) / 3;
            if (minExposureCompensation != upperLimit) {
                maxExposureCompensation = upperLimit;
            }
            // In range the new compensation is applied; above the cap the color weights fall by 5,
            // and below the minimum they rise by 5 instead.
            if (target >= minExposureCompensation && target <= maxExposureCompensation) {
                parameters.setExposureCompensation(target);
            } else if (target > maxExposureCompensation) {
                meteringWeightA -= 5;
                meteringWeightB -= 5;
                meteringWeightC -= 5;
            } else if (target < minExposureCompensation) {
                meteringWeightA += 5;
                meteringWeightB += 5;
                meteringWeightC += 5;
                if (Build.MODEL.matches("(?i).*LG.*")) {
                    parameters.setWhiteBalance("daylight");
                }
            }
            // Keeps each weight within 110 to 170, so the shift in extractPixels stays between -30
            // and +30.
            meteringWeightA = Math.max(110, Math.min(170, meteringWeightA));
            meteringWeightB = Math.max(110, Math.min(170, meteringWeightB));
            meteringWeightC = Math.max(110, Math.min(170, meteringWeightC));
            camera.setParameters(parameters);
            // The requested target is returned even when it fell outside the range and was not
            // applied.
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return -1000;
        }
    }

    // Runs the native presentation attack check; the level drops as the light level rises above 2000.
    protected int securePad(Bitmap bitmap, int posX, int posY, float lightLevel, int areaWidth, int areaHeight, float scale, int option) {
        try {
            // The level comes from settings; the scale is multiplied by zoomScale.
            float padScale = scale * zoomScale;
            int level = cameraSettings.getSecurityLevel();
            float lowResFactor = 0.5F;
            // At 2000 or more the level is cut, e.g. level 100 at 2750: 80 - 750 x 100 x 0.6 /
            // 1500 = 50; at 4000 and above it reaches 0.
            if (!(lightLevel < 2000.0F)) {
                level = Math.max(0, Math.min(level, (int) (level * 0.8 - (lightLevel - 2000.0F) * level * 0.6 / 1500.0)));
            }
            // Types other than 3 use 80 percent, and cameras at or below 8.5 megapixels halve it,
            // e.g. level 50 on type 2 with 12 MP gives 40.
            int padLevel = (int) ((3 != cameraType ? level * 8 / 10 : level) * (maxPixels > 8500000 ? 1.0F : lowResFactor));
            if (padLevel <= 0) {
                padLevel = 0;
            }
            // A zero level skips the engine and reports 100.
            if (padLevel == 0) {
                return 100;
            }
            // The engine runs only while no capture is running and release has not been called;
            // otherwise, as after an exception, the result is 0.
            if (!captureRunning && !stopped) {
                return engine.SecurePAD(context, bitmap, areaWidth, areaHeight, padScale, posX, posY, option, padLevel);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // Draws the bitmap into a new black bitmap after translation, rotation (in half turns) and scaling.
    protected Bitmap renderTransformed(int frameIndex, Bitmap bitmap, int outWidth, int outHeight, float rotationTurns,
            float pivotX, float pivotY, float offsetX, float offsetY, float scaleX, float scaleY) {
        // frameIndex is not read; offsets and pivot are fractions of the source size, and the
        // output size is independent of it.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Turns count in half turns, e.g. 0.5 is 90 degrees.
        float degrees = rotationTurns * 180.0F;
        // Scales are given as increments, so 0 leaves the size unchanged and 0.2 enlarges by 20
        // percent.
        float scaleFactorX = scaleX + 1.0F;
        float scaleFactorY = scaleY + 1.0F;
        float widthF = width;
        float translateX = offsetX * widthF;
        float heightF = height;
        float translateY = offsetY * heightF;
        float pivotPixelX = pivotX * widthF;
        float pivotPixelY = pivotY * heightF;
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        result.eraseColor(-16777216);
        Canvas canvas = new Canvas(result);
        // Canvas operations compose in call order, so each source point is scaled, then rotated,
        // then translated about the pivot; skipping no-op steps leaves the result unchanged.
        if (translateX != 0.0F || translateY != 0.0F) {
            canvas.translate(translateX, translateY);
        }
        if (degrees != 0.0F) {
            canvas.rotate(degrees, pivotPixelX, pivotPixelY);
        }
        if (scaleFactorX != 1.0F || scaleFactorY != 1.0F) {
            canvas.scale(scaleFactorX, scaleFactorY, pivotPixelX, pivotPixelY);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The source is drawn at the origin; areas it does not cover stay black, and parts outside
        // the output are cropped.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return result;
    }

    /**
     * Same transform as renderTransformed without the unused frame index; decodePicture uses it to
     * rotate pictures.
     */
    protected Bitmap transformBitmap(Bitmap bitmap, int outWidth, int outHeight, float rotationTurns, float pivotX,
            float pivotY, float offsetX, float offsetY, float scaleX, float scaleY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float degrees = rotationTurns * 180.0F;
        float scaleFactorX = scaleX + 1.0F;
        float scaleFactorY = scaleY + 1.0F;
        float widthF = width;
        float translateX = offsetX * widthF;
        float heightF = height;
        float translateY = offsetY * heightF;
        float pivotPixelX = pivotX * widthF;
        float pivotPixelY = pivotY * heightF;
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        result.eraseColor(-16777216);
        Canvas canvas = new Canvas(result);
        if (translateX != 0.0F || translateY != 0.0F) {
            canvas.translate(translateX, translateY);
        }
        if (degrees != 0.0F) {
            canvas.rotate(degrees, pivotPixelX, pivotPixelY);
        }
        if (scaleFactorX != 1.0F || scaleFactorY != 1.0F) {
            canvas.scale(scaleFactorX, scaleFactorY, pivotPixelX, pivotPixelY);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return result;
    }

    protected Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A -1 scale on an axis mirrors it; createBitmap then builds a new bitmap with filtering
        // off.
        matrix.setScale(horizontal ? -1.0F : 1.0F, !vertical ? 1.0F : -1.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    // Decodes a captured picture, retrying a few times after running out of memory.
    protected Bitmap decodePicture(byte[] data) {
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, which lowers the chance of running
        // out of memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int tryCount = 3;
        while (true) {
            try {
                // Without rotation the decoded bitmap is returned directly; undecodable data gives
                // null from the decoder.
                if (rotation == 0) {
                    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // rotation / 180 in half turns gives back the same angle in degrees; the output
                // keeps the source size, and undecodable data ends in the exception branch and
                // returns null.
                return transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), rotation / 180.0F, 0.5F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F);
            } catch (Exception e) {
                System.err.println("takePicture error : " + e.getMessage());
                return null;
            } catch (OutOfMemoryError e) {
                System.gc();
                System.err.println("takePicture OutOfMemory : " + e.getMessage() + ", tryCount : " + tryCount);
                if (--tryCount < 0) {
                    return null;
                }
                try {
                    Thread.sleep(100L);
                } catch (Exception sleepError) {
                    System.out.println("sleep error : " + sleepError.getMessage());
                }
            }
        }
    }

    // Builds an RGBA bitmap from bottom-up RGB and/or gray rows; gray pixels equal to the given value become transparent.
    protected Bitmap bytesToBitmap(byte[] rgb, byte[] gray, int width, int height, int transparentValue) {
        // Input rows are read from last to first, so the output is flipped vertically; RGB input
        // needs 3 x width x height bytes and gray input width x height bytes.
        int pixelCount = width * height;
        if (pixelCount < 1) {
            return null;
        }
        // ARGB_8888 pixels are copied as R, G, B, A bytes, so each output pixel takes four bytes
        // in that order.
        byte[] rgba = new byte[pixelCount * 4];
        int outIndex;
        if (rgb != null) {
            outIndex = 0;
            for (int row = height - 1; row >= 0; row--) {
                int rowStart = row * width * 3;
                for (int col = 0; col < width; col++) {
                    int inIndex = col * 3 + rowStart;
                    rgba[outIndex] = rgb[inIndex];
                    rgba[outIndex + 1] = rgb[inIndex + 1];
                    rgba[outIndex + 2] = rgb[inIndex + 2];
                    // -1 as a byte is 255, a fully opaque alpha.
                    rgba[outIndex + 3] = -1;
                    outIndex += 4;
                }
            }
        } else {
            // With no RGB input the gray pass starts writing at the first pixel.
            outIndex = 0;
        }
        if (gray != null) {
            for (int row = height - 1; row >= 0; row--) {
                int rowStart = row * width;
                for (int col = 0; col < width; col++) {
                    byte value = gray[rowStart + col];
                    rgba[outIndex] = value;
                    rgba[outIndex + 1] = value;
                    rgba[outIndex + 2] = value;
                    // A non-negative transparentValue makes matching pixels fully transparent and
                    // all others alpha 50; a negative one makes every gray pixel opaque.
                    if (transparentValue >= 0) {
                        if (value == transparentValue) {
                            rgba[outIndex + 3] = 0;
                        } else {
                            rgba[outIndex + 3] = 50;
                        }
                    } else {
                        rgba[outIndex + 3] = -1;
                    }
                    outIndex += 4;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        return bitmap;
    }

    // Copies bitmap pixels into RGB and/or gray buffers, optionally shifting each channel by (140 - level).
    protected void extractPixels(Bitmap bitmap, byte[] rgb, byte[] gray, int redLevel, int greenLevel, int blueLevel,
            boolean adjustColor, boolean topDown) {
        // Nothing is written for an empty bitmap; rgb needs 3 bytes and gray 1 byte per pixel, and
        // gray must be non-null whenever rgb is null.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= 1 && height >= 1) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // With adjustColor each channel is shifted by (140 - level) and clamped to 0 to 255,
            // e.g. level 120 adds 20, so 100 becomes 120 and 250 becomes 255.
            if (adjustColor) {
                // topDown keeps the bitmap's row order; otherwise the last row comes first, the
                // bottom-up layout bytesToBitmap reads.
                if (topDown) {
                    if (rgb != null) {
                        int rgbIndex = 0;
                        int grayIndex = 0;
                        for (int row = 0; row < height; row++) {
                            int rowStart = width * row;
                            for (int col = 0; col < width; col++) {
                                int pixel = pixels[rowStart + col];
                                int red = (pixel >> 16 & 0xff) + (140 - redLevel);
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                int green = (pixel >> 8 & 0xff) + (140 - greenLevel);
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                int blue = (pixel & 0xff) + (140 - blueLevel);
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                rgb[rgbIndex++] = (byte) red;
                                rgb[rgbIndex++] = (byte) green;
                                rgb[rgbIndex++] = (byte) blue;
                                if (gray != null) {
                                    // Gray is the plain average of the adjusted channels, e.g.
                                    // 120, 90 and 60 give 90.
                                    gray[grayIndex] = (byte) ((red + green + blue) / 3);
                                    grayIndex++;
                                }
                            }
                        }
                    } else {
                        int grayIndex = 0;
                        for (int row = 0; row < height; row++) {
                            int rowStart = width * row;
                            for (int col = 0; col < width; col++) {
                                int pixel = pixels[rowStart + col];
                                int red = (pixel >> 16 & 0xff) + (140 - redLevel);
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                int green = (pixel >> 8 & 0xff) + (140 - greenLevel);
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                int blue = (pixel & 0xff) + (140 - blueLevel);
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                gray[grayIndex++] = (byte) ((red + green + blue) / 3);
                            }
                        }
                    }
                } else {
                    // Bottom-up copy with the same adjustment and the same rgb-then-gray output as
                    // the top-down branch.
                    int rgbIndex = 0;
                    if (rgb != null) {
                        int grayIndex = 0;
                        for (int row = height - 1; row >= 0; row--) {
                            int rowStart = width * row;
                            for (int col = 0; col < width; col++) {
                                int pixel = pixels[rowStart + col];
                                int red = (pixel >> 16 & 0xff) + (140 - redLevel);
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                int green = (pixel >> 8 & 0xff) + (140 - greenLevel);
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                int blue = (pixel & 0xff) + (140 - blueLevel);
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                rgb[rgbIndex++] = (byte) red;
                                rgb[rgbIndex++] = (byte) green;
                                rgb[rgbIndex++] = (byte) blue;
                                if (gray != null) {
                                    gray[grayIndex] = (byte) ((red + green + blue) / 3);
                                    grayIndex++;
                                }
                            }
                        }
                    } else {
                        for (int row = height - 1; row >= 0; row--) {
                            int rowStart = width * row;
                            for (int col = 0; col < width; col++) {
                                int pixel = pixels[rowStart + col];
                                int red = (pixel >> 16 & 0xff) + (140 - redLevel);
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                int green = (pixel >> 8 & 0xff) + (140 - greenLevel);
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                int blue = (pixel & 0xff) + (140 - blueLevel);
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                gray[rgbIndex++] = (byte) ((red + green + blue) / 3);
                            }
                        }
                    }
                }
            } else if (topDown) {
                // Without adjustment the raw channels are copied, and gray is filled alongside rgb
                // only when both buffers are given.
                int rgbIndex = 0;
                if (rgb != null) {
                    int grayIndex = 0;
                    for (int row = 0; row < height; row++) {
                        int rowStart = width * row;
                        for (int col = 0; col < width; col++) {
                            int pixel = pixels[rowStart + col];
                            int red = pixel >> 16 & 0xff;
                            int green = pixel >> 8 & 0xff;
                            int blue = pixel & 0xff;
                            rgb[rgbIndex++] = (byte) red;
                            rgb[rgbIndex++] = (byte) green;
                            rgb[rgbIndex++] = (byte) blue;
                            if (gray != null) {
                                gray[grayIndex] = (byte) ((red + green + blue) / 3);
                                grayIndex++;
                            }
                        }
                    }
                } else {
                    for (int row = 0; row < height; row++) {
                        int rowStart = width * row;
                        for (int col = 0; col < width; col++) {
                            int pixel = pixels[rowStart + col];
                            gray[rgbIndex++] = (byte) (((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3);
                        }
                    }
                }
            } else {
                int rgbIndex = 0;
                if (rgb != null) {
                    int grayIndex = 0;
                    for (int row = height - 1; row >= 0; row--) {
                        int rowStart = width * row;
                        for (int col = 0; col < width; col++) {
                            int pixel = pixels[rowStart + col];
                            int red = pixel >> 16 & 0xff;
                            int green = pixel >> 8 & 0xff;
                            int blue = pixel & 0xff;
                            rgb[rgbIndex++] = (byte) red;
                            rgb[rgbIndex++] = (byte) green;
                            rgb[rgbIndex++] = (byte) blue;
                            if (gray != null) {
                                gray[grayIndex] = (byte) ((red + green + blue) / 3);
                                grayIndex++;
                            }
                        }
                    }
                } else {
                    for (int row = height - 1; row >= 0; row--) {
                        int rowStart = width * row;
                        for (int col = 0; col < width; col++) {
                            int pixel = pixels[rowStart + col];
                            gray[rgbIndex++] = (byte) (((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3);
                        }
                    }
                }
            }
        }
    }

    // Like extractPixels, but top-down rows are read right to left and only one buffer is filled.
    protected void extractMirroredPixels(Bitmap bitmap, byte[] rgb, byte[] gray, int redLevel, int greenLevel, int blueLevel,
            boolean adjustColor, boolean topDown) {
        // Sizes and nulls follow the extractPixels rules, but when rgb is given gray is never
        // written.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= 1 && height >= 1) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            if (adjustColor) {
                if (topDown) {
                    // One shared index runs across the rows, so each output row is the source row
                    // reversed.
                    int outIndex = 0;
                    if (rgb != null) {
                        for (int row = 0; row < height; row++) {
                            int rowStart = width * row;
                            for (int col = width - 1; col >= 0; col--) {
                                int pixel = pixels[rowStart + col];
                                int red = (pixel >> 16 & 0xff) + (140 - redLevel);
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                int green = (pixel >> 8 & 0xff) + (140 - greenLevel);
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                int blue = (pixel & 0xff) + (140 - blueLevel);
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                rgb[outIndex++] = (byte) red;
                                rgb[outIndex++] = (byte) green;
                                rgb[outIndex++] = (byte) blue;
                            }
                        }
                    } else {
                        for (int row = 0; row < height; row++) {
                            int rowStart = width * row;
                            for (int col = width - 1; col >= 0; col--) {
                                int pixel = pixels[rowStart + col];
                                int red = (pixel >> 16 & 0xff) + (140 - redLevel);
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                int green = (pixel >> 8 & 0xff) + (140 - greenLevel);
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                int blue = (pixel & 0xff) + (140 - blueLevel);
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                gray[outIndex++] = (byte) ((red + green + blue) / 3);
                            }
                        }
                    }
                } else {
                    // Bottom-up rows keep their column order here; only the top-down branches
                    // mirror.
                    int outIndex = 0;
                    if (rgb != null) {
                        for (int row = height - 1; row >= 0; row--) {
                            int rowStart = width * row;
                            for (int col = 0; col < width; col++) {
                                int pixel = pixels[rowStart + col];
                                int red = (pixel >> 16 & 0xff) + (140 - redLevel);
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                int green = (pixel >> 8 & 0xff) + (140 - greenLevel);
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                int blue = (pixel & 0xff) + (140 - blueLevel);
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                rgb[outIndex++] = (byte) red;
                                rgb[outIndex++] = (byte) green;
                                rgb[outIndex++] = (byte) blue;
                            }
                        }
                    } else {
                        for (int row = height - 1; row >= 0; row--) {
                            int rowStart = width * row;
                            for (int col = 0; col < width; col++) {
                                int pixel = pixels[rowStart + col];
                                int red = (pixel >> 16 & 0xff) + (140 - redLevel);
                                if (red < 0) {
                                    red = 0;
                                }
                                if (red > 255) {
                                    red = 255;
                                }
                                int green = (pixel >> 8 & 0xff) + (140 - greenLevel);
                                if (green < 0) {
                                    green = 0;
                                }
                                if (green > 255) {
                                    green = 255;
                                }
                                int blue = (pixel & 0xff) + (140 - blueLevel);
                                if (blue < 0) {
                                    blue = 0;
                                }
                                if (blue > 255) {
                                    blue = 255;
                                }
                                gray[outIndex++] = (byte) ((red + green + blue) / 3);
                            }
                        }
                    }
                }
            } else if (topDown) {
                int outIndex = 0;
                if (rgb != null) {
                    for (int row = 0; row < height; row++) {
                        int rowStart = width * row;
                        for (int col = width - 1; col >= 0; col--) {
                            int pixel = pixels[rowStart + col];
                            rgb[outIndex++] = (byte) (pixel >> 16 & 0xff);
                            rgb[outIndex++] = (byte) (pixel >> 8 & 0xff);
                            rgb[outIndex++] = (byte) (pixel & 0xff);
                        }
                    }
                } else {
                    for (int row = 0; row < height; row++) {
                        int rowStart = width * row;
                        for (int col = width - 1; col >= 0; col--) {
                            int pixel = pixels[rowStart + col];
                            gray[outIndex++] = (byte) (((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3);
                        }
                    }
                }
            } else {
                int outIndex = 0;
                if (rgb != null) {
                    for (int row = height - 1; row >= 0; row--) {
                        int rowStart = width * row;
                        for (int col = 0; col < width; col++) {
                            int pixel = pixels[rowStart + col];
                            rgb[outIndex++] = (byte) (pixel >> 16 & 0xff);
                            rgb[outIndex++] = (byte) (pixel >> 8 & 0xff);
                            rgb[outIndex++] = (byte) (pixel & 0xff);
                        }
                    }
                } else {
                    for (int row = height - 1; row >= 0; row--) {
                        int rowStart = width * row;
                        for (int col = 0; col < width; col++) {
                            int pixel = pixels[rowStart + col];
                            gray[outIndex++] = (byte) (((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3);
                        }
                    }
                }
            }
        }
    }

    // Toggles the torch while measuring brightness; a strong brightness swing leaves the torch on and ends the check.
    protected void updateFlashByBrightness(Camera camera, int noiseLevel) {
        // Measures how much brightness swings while the torch is switched, and keeps the torch on
        // once the swing is large enough.
        long currentTimeMillis = System.currentTimeMillis();
        CaptureState state = captureState;
        CaptureState failState = CaptureState.FAIL;
        String flashMode = "flash_off";
        // FAIL starts a measurement: the range collapses to the current reading, the sum is
        // cleared, and the flash is then turned off below.
        if (state == failState) {
            captureState = CaptureState.BUSY;
            brightnessAccum = 0;
            maxBrightness = minBrightness = brightnessLevel;
            brightnessTimestamp = currentTimeMillis;
        } else {
            // SUCCESS, and any state other than FAIL or BUSY, leaves the flash alone.
            if (state != CaptureState.BUSY) {
                return;
            }
            minBrightness = Math.min(brightnessLevel, minBrightness);
            maxBrightness = Math.max(brightnessLevel, maxBrightness);
            // Threshold from the security level, e.g. level 100 gives 70 and level 50 gives 60.
            int threshold = (cameraSettings.getSecurityLevel() - 50) / 5 + 60;
            // The brightness range minus a noise allowance, e.g. range 180 - 90 with noise 480
            // gives 90 - 20 = 70; only positive values add to the sum.
            int delta = Math.abs(maxBrightness - minBrightness) - noiseLevel / 24;
            if (delta > 0) {
                brightnessAccum += delta;
            }
            // Passes on a large single swing, or on one over half the threshold once two thirds of
            // the sum exceeds it, e.g. delta 70 against threshold 70 needs a sum above 105.
            if (delta > threshold || delta * 2 > threshold && brightnessAccum * 2 / 3 > threshold) {
                if (!torchOn) {
                    setFlashMode(camera, "flash_torch");
                    torchFrames += 3;
                }
                captureState = CaptureState.SUCCESS;
                // The range is reset so a later measurement starts clean once the state returns to
                // FAIL.
                minBrightness = 255;
                maxBrightness = 0;
                return;
            }
            // The torch toggles at most every 500 to 549 ms, the extra part taken from the current
            // time modulo 50.
            if (currentTimeMillis - brightnessTimestamp <= currentTimeMillis % 50L + 500L) {
                return;
            }
            brightnessTimestamp = currentTimeMillis;
            // Alternates the torch: on when it is off, otherwise the default "flash_off" turns it
            // off.
            if (!torchOn) {
                flashMode = "flash_torch";
            }
        }
        setFlashMode(camera, flashMode);
    }

    /**
     * Controller counterpart of the legacy method, with the same thresholds and toggle timing.
     */
    protected void updateFlashByBrightness(CameraController cameraController, int noiseLevel) {
        long currentTimeMillis = System.currentTimeMillis();
        CaptureState state = captureState;
        CaptureState failState = CaptureState.FAIL;
        String flashMode = "flash_off";
        if (state == failState) {
            captureState = CaptureState.BUSY;
            brightnessAccum = 0;
            maxBrightness = minBrightness = brightnessLevel;
            brightnessTimestamp = currentTimeMillis;
        } else {
            if (state != CaptureState.BUSY) {
                return;
            }
            minBrightness = Math.min(brightnessLevel, minBrightness);
            maxBrightness = Math.max(brightnessLevel, maxBrightness);
            int threshold = (cameraSettings.getSecurityLevel() - 50) / 5 + 60;
            int delta = Math.abs(maxBrightness - minBrightness) - noiseLevel / 24;
            if (delta > 0) {
                brightnessAccum += delta;
            }
            if (delta > threshold || delta * 2 > threshold && brightnessAccum * 2 / 3 > threshold) {
                if (!torchOn) {
                    // setFlashMode sets torchFrames to 12 first, so the +3 below leaves it at 15.
                    setFlashMode(cameraController, "flash_torch");
                    torchFrames += 3;
                }
                captureState = CaptureState.SUCCESS;
                minBrightness = 255;
                maxBrightness = 0;
                return;
            }
            if (currentTimeMillis - brightnessTimestamp <= currentTimeMillis % 50L + 500L) {
                return;
            }
            brightnessTimestamp = currentTimeMillis;
            if (!torchOn) {
                flashMode = "flash_torch";
            }
        }
        setFlashMode(cameraController, flashMode);
    }

    /**
     * BUSY means a brightness measurement is in progress, FAIL requests a new one, and SUCCESS
     * means no measurement is running.
     */
    enum CaptureState {
        BUSY,
        FAIL,
        SUCCESS
    }
}
