/*
 * Wraps one camera2 device that streams YUV preview frames to a listener as NV21 arrays and takes
 * single JPEG stills. Callers run configure first to read the camera's characteristics and choose
 * exposure, frame rate, white balance and antibanding settings. They then call open to create the
 * two ImageReaders and open the device, and call openSession once the OpenListener fires; its
 * onConfigured callback starts the repeating preview. applyParameters copies the chosen settings
 * onto the preview and still request builders. The closing, focusing, precaptureRunning and
 * capturing flags are shared with FocusCaptureCallback and decide which preview frames are
 * delivered, and close releases everything and returns the state to UNINIT.
 */
package palm.capture;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("deprecation")
public class CameraController {
    /**
     * AF mode of the most recent request built by applyParameters, also overwritten by
     * FocusCaptureCallback; captureStill passes it back in, so a still uses the AF mode last
     * applied to the preview.
     */
    int afMode;
    /**
     * Compensation index chosen in configure; it reaches a request only when
     * exposureCompensationSupported is true.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int exposureCompensation;

    @SuppressWarnings("FieldCanBeLocal")
    private boolean exposureCompensationSupported;
    /**
     * Lens minimum focus distance read in configure, used only to pick the exposure factor; may be
     * null.
     */
    private Float minFocusDistance;
    private String cameraId;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Lifecycle state; the preview listener hands out frames only while this is PREVIEW.
     */
    private CameraState state;
    private Size previewSize;
    private Size captureSize;
    /**
     * Both readers are created in open with room for two images and released in close; each
     * listener must close every image it acquires or the reader stops delivering.
     */
    private ImageReader previewReader;
    private ImageReader captureReader;
    private PreviewListener previewListener;
    private CaptureListener captureListener;
    private OpenListener cameraListener;
    /**
     * Thread handler on which session callbacks, image listeners and focus captures run.
     */
    Handler handler;
    boolean precaptureRunning;
    /**
     * Set once the first JPEG after takePicture has been handed out, so later images from the same
     * reader are dropped.
     */
    private boolean captureHandled;
    private boolean capturing;
    boolean focusing;
    /**
     * True for the length of close; listeners and focus callbacks return early while it is set so
     * they don't touch resources being released.
     */
    boolean closing;
    AutoFocusListener autoFocusListener;
    /**
     * Preview builder kept after the session starts; startPreview, setFlashMode and the focus
     * sequence edit it and resubmit it.
     */
    CaptureRequest.Builder previewRequestBuilder;
    private int flashMode;
    private int antibandingMode;
    private int awbMode;
    /**
     * Region built by setMeteringArea; it only takes effect when applyParameters next builds a
     * request.
     */
    private MeteringRectangle meteringRect;
    private boolean aeRegionsSupported, awbRegionsSupported, afRegionsSupported;
    private Rect activeArraySize;
    private Range<Integer> fpsRange, exposureRange;
    private Rational exposureStep;
    private boolean distortionCorrectionSupported;
    /**
     * One callback instance serves every focus capture, so its focusLocked and focusDistance
     * fields carry over from the cancel step to the start step.
     */
    CameraCaptureSession.CaptureCallback focusCallback = new FocusCaptureCallback(this);
    private CaptureRequest.Builder captureRequestBuilder;
    private ImageReader.OnImageAvailableListener previewImageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (closing) return;
            // acquireLatestImage drops any older queued frame, so a slow listener only ever sees
            // the newest one.
            Image image = reader.acquireLatestImage();
            if (image == null) return;

            // Frames that arrive while focusing, capturing or outside PREVIEW are discarded, but
            // still closed so the reader's two slots free up.
            if (precaptureRunning || focusing || capturing || state != CameraState.PREVIEW) {
                image.close();
                return;
            }
            // Converted before close because the plane buffers are no longer valid once the image
            // is closed.
            byte[] bytes = imageToBytes(image);
            image.close();

