/*
 * Gates each camera preview frame through a chain of checks and takes a still picture once a
 * finger is held steady and scores well enough. While the owning preview has `released` set, a
 * frame instead starts an enroll or fingerprint task, or reports an empty result. Otherwise the
 * frame drops out early if it falls in a settle period, a refocus, a throttle window, finger
 * detection, an exposure step, the quality gate or the pose-score gate. Most counters and flags
 * live on the preview object and carry over between frames. The callback detaches itself before
 * `takePicture`, and PictureTakenCallback then reads `yuvImage` and the two smoothed scores from
 * this object.
 */
package palm.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import app.res.StringIds;

import com.belrenix.taltefen.aeroxsdk.enroll.EnrollTask;
import com.belrenix.taltefen.aeroxsdk.enroll.FingerprintTask;

import java.io.ByteArrayOutputStream;

class FrameProcessor implements Camera.PreviewCallback {
    /**
     * Scratch buffer of a quarter of the pixel count, sized by the first frame that reaches finger
     * detection and reused afterwards without resizing.
     */
    byte[] buffer;
    /**
     * Read once from settings; in fast mode a cameraType 2 device runs at most one of the two pose
     * scorers per frame, chosen by rotationDegrees % 5.
     */
    final boolean fastMode;
    /**
     * Hysteresis counter of recent finger detections, kept in the range 0 to requiredCount; a
     * capture needs it at requiredCount, and it is reset to 0 after each picture request.
     */
    int frameCount;
    /**
     * Starts false; when true, the exposure step always goes down by one.
     */
    boolean mirrored;
    final FingerPreview preview;
    /**
     * Detections needed before a capture: 2 in "enroll" mode, 1 in any other mode.
     */
    final int requiredCount;
    final int targetQuality;
    /**
     * Minimum smoothed score for a capture. It scales by 0.8 unless maxPixels exceeds 5,000,000.
     */
    final int qualityThreshold;
    /**
     * Running average of the primary pose score; each new score has one third weight, and it is
     * overwritten with the raw score when a picture is requested.
     */
    int smoothedScore;
    /**
     * Same running average as smoothedScore, for the secondary pose score.
     */
    int smoothedScoreAlt;
    /**
     * Time of the last frame let through the throttle; in SUCCESS state frames less than 50 ms
     * apart are dropped.
     */
    long lastFrameTime;
    /**
     * Time of the last autofocus request; it drives the 3000 ms idle refocus and the 800 ms
     * minimum gap before a score-driven refocus.
     */
    long lastFocusTime;
    /**
     * Holds the latest processed preview frame; PictureTakenCallback passes it on with the JPEG
     * data.
     */
    YuvImage yuvImage;

    FrameProcessor(FingerPreview preview) {
        int enrollFrames;
        this.preview = preview;
        this.yuvImage = null;
        this.frameCount = 0;
        this.mirrored = false;
        // The same "enroll" test also picks which settings threshold feeds targetQuality and
        // qualityThreshold.
        this.requiredCount = "enroll".equals(preview.mode) ? 2 : 1;
        if ("enroll".equals(preview.mode)) {
            enrollFrames = preview.cameraSettings.getEnrollQualityThreshold();
        } else {
            enrollFrames = preview.cameraSettings.getVerifyQualityThreshold();
        }
        this.targetQuality = enrollFrames;
        // The base is 65 when cameraType is 1 and 55 otherwise.
        int baseThreshold = 1 == preview.cameraType ? 65 : 55;
        // Example: base 65, settings value 70 and maxPixels 4,000,000 give (65 + 20 / 5) * 0.8 =
        // 69 * 0.8 = 55.2, truncated to 55. Values under 50 lower the base, but integer division
        // truncates toward zero, so 47 gives -3 / 5 = 0.
        this.qualityThreshold = (int) ((baseThreshold + (enrollFrames - 50) / 5) * (preview.maxPixels > 5000000 ? 1.0f : 0.8f));
        this.smoothedScore = 0;
        this.smoothedScoreAlt = 0;
        // Both timestamps start at construction, so the idle refocus cannot fire in the first 3
        // seconds.
        long currentTimeMillis = System.currentTimeMillis();
        this.lastFrameTime = currentTimeMillis;
        this.lastFocusTime = currentTimeMillis;
        this.fastMode = preview.cameraSettings.isFastPath();
    }