            if (previewListener != null) {
                previewListener.onPreviewFrame(bytes, ImageFormat.NV21, CameraController.this);
            }
        }
    };

    private ImageReader.OnImageAvailableListener captureImageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (closing) return;
            // acquireNextImage takes images in arrival order, so the first JPEG after the request
            // is the one delivered.
            Image image = reader.acquireNextImage();
            if (image == null) return;

            if (captureHandled) {
                image.close();
                return;
            }
            captureHandled = true;

            int format = image.getFormat();
            // A JPEG image has one plane holding the compressed bytes; the whole buffer capacity
            // is copied.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.capacity()];
            buffer.get(bytes);

            // capturing is cleared before the listener runs, so the listener may start the preview
            // or take another picture from inside the callback.
            capturing = false;
            image.close();

            if (captureListener != null) {
                captureListener.onPictureTaken(bytes, format, CameraController.this);
                // The listener is one-shot: it is cleared so a later stray image finds no
                // listener.
                captureListener = null;
            } else {
                // With no listener the image is dropped and captureHandled is reset, so the next
                // image can still be delivered.
                captureHandled = false;
            }
        }
    };

    /**
     * Nothing is opened here; configure and then open must follow.
     */
    public CameraController(OpenListener cameraListener, Handler handler) {
        this.cameraListener = cameraListener;
        this.handler = handler;
        state = CameraState.UNINIT;
    }

    /**
     * Clears every capture and focus flag so a fresh open or a restarted preview starts with
     * frames flowing again.
     */
    private void resetFlags() {
        closing = focusing = precaptureRunning = capturing = captureHandled = false;
    }

    /**
     * Returns null for a null array so callers can tell "not reported" from an empty list; the
     * TreeSet drops duplicates.
     */
    private static Set<Integer> toSet(int[] arr) {
        if (arr == null) return null;
        Set<Integer> set = new TreeSet<>();
        for (int v : arr) {
            set.add(v);
        }
        return set;
    }

    // Copies the cropped YUV planes of the image into an NV21 byte array.
    private static byte[] imageToBytes(Image image) {
        byte[] bytes;
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        // getBitsPerPixel gives 12 for YUV_420_888, so a 640x480 crop needs 12*640*480/8 = 460800
        // bytes: 307200 of luma followed by 153600 of interleaved chroma.
        bytes = new byte[ImageFormat.getBitsPerPixel(format) * width * height / 8];
        // Scratch row for strided copies, sized by the luma plane's row stride.
        byte[] rowData = new byte[planes[0].getRowStride()];
        int channelOffset = 0, outputStride = 1;
        for (int i = 0; i < planes.length; i++) {
            // Luma is written first, one byte per sample.
            if (i == 0) {
                channelOffset = 0;
                outputStride = 1;
            } else if (i == 1) {
                channelOffset = width * height + 1;
                outputStride = 2;
            } else if (i == 2) {
                channelOffset = width * height;
                outputStride = 2;
            }
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Chroma planes are subsampled by two in both directions, so a 640x480 crop reads
            // 320x240 chroma samples.
            int shift = (i == 0) ? 0 : 1;
            int w = width >> shift;
            int h = height >> shift;
            // Bytes spanned by one row's samples; the last row of a plane may end right after
            // them, so reading a full row stride could overrun. For example, w=320 with
            // pixelStride 2 gives 639.
            int row = (w - 1) * pixelStride + 1;
            // Seeks to the crop's top-left sample, halving the crop origin for the chroma planes.
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int y = 0; y < h; y++) {
                // Contiguous samples with a contiguous destination are copied in one bulk get.
                if (pixelStride == 1 && outputStride == 1) {
                    buffer.get(bytes, channelOffset, w);
                    channelOffset += w;
                } else {
                    // Otherwise the used span of the row is copied, and every pixelStride-th byte
                    // is placed in every outputStride-th output slot.
                    buffer.get(rowData, 0, row);
                    for (int col = 0; col < w; col++) {
                        bytes[channelOffset] = rowData[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }
                // Skips the row padding, but not after the last row, where the buffer may end
                // sooner.
                if (y < h - 1) {
                    buffer.position(buffer.position() + rowStride - row);
                }
            }
        }
        return bytes;
    }

    /**
     * Restarts the repeating preview from the stored builder, for example after a still;
     * resetFlags turns frame delivery back on. Does nothing before the session is configured or
     * while closing.
     */
    public void startPreview() {
        if (closing || captureSession == null || previewRequestBuilder == null) return;
        resetFlags();
        state = CameraState.PREVIEW;
        try {
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting READY makes the preview listener drop any frames that arrive after the repeating
     * request stops.
     */
    public void stopPreview() {
        if (closing || captureSession == null) return;
        state = CameraState.READY;
        try {
            captureSession.stopRepeating();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that a close from a device callback and one from the caller don't
     * interleave. Order: stop repeating, then close the session, the device and finally the
     * readers whose surfaces the session used.
     */
    public synchronized void close() {
        if (closing) return;
        closing = true;

        // Stop repeating before closing
        if (state != CameraState.UNINIT && state != CameraState.CLOSING) {
            // UNINIT means nothing was opened and CLOSING means a stop is already under way, so
            // stopRepeating is skipped in those states.
            state = CameraState.CLOSING;
            try {
                if (captureSession != null) {
                    captureSession.stopRepeating();
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        if (previewReader != null) {
            previewReader.close();
            previewReader = null;
        }
        if (captureReader != null) {
            captureReader.close();
            captureReader = null;
        }

        // Reset so the controller can be opened again; open creates new readers.
        closing = false;
        state = CameraState.UNINIT;
    }

    /**
     * Arguments are fractions of the active sensor array: the centre, plus half-width and
     * half-height. Example on a 4000x3000 array: (0.5, 0.5, 0.1, 0.1) gives centre 2000,1500 and
     * halves 400,300, so the rect is 1600,1200 to 2400,1800, a MeteringRectangle of 800x600. Needs
     * configure to have set activeArraySize. 1000 is the highest weight camera2 accepts.
     */
    public void setMeteringArea(float xC, float yC, float w, float h) {
        int xCenter = (int) (xC * activeArraySize.width());
        int yCenter = (int) (yC * activeArraySize.height());
        int wHalf = (int) (w * activeArraySize.width());
        int hHalf = (int) (h * activeArraySize.height());
        Rect rect = new Rect(xCenter - wHalf, yCenter - hHalf, xCenter + wHalf, yCenter + hHalf);
        rect.left = Math.max(rect.left, 0);
        rect.top = Math.max(rect.top, 0);
        // Right and bottom are clamped to the array's last pixel index so the region stays inside
        // the sensor.
        rect.right = Math.min(rect.right, activeArraySize.width() - 1);
        rect.bottom = Math.min(rect.bottom, activeArraySize.height() - 1);
        meteringRect = new MeteringRectangle(rect.left, rect.top, rect.width(), rect.height(), 1000);
    }

    /**
     * Sends one still capture to the JPEG reader, using the AF mode last applied; the image
     * arrives in captureImageListener. Does nothing when there is no session.
     */
    public void captureStill(CameraDevice device, ImageReader captureReader, CameraCaptureSession session) {
        if (session == null) return;
        captureReader.setOnImageAvailableListener(captureImageListener, handler);
        try {
            captureRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureRequestBuilder.addTarget(captureReader.getSurface());
            applyParameters(captureRequestBuilder, afMode);
            session.capture(captureRequestBuilder.build(), null, handler);
            // The request has already been built, so removing the target does not affect the
            // capture just submitted.
            captureRequestBuilder.removeTarget(captureReader.getSurface());
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call after the OpenListener has fired and open has created the readers. All three surfaces
     * are listed because a request may only target surfaces the session was created with. A
     * configuration failure is only logged; captureSession then stays null and the other methods
     * do nothing.
     */
    public void openSession(final CameraDevice cameraDevice, final Surface previewSurface) {
        try {
            List<Surface> surfaces = Arrays.asList(previewSurface, previewReader.getSurface(), captureReader.getSurface());
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e("ScanCamera2API", "CameraCaptureSession.StateCallback -> onConfigureFailed()");
                }

                public void onConfigured(CameraCaptureSession session) {
                    CameraController.this.captureSession = session;
                    if (CameraController.this.captureSession != null) {
                        startPreviewRequest(cameraDevice, previewSurface, previewReader, captureSession);
                    }
                }
            }, this.handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The preview feeds both the display surface and the YUV reader with continuous-picture AF,
     * and applyParameters records that mode in afMode.
     */
    public void startPreviewRequest(CameraDevice device, Surface surface, ImageReader imageReader, CameraCaptureSession session) {
        imageReader.setOnImageAvailableListener(previewImageListener, handler);
        state = CameraState.PREVIEW;
        try {
            previewRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            previewRequestBuilder.addTarget(imageReader.getSurface());
            applyParameters(previewRequestBuilder, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            session.setRepeatingRequest(previewRequestBuilder.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs configure to have set the sizes and camera id. The readers are created before the
     * device opens so that openSession can use their surfaces. A null handler makes the device
     * callbacks run on the calling thread's looper.
     */
    public void open(CameraManager cameraManager) {
        previewReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 2);
        captureReader = ImageReader.newInstance(captureSize.getWidth(), captureSize.getHeight(), ImageFormat.JPEG, 2);
        state = CameraState.OPENING;
        resetFlags();
        try {
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onDisconnected(final CameraDevice camera) {
                    // Stored so close releases the disconnected device.
                    cameraDevice = camera;
                    close();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    // Stored so close releases the failed device.
                    cameraDevice = camera;
                    close();
                }

                @Override
                public void onOpened(final CameraDevice camera) {
                    cameraDevice = camera;
                    // READY means the device is open with no session yet; the listener is expected
                    // to call openSession.
                    state = CameraState.READY;
                    if (cameraListener != null) {
                        cameraListener.onCameraOpened(camera, previewSize, captureSize);
                    }
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the settings chosen in configure, the current flash mode and the metering region to
     * the given builder, and records afMode in the field.
     */
    void applyParameters(CaptureRequest.Builder builder, int afMode) {
        builder.set(CaptureRequest.FLASH_MODE, flashMode);
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        if (exposureCompensationSupported) {
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
        }
        builder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, antibandingMode);
        builder.set(CaptureRequest.CONTROL_AWB_MODE, awbMode);
        builder.set(CaptureRequest.CONTROL_AF_MODE, afMode);
        this.afMode = afMode; // store for later
        // fpsRange stays null when the camera reports no ranges, which leaves the template's frame
        // rate.
        if (fpsRange != null) {
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
        // Each region is set only when the camera accepts at least one region of that kind and
        // setMeteringArea has been called.
        if (aeRegionsSupported && meteringRect != null) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{meteringRect});
        }
        if (awbRegionsSupported && meteringRect != null) {
            builder.set(CaptureRequest.CONTROL_AWB_REGIONS, new MeteringRectangle[]{meteringRect});
        }
        if (afRegionsSupported && meteringRect != null) {
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{meteringRect});
        }
        builder.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
        // Noise reduction is turned off for the LG tablet check or category 3, set to high quality
        // for category 2, and otherwise left at the template default.
        int category = FingerHelper.getDeviceCategory();
        if (FingerHelper.isLgTabletModel() || category == 3) {
            builder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_OFF);
        } else if (category == 2) {
            builder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY);
        }
        builder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY);
        builder.set(CaptureRequest.JPEG_QUALITY, (byte) 100);
        // DISTORTION_CORRECTION_MODE exists only from API 28, hence the version check alongside
        // the result from configure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && distortionCorrectionSupported) {
            builder.set(CaptureRequest.DISTORTION_CORRECTION_MODE, CaptureRequest.DISTORTION_CORRECTION_MODE_HIGH_QUALITY);
        }
    }

    /**
     * Maps "flash_on" to a single flash and "flash_torch" to the torch; anything else, including
     * null, means off. It only acts once a session exists, and it resubmits only when the mode
     * changes. A changed mode is stored even when no preview builder exists yet, so
     * applyParameters picks it up later.
     */
    public void setFlashMode(String flashMode) {
        if (closing || cameraDevice == null || captureSession == null) return;
        int mode = CaptureRequest.FLASH_MODE_OFF;
        if ("flash_on".equals(flashMode)) {
            mode = CaptureRequest.FLASH_MODE_SINGLE;
        } else if ("flash_torch".equals(flashMode)) {
            mode = CaptureRequest.FLASH_MODE_TORCH;
        }
        if (this.flashMode != mode) {
            this.flashMode = mode;
            try {
                if (previewRequestBuilder == null) return;
                state = CameraState.PREVIEW;
                previewRequestBuilder.set(CaptureRequest.FLASH_MODE, mode);
                captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, handler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a two-step AF sequence: this capture cancels any running AF, then
     * FocusCaptureCallback sends the start trigger and reports to the listener. The listener is
     * stored even when the call returns early, but it is not called then. focusing stays true
     * until a focus runnable clears it, and preview frames are paused meanwhile.
     */
    public synchronized void autoFocus(AutoFocusListener listener) {
        this.autoFocusListener = listener;
        if (closing || precaptureRunning || previewRequestBuilder == null || captureSession == null) return;
        focusing = true;
        try {
            // The tag tells FocusCaptureCallback which step has completed.
            previewRequestBuilder.setTag("CANCEL_FOR_AF_TAG");
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            captureSession.capture(previewRequestBuilder.build(), focusCallback, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an open session; the JPEG reaches the listener once through captureImageListener. The
     * repeating preview keeps running, but state CAPTURE stops frame delivery until the state
     * returns to PREVIEW, for example through startPreview.
     */
    public void takePicture(CaptureListener listener) {
        if (captureSession == null) return;
        this.captureListener = listener;
        state = CameraState.CAPTURE;
        capturing = true;
        captureHandled = false;
        captureStill(cameraDevice, captureReader, captureSession);
    }

    public void setPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    /**
     * Must run before open. Returns false only when the stream configuration map is missing; an
     * access error is printed and true is still returned, with the settings left at their
     * defaults.
     */
    public boolean configure(CameraManager manager, String camId, Size previewSize, Size captureSize) {
        cameraId = camId;
        this.previewSize = previewSize;
        this.captureSize = captureSize;
        try {
            CameraCharacteristics chars = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) return false;
            Integer hwLevel = chars.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // The preview starts in torch mode until setFlashMode changes it.
            flashMode = CameraCharacteristics.FLASH_MODE_TORCH;
            minFocusDistance = chars.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            Float hyperfocal = chars.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
            try {
                long previewDuration = map.getOutputMinFrameDuration(ImageFormat.YUV_420_888, previewSize) / 1_000_000;
                long captureDuration = map.getOutputMinFrameDuration(ImageFormat.JPEG, captureSize) / 1_000_000;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // The first loop keeps the range with the highest upper bound (later ranges win ties)
            // and stops at the first one reaching 60. The second loop takes the last range with
            // that upper bound whose lower bound is no higher than the chosen range's. Example:
            // with [15,15],[15,30],[30,30] the best is [30,30]; the second loop matches [15,30]
            // and then [30,30], so fpsRange is [30,30]. An empty array leaves fpsRange null.
            Range<Integer> bestRange = new Range<>(0, 0);
            Range<Integer>[] ranges = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (ranges != null) {
                for (Range<Integer> range : ranges) {
                    int upper = range.getUpper();
                    if (upper >= bestRange.getUpper()) {
                        bestRange = range;
                    }
                    if (upper >= 60) break;
                }
                for (Range<Integer> range : ranges) {
                    if (bestRange.getUpper().equals(range.getUpper())) {
                        if (range.getLower() <= bestRange.getLower()) {
                            fpsRange = range;
                        }
                    }
                }
            }
            // 60 Hz antibanding is used when the camera lists it; otherwise antibanding is off.
            Set<Integer> antibandingModes = toSet(chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES));
            antibandingMode = (antibandingModes != null && antibandingModes.contains(CameraCharacteristics.CONTROL_AE_ANTIBANDING_MODE_60HZ))
                    ? CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_60HZ
                    : CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_OFF;
            Set<Integer> awbModes = toSet(chars.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES));
            // On the LG model group daylight is used if listed, and otherwise awbMode keeps its
            // previous value. Other devices use auto, or off when auto isn't listed.
            if (FingerHelper.isLgModelGroup()) {
                if (awbModes != null && awbModes.contains(CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT)) {
                    awbMode = CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT;
                }
            } else if (awbModes != null && awbModes.contains(CameraCharacteristics.CONTROL_AWB_MODE_AUTO)) {
                awbMode = CameraCharacteristics.CONTROL_AWB_MODE_AUTO;
            } else {
                awbMode = CameraCharacteristics.CONTROL_AWB_MODE_OFF;
            }
            Integer aeMax = chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
            // A region kind counts as supported when the camera allows at least one region of it.
            aeRegionsSupported = (aeMax != null && aeMax >= 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Boolean aeLock = chars.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE);
                if (aeLock != null) aeLock.booleanValue();
            }
            Integer awbMax = chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
            awbRegionsSupported = (awbMax != null && awbMax >= 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Boolean awbLock = chars.get(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE);
                if (awbLock != null) awbLock.booleanValue();
            }
            Integer afMax = chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            afRegionsSupported = (afMax != null && afMax >= 1);
            activeArraySize = chars.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            exposureRange = chars.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            exposureStep = chars.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
            // If both ends of the range are zero, compensation is treated as unsupported and never
            // set on requests.
            int min = exposureRange.getLower();
            int max = exposureRange.getUpper();
            float step = (float) exposureStep.getNumerator() / exposureStep.getDenominator();
            if (min != 0 || max != 0) {
                exposureCompensationSupported = true;
                // Example: range [-4,4] with step 1/2 gives numSteps = 8/0.5 = 16; with factor
                // 0.35, 16*0.35*0.5 = 2.8 truncates to 2, so compensation = -4+2 = -2. Factor 0.15
                // gives 1, so -3.
                int numSteps = (int) ((max - min) / step);
                float factor;
                // The factor is 0.15 on large-screen models, 0.25 when the minimum focus distance
                // exceeds 12, and 0.35 otherwise; a lower factor lands nearer the range minimum.
                if (FingerHelper.isLargeScreenModel()) {
                    factor = 0.15f;
                } else if (minFocusDistance != null && minFocusDistance > 12.0f) {
                    factor = 0.25f;
                } else {
                    factor = 0.35f;
                }
                exposureCompensation = min + (int) ((numSteps * factor) * step);
            }
            // The distortion correction mode list exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Set<Integer> distortionModes = toSet(chars.get(CameraCharacteristics.DISTORTION_CORRECTION_AVAILABLE_MODES));
                distortionCorrectionSupported = (distortionModes != null && distortionModes.contains(CameraCharacteristics.DISTORTION_CORRECTION_MODE_HIGH_QUALITY));
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return true;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Returns the first id the manager reports, or "0" when the list is empty or cannot be read;
     * lens facing is not checked.
     */
    public String findCameraId(CameraManager manager) {
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length > 0) {
                return ids[0];
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * UNINIT until open, OPENING until onOpened, READY when open without a preview, PREVIEW while
     * the repeating request runs, CAPTURE after takePicture, and CLOSING during close.
     */
    private enum CameraState {
        UNINIT, OPENING, READY, CLOSING, PREVIEW, CAPTURE
    }

    /**
     * Called from the focus runnables; both pass -1 as lastFocusDistance.
     */
    public interface AutoFocusListener {
        void onAutoFocusResult(boolean focused, CameraController controller, float lastFocusDistance);
    }

    /**
     * data is the complete JPEG buffer and format is the format the reader reported for the image.
     */
    public interface CaptureListener {
        void onPictureTaken(byte[] data, int format, CameraController controller);
    }

    /**
     * Fired from onOpened; openSession is expected to follow.
     */
    public interface OpenListener {
        void onCameraOpened(CameraDevice cameraDevice, Size previewSize, Size captureSize);
    }

    /**
     * data is NV21 covering the crop rectangle, width*height*3/2 bytes.
     */
    public interface PreviewListener {
        void onPreviewFrame(byte[] data, int format, CameraController controller);
    }
}