    /**
     * Does nothing once the preview surface is released or the preview is stopped, or when camera
     * is null.
     */
    @Override // android.hardware.Camera.PreviewCallback
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!this.preview.previewSurface.isReleased()) {
            if (!this.preview.stopped && camera != null) {
                // The dispatch branch below does not return, so this frame can still reach the
                // live-capture block if captureRunning is false.
                if (this.preview.released) {
                    if ("enroll".equals(this.preview.mode)) {
                        // Each capture stores 1 buffer when cameraType is 1 and 2 otherwise. For
                        // example, 6 buffers at 2 per capture count as 3 captures against
                        // getEnrollCount().
                        int framesPerCapture = 1 == this.preview.cameraType ? 1 : 2;
                        if (this.preview.frameBufferList.size() / framesPerCapture >= this.preview.cameraSettings.getEnrollCount()) {
                            // The extended-template task also gets the image format, thumbnail and
                            // preview data instead of frameBuffers.
                            if (this.preview.cameraSettings.isExtendedTemplate()) {
                                new EnrollTask(this.preview.context, this.preview, this.preview.rotationDegrees, this.preview.imageFormat, this.preview.thumbData, this.preview.previewData, this.preview.frameBufferList).execute(new Void[0]);
                            } else {
                                new EnrollTask(this.preview.context, this.preview, this.preview.rotationDegrees, this.preview.frameBuffers, this.preview.frameBufferList).execute(new Void[0]);
                            }
                        } else {
                            // Too few captures to enroll: the listener gets null data and code 0
                            // instead of a task.
                            this.preview.frameListener.notifyProcessor(null, 0, false, true, false, false, false, false);
                        }
                    } else {
                        // In verify mode no task starts when requiredFrames is at most 1 or the
                        // activity has nothing pending; the sink gets null data and code 0.
                        if (this.preview.requiredFrames <= 1 || this.preview.activity.pendingCount() <= 0) {
                            this.preview.frameProcessor.notifySink(null, 0, false, false, true, false, false);
                        } else if (this.preview.cameraSettings.isExtendedTemplate()) {
                            new FingerprintTask(this.preview.context, this.preview, this.preview.rotationDegrees, this.preview.frameData, this.preview.imageFormat, this.preview.thumbData, this.preview.frameBufferList).execute(new Void[0]);
                        } else {
                            new FingerprintTask(this.preview.context, this.preview, this.preview.rotationDegrees, this.preview.frameBuffers, this.preview.frameBufferList).execute(new Void[0]);
                        }
                    }
                }
                if (!this.preview.captureRunning && !this.preview.stopped) {
                    // Without an engine, code -1012 goes to the listener or the sink, depending on
                    // the mode, and the frame is dropped.
                    if (this.preview.engine == null) {
                        if ("enroll".equals(this.preview.mode)) {
                            this.preview.frameListener.notifyProcessor(null, -1012, false, false, false, false, false, false);
                        } else {
                            this.preview.frameProcessor.notifySink(null, -1012, false, false, false, false, false);
                        }
                        return;
                    }
                    // Past the exposure target both flags are set: released makes later frames
                    // dispatch a task, and captureRunning keeps them out of this block, but this
                    // frame still goes on.
                    if (this.preview.elapsedSeconds() > this.preview.exposureTarget) {
                        this.preview.captureRunning = true;
                        this.preview.released = true;
                    }
                    // Skip frames while the camera settles after a focus or exposure change
                    int torchFrames = this.preview.torchFrames;
                    // Each dropped frame uses up one count, so the value 10 set after an autofocus
                    // request skips the next ten frames.
                    if (torchFrames > 0) {
                        this.preview.torchFrames = torchFrames - 1;
                        return;
                    }
                    // Counts down once for each frame that gets past the skip; while above zero it
                    // blocks both the idle refocus and the score-driven refocus.
                    int focusStatus = this.preview.focusStatus;
                    if (focusStatus > 0) {
                        this.preview.focusStatus = focusStatus - 1;
                    }
                    // Set when autofocus or a picture is requested; frames are dropped until
                    // something else clears it.
                    if (this.preview.focusPending) {
                        return;
                    }
                    // previewRunning works as a busy flag: it is set while a frame is processed
                    // and cleared on the returns that give up on a frame.
                    if (!this.preview.previewRunning && !this.preview.mirrored) {
                        long currentTimeMillis = System.currentTimeMillis();
                        CameraCaptureBase.CaptureState captureState = this.preview.captureState;
                        CameraCaptureBase.CaptureState success = CameraCaptureBase.CaptureState.SUCCESS;
                        if (captureState != success || currentTimeMillis - this.lastFrameTime >= 50) {
                            this.lastFrameTime = currentTimeMillis;
                            // Idle refocus happens when more than 3 s have passed since the last
                            // focus, the state is SUCCESS, no finger is counted and focusStatus
                            // has run out.
                            if (currentTimeMillis - this.lastFocusTime > 3000 && captureState == success && this.frameCount <= 0 && this.preview.focusStatus <= 0) {
                                this.preview.focusLocked = false;
                                this.preview.focusPending = true;
                                // Exceptions from autoFocus are printed and ignored, and the state
                                // below is updated as if focus had been requested.
                                try {
                                    camera.autoFocus(this.preview.autoFocusCallback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                this.lastFocusTime = currentTimeMillis;
                                this.preview.torchFrames = 10;
                                SoundPlayer.playSound(SoundPlayer.focusingSound);
                                this.preview.previewRunning = false;
                                return;
                            }
                            // Outside SUCCESS, after more than 750 ms the state becomes FAIL and
                            // one frame is skipped per 750 ms elapsed, capped at 10. For example,
                            // 2300 ms adds 3.
                            if (captureState != success && this.preview.activity.elapsedMillis() > 750) {
                                this.preview.captureState = CameraCaptureBase.CaptureState.FAIL;
                                this.preview.torchFrames += this.preview.activity.elapsedMillis() / 750;
                                if (this.preview.torchFrames > 10) {
                                    this.preview.torchFrames = 10;
                                }
                                this.preview.statusMessage = this.preview.context.getResources().getString(StringIds.taltefen_message_2_debug_2);
                                this.preview.activity.showMessage(this.preview.statusMessage);
                                return;
                            }
                            this.preview.previewRunning = true;
                            this.preview.activity.setBusy(false);
                            this.preview.activity.showMessage(this.preview.statusMessage);
                            // A failed getParameters is treated like null: the frame is given up
                            // and the busy flag cleared.
                            Camera.Parameters parameters = null;
                            try {
                                parameters = camera.getParameters();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            if (parameters == null) {
                                this.preview.previewRunning = false;
                                return;
                            }
                            int width = parameters.getPreviewSize().width;
                            int height = parameters.getPreviewSize().height;
                            // The raw preview bytes are wrapped as YUV, compressed to JPEG at
                            // quality 100 and decoded into a Bitmap for the steps below.
                            this.yuvImage = new YuvImage(data, parameters.getPreviewFormat(), width, height, null);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            this.yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, byteArrayOutputStream);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
                            // Any non-zero rotation passes the bitmap through flipBitmap with both
                            // flags true.
                            if (this.preview.rotation != 0) {
                                bitmap = this.preview.flipBitmap(bitmap, true, true);
                            }
                            // Finger detection and the detection counter run only in SUCCESS
                            // state.
                            if (this.preview.captureState == success) {
                                float previewWidth = width;
                                int scaledWidth = (int) (previewWidth * this.preview.density);
                                float previewHeight = height;
                                int scaledHeight = (int) (this.preview.density * previewHeight);
                                // Example: preview 640x480 at density 1.5 scales to 960x720 and
                                // offsetY = 240 / 2 / 480 = 0.25. offsetX is 320 / 2 / 640 = 0.25
                                // when the crop axis is 1, otherwise 240 * 0.5 / 640 = 0.1875.
                                float offsetX = (1 == this.preview.cameraSettings.getCropAxis() ? (scaledWidth - width) / 2.0f : (scaledHeight - height) * 0.5f) / previewWidth;
                                float offsetY = (scaledHeight - height) / 2.0f / previewHeight;
                                Bitmap transformBitmap = this.preview.transformBitmap(bitmap, scaledWidth, scaledHeight, 0.0f, this.preview.focusPoint[0], this.preview.focusPoint[1], offsetX, offsetY, 0.0f, 0.0f);
                                int frameWidth = transformBitmap.getWidth();
                                int frameHeight = transformBitmap.getHeight();
                                byte[] grayPixels = null;
                                // Only cameraType 2 gets a one-byte-per-pixel gray buffer; for
                                // other types it stays null.
                                if (2 == this.preview.cameraType) {
                                    grayPixels = new byte[frameWidth * frameHeight];
                                }
                                int pixelCount = frameWidth * frameHeight;
                                byte[] rgbPixels = new byte[pixelCount * 3];
                                // The last argument is true when rotationDegrees exceeds 5.
                                this.preview.extractPixels(transformBitmap, rgbPixels, grayPixels, this.preview.meteringWeightA, this.preview.meteringWeightB, this.preview.meteringWeightC, false, this.preview.rotationDegrees > 5);
                                if (this.buffer == null) {
                                    this.buffer = new byte[pixelCount / 4];
                                }
                                int[] qualityOut = new int[1];
                                // Cleared before detection so the detector can set it for this
                                // frame only. If set, the quality becomes the absolute finger
                                // offset, and both pose scores are later scaled to 80%.
                                this.preview.needsRetry = false;
                                // cameraType 1 uses the fallback detector, which takes no gray
                                // buffer.
                                boolean fingerFound = 1 == this.preview.cameraType ? this.preview.processFingerFrameFallback(frameWidth, frameHeight, rgbPixels, this.buffer, qualityOut) : this.preview.processFingerFrame(frameWidth, frameHeight, rgbPixels, grayPixels, this.buffer, qualityOut);
                                transformBitmap.recycle();
                                if (this.preview.needsRetry) {
                                    qualityOut[0] = Math.abs((int) this.preview.activity.getFingerOffset());
                                }
                                // Example with requiredCount 2: found, found gives 2, a miss drops
                                // it to 1, and one more detection is needed before a capture can
                                // pass the count check.
                                int previousCount = this.frameCount;
                                if (fingerFound) {
                                    this.frameCount = previousCount + 1;
                                    if (this.frameCount > this.requiredCount) {
                                        this.frameCount = this.requiredCount;
                                    }
                                } else {
                                    this.frameCount = previousCount - 1;
                                    if (this.frameCount < 0) {
                                        this.frameCount = 0;
                                    }
                                }
                                // On a miss the not-found message and finger colour are shown and
                                // the busy flag is cleared.
                                if (!fingerFound) {
                                    this.preview.statusMessage = this.preview.context.getResources().getString(StringIds.taltefen_message_2_debug_2_finger);
                                    this.preview.activity.showMessage(this.preview.statusMessage);
                                    this.preview.previewRunning = false;
                                    this.preview.activity.setFingerColor(true, false);
                                    return;
                                }
                                this.preview.activity.setQuality(qualityOut[0]);
                                // The quality is set here, and the UI refresh is posted to the UI
                                // thread through PreviewUpdateRunnable.
                                this.preview.activity.runOnUiThread(new PreviewUpdateRunnable(this));
                            }
                            // From here on each step runs in any capture state, not only SUCCESS.
                            this.preview.middleRow = this.preview.sampleMiddleRow(bitmap);
                            Bitmap rotateAndScale = this.preview.rotateAndScale(bitmap, this.preview.activity.getQuality(), this.preview.density);
                            // The region brightness is stored as both brightnessSample and
                            // focusStart.
                            int measureBrightness = this.preview.measureRegionBrightness(this.yuvImage, rotateAndScale, "finger");
                            this.preview.brightnessSample = measureBrightness;
                            this.preview.focusStart = measureBrightness;
                            // Exposure changes only when it is not locked and the state is
                            // SUCCESS. Below 100 it steps up and above 180 it steps down, each
                            // skipping one frame. Outside 80 to 200 two frames are skipped, so
                            // brightness 70 steps up and skips 2.
                            if (!this.preview.exposureLocked && this.preview.captureState == CameraCaptureBase.CaptureState.SUCCESS) {
                                if (this.mirrored) {
                                    this.preview.adjustExposure(camera, -1);
                                    this.preview.torchFrames = 1;
                                } else {
                                    if (measureBrightness < 100) {
                                        this.preview.adjustExposure(camera, 1);
                                        this.preview.torchFrames = 1;
                                    } else if (measureBrightness > 180) {
                                        this.preview.adjustExposure(camera, -1);
                                        this.preview.torchFrames = 1;
                                    }
                                    int brightnessSample = this.preview.brightnessSample;
                                    if (brightnessSample < 80 || brightnessSample > 200) {
                                        this.preview.torchFrames = 2;
                                    }
                                }
                            }
                            if (this.preview.captureState == CameraCaptureBase.CaptureState.SUCCESS) {
                                // A quality above 0.1 counts as poor. Either poor quality or too
                                // few detections gives up the frame with two skipped frames, and
                                // the message depends on which cause applies.
                                boolean poorQuality = this.preview.quality > 0.1f;
                                if (poorQuality || this.frameCount < this.requiredCount) {
                                    this.preview.torchFrames = 2;
                                    this.preview.previewRunning = false;
                                    this.preview.statusMessage = this.preview.context.getResources().getString(poorQuality ? StringIds.taltefen_message_2_debug_2 : StringIds.taltefen_message_2_debug_2_finger);
                                    this.preview.activity.showMessage(this.preview.statusMessage);
                                    this.preview.activity.setFingerColor(true, false);
                                    return;
                                }
                                this.preview.activity.setFingerColor(false, false);
                            }
                            // In auto mode with unlocked settings, a focus score above the
                            // threshold or cameraType 1 sets SUCCESS. Otherwise a non-SUCCESS
                            // state adjusts the flash and gives up the frame, while an existing
                            // SUCCESS stays. Outside auto mode SUCCESS is forced.
                            if (!this.preview.cameraSettings.isLocked() && this.preview.activity.autoMode) {
                                float focusScore = this.preview.activity.getFocusScore();
                                if (focusScore > this.preview.focusThreshold) {
                                    this.preview.captureState = CameraCaptureBase.CaptureState.SUCCESS;
                                } else if (this.preview.cameraType == 1) {
                                    this.preview.captureState = CameraCaptureBase.CaptureState.SUCCESS;
                                } else if (this.preview.captureState != CameraCaptureBase.CaptureState.SUCCESS) {
                                    this.preview.updateFlashByBrightness(camera, this.preview.activity.elapsedMillis());
                                    this.preview.previewRunning = false;
                                    return;
                                }
                            } else {
                                this.preview.captureState = CameraCaptureBase.CaptureState.SUCCESS;
                            }
                            // The score level is 7 when rotationDegrees exceeds 5, otherwise 2;
                            // the secondary scorer starts one level higher.
                            int scoreLevel = this.preview.rotationDegrees > 5 ? 7 : 2;
                            // In normal mode the primary scorer runs for cameraTypes 1 and 2. In
                            // fast mode it runs for cameraType 1 or when rotationDegrees % 5 is 2.
                            boolean scorePrimary = this.fastMode ? 1 == this.preview.cameraType || this.preview.rotationDegrees % 5 == 2 : 1 == this.preview.cameraType || 2 == this.preview.cameraType;
                            int primaryScore = 0;
                            // The primary search scores the stored pose with the fourth argument
                            // 1, then 0, 2 and -1, keeping the best and stopping once a score
                            // reaches 100; a negative first score counts as 0.
                            if (scorePrimary) {
                                primaryScore = this.preview.scoreRotation(rotateAndScale, scoreLevel, 1, this.preview.primaryPose[0], this.preview.primaryPose[1], this.preview.primaryPose[2]);
                                if (primaryScore <= 0) {
                                    primaryScore = 0;
                                }
                                if (primaryScore < 100) {
                                    int candidate = this.preview.scoreRotation(rotateAndScale, scoreLevel, 0, this.preview.primaryPose[0], this.preview.primaryPose[1], this.preview.primaryPose[2]);
                                    if (primaryScore < candidate) {
                                        primaryScore = candidate;
                                    }
                                }
                                if (primaryScore < 100) {
                                    int candidate = this.preview.scoreRotation(rotateAndScale, scoreLevel, 2, this.preview.primaryPose[0], this.preview.primaryPose[1], this.preview.primaryPose[2]);
                                    if (primaryScore < candidate) {
                                        primaryScore = candidate;
                                    }
                                }
                                if (primaryScore < 100) {
                                    int candidate = this.preview.scoreRotation(rotateAndScale, scoreLevel, -1, this.preview.primaryPose[0], this.preview.primaryPose[1], this.preview.primaryPose[2]);
                                    if (primaryScore < candidate) {
                                        primaryScore = candidate;
                                    }
                                }
                                // Retry with a pose halfway to the neutral one, then with the neutral pose itself
                                if (100 > primaryScore) {
                                    // Example: pose (0.4, -0.2, 0.6) gives the halfway pose (0.2,
                                    // -0.1, 0.8). A halfway score counts only from 95 and at 60%,
                                    // so 96 becomes 576 / 10 = 57, and an adopted pose is written
                                    // back for later frames.
                                    float poseX = this.preview.primaryPose[0] / 2.0f;
                                    float poseY = this.preview.primaryPose[1] / 2.0f;
                                    float poseZ = (this.preview.primaryPose[2] + 1.0f) / 2.0f;
                                    int halfwayScore = this.preview.scoreRotation(rotateAndScale, scoreLevel, 1, poseX, poseY, poseZ);
                                    int weighted = halfwayScore < 95 ? 0 : (halfwayScore * 6) / 10;
                                    if (primaryScore < weighted) {
                                        this.preview.primaryPose[0] = poseX;
                                        this.preview.primaryPose[1] = poseY;
                                        this.preview.primaryPose[2] = poseZ;
                                        primaryScore = weighted;
                                    }
                                    if (100 > primaryScore) {
                                        // The neutral pose counts only from a raw score of 100,
                                        // also at 60%, so it can add at most 60 when it scores
                                        // exactly 100.
                                        int neutralScore = this.preview.scoreRotation(rotateAndScale, scoreLevel, 1, 0.0f, 0.0f, 1.0f);
                                        int neutralWeighted = neutralScore < 100 ? 0 : (neutralScore * 6) / 10;
                                        if (primaryScore < neutralWeighted) {
                                            float[] primaryPose = this.preview.primaryPose;
                                            primaryPose[0] = 0.0f;
                                            primaryPose[1] = 0.0f;
                                            primaryPose[2] = 1.0f;
                                            primaryScore = neutralWeighted;
                                        }
                                    }
                                }
                            }
                            // In normal mode the secondary scorer runs only for cameraType 2. In
                            // fast mode it also needs rotationDegrees % 5 to be 3.
                            boolean scoreSecondary = this.fastMode ? 2 == this.preview.cameraType && this.preview.rotationDegrees % 5 == 3 : 2 == this.preview.cameraType;
                            int secondaryLevel = scoreSecondary ? scoreLevel + 1 : scoreLevel;
                            int secondaryScore = 0;
                            if (scoreSecondary) {
                                // Same search as the primary one, with an extra fifth try at -2.
                                // Only these tries use secondaryLevel; the halfway and neutral
                                // retries below use scoreLevel.
                                secondaryScore = this.preview.scoreRotation(rotateAndScale, secondaryLevel, 1, this.preview.secondaryPose[0], this.preview.secondaryPose[1], this.preview.secondaryPose[2]);
                                if (secondaryScore <= 0) {
                                    secondaryScore = 0;
                                }
                                if (secondaryScore < 100) {
                                    int candidate = this.preview.scoreRotation(rotateAndScale, secondaryLevel, 0, this.preview.secondaryPose[0], this.preview.secondaryPose[1], this.preview.secondaryPose[2]);
                                    if (secondaryScore < candidate) {
                                        secondaryScore = candidate;
                                    }
                                }
                                if (secondaryScore < 100) {
                                    int candidate = this.preview.scoreRotation(rotateAndScale, secondaryLevel, 2, this.preview.secondaryPose[0], this.preview.secondaryPose[1], this.preview.secondaryPose[2]);
                                    if (secondaryScore < candidate) {
                                        secondaryScore = candidate;
                                    }
                                }
                                if (secondaryScore < 100) {
                                    int candidate = this.preview.scoreRotation(rotateAndScale, secondaryLevel, -1, this.preview.secondaryPose[0], this.preview.secondaryPose[1], this.preview.secondaryPose[2]);
                                    if (secondaryScore < candidate) {
                                        secondaryScore = candidate;
                                    }
                                }
                                if (secondaryScore < 100) {
                                    int candidate = this.preview.scoreRotation(rotateAndScale, secondaryLevel, -2, this.preview.secondaryPose[0], this.preview.secondaryPose[1], this.preview.secondaryPose[2]);
                                    if (secondaryScore < candidate) {
                                        secondaryScore = candidate;
                                    }
                                }
                                if (100 > secondaryScore) {
                                    float poseX = this.preview.secondaryPose[0] / 2.0f;
                                    float poseY = this.preview.secondaryPose[1] / 2.0f;
                                    float poseZ = (this.preview.secondaryPose[2] + 1.0f) / 2.0f;
                                    int halfwayScore = this.preview.scoreRotation(rotateAndScale, scoreLevel, 1, poseX, poseY, poseZ);
                                    int weighted = halfwayScore < 95 ? 0 : (halfwayScore * 6) / 10;
                                    if (secondaryScore < weighted) {
                                        this.preview.secondaryPose[0] = poseX;
                                        this.preview.secondaryPose[1] = poseY;
                                        this.preview.secondaryPose[2] = poseZ;
                                        secondaryScore = weighted;
                                    }
                                    if (100 > secondaryScore) {
                                        int neutralScore = this.preview.scoreRotation(rotateAndScale, scoreLevel, 1, 0.0f, 0.0f, 1.0f);
                                        int neutralWeighted = neutralScore < 100 ? 0 : (neutralScore * 6) / 10;
                                        if (secondaryScore < neutralWeighted) {
                                            float[] secondaryPose = this.preview.secondaryPose;
                                            secondaryPose[0] = 0.0f;
                                            secondaryPose[1] = 0.0f;
                                            secondaryPose[2] = 1.0f;
                                            secondaryScore = neutralWeighted;
                                        }
                                    }
                                }
                            }
                            // Smoothing example: an average of 60 and a new score of 90 give (120
                            // + 90) / 3 = 70.
                            int cameraType = this.preview.cameraType;
                            boolean retry = this.preview.needsRetry;
                            int score;
                            // cameraType 1 smooths and gates on the primary score alone.
                            if (1 == cameraType) {
                                if (retry) {
                                    primaryScore = (primaryScore * 8) / 10;
                                }
                                if (primaryScore >= 0) {
                                    this.smoothedScore = ((this.smoothedScore * 2) + primaryScore) / 3;
                                } else {
                                    this.smoothedScore /= 2;
                                }
                                score = this.smoothedScore;
                            } else {
                                if (retry) {
                                    primaryScore = (primaryScore * 8) / 10;
                                    secondaryScore = (secondaryScore * 8) / 10;
                                }
                                // Other types update both averages together. The primary score is
                                // used when rotationDegrees % 5 is 2, otherwise the secondary
                                // score, and the same rule picks whose sign allows the update.
                                if ((this.preview.rotationDegrees % 5 == 2 ? primaryScore : secondaryScore) >= 0) {
                                    this.smoothedScore = ((this.smoothedScore * 2) + primaryScore) / 3;
                                    this.smoothedScoreAlt = ((this.smoothedScoreAlt * 2) + secondaryScore) / 3;
                                } else {
                                    this.smoothedScore /= 2;
                                    this.smoothedScoreAlt /= 2;
                                }
                                if (this.preview.rotationDegrees % 5 == 2) {
                                    score = this.smoothedScore;
                                } else {
                                    score = this.smoothedScoreAlt;
                                }
                            }
                            this.preview.statusMessage = this.preview.context.getResources().getString(StringIds.taltefen_message_2_debug_4_finger);
                            this.preview.activity.showMessage(this.preview.statusMessage);
                            // Example with qualityThreshold 55: below 55 the frame is always given
                            // up; from 55 to 59 it passes only when focus is locked; 60 and above
                            // passes.
                            if (score < this.qualityThreshold + 5) {
                                if (!this.preview.focusLocked || score < this.qualityThreshold) {
                                    // A refocus is requested only once focusStatus has run out and
                                    // more than 800 ms have passed since the last one; otherwise
                                    // just this frame is given up.
                                    if (this.preview.focusStatus <= 0 && System.currentTimeMillis() - this.lastFocusTime > 800) {
                                        this.preview.focusLocked = false;
                                        this.preview.focusPending = true;
                                        camera.autoFocus(this.preview.autoFocusCallback);
                                        this.preview.torchFrames = 10;
                                        SoundPlayer.playSound(SoundPlayer.focusingSound);
                                        this.lastFocusTime = System.currentTimeMillis();
                                    }
                                    this.preview.previewRunning = false;
                                    return;
                                }
                            }
                            this.preview.activity.setBusy(true);
                            this.preview.activity.setFingerColor(false, true);
                            this.preview.activity.showMessage(this.preview.context.getResources().getString(StringIds.taltefen_message_2_debug_5));
                            // focusPending and removing the preview callback stop any more frames
                            // from being processed while the picture is taken;
                            // PictureTakenCallback then decides what follows.
                            this.preview.focusPending = true;
                            camera.setPreviewCallback(null);
                            camera.takePicture(null, null, new PictureTakenCallback(this));
                            // The running averages restart from this frame's raw scores;
                            // PictureTakenCallback reads these fields.
                            this.smoothedScore = primaryScore;
                            this.smoothedScoreAlt = secondaryScore;
                            // Locked focus with a score of at least the midpoint between threshold
                            // and 100 sets a 10-frame refocus hold. For example, with threshold 55
                            // the midpoint is 155 / 2 = 77, so a score of 80 qualifies.
                            this.preview.focusStatus = this.preview.focusLocked && score >= ((this.qualityThreshold + 100) / 2) ? 10 : 0;
                            // The counter is cleared so the next capture needs fresh finger
                            // detections.
                            this.frameCount = 0;
                        }
                    }
                }
            }
        }
    }
}
