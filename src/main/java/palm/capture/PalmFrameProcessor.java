/*
 * Handles each camera preview frame of a palm capture session and decides when to take the final
 * picture, reading and writing gating flags and counters held on the owning PalmCaptureController.
 * A frame is skipped while skip counters or busy flags are set. Otherwise it is converted from YUV
 * to a Bitmap and passed through region, stability, light, exposure, guide-line and finger-quality
 * checks. The check scores are blended into a smoothed score that triggers takePicture once it
 * clears matchThreshold. Once the controller is marked released, the processor starts an
 * EnrollTask or FingerprintTask, or reports through a listener, instead of capturing.
 */
package palm.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;

import app.res.StringIds;

import com.belrenix.taltefen.aeroxsdk.enroll.EnrollTask;
import com.belrenix.taltefen.aeroxsdk.enroll.FingerprintTask;

import java.io.ByteArrayOutputStream;

/**
 * A single instance keeps the streak, timing and smoothing state across frames, so the counters
 * below carry over from one onPreviewFrame call to the next.
 */
class PalmFrameProcessor implements CameraController.PreviewListener {

    /**
     * Owner whose flags, counters and collaborators all gating and messaging below read and write.
     */
    final PalmCaptureController controller;
    /**
     * The most recently converted frame; the brightness, stability, exposure and quality
     * measurements reuse it for the same frame.
     */
    YuvImage yuvFrame = null;

    /**
     * Count of recent frames that passed the stability check, kept between 0 and requiredStreak
     * and lowered again by failed exposure or guide-line checks.
     */
    int matchStreak = 0;
    /**
     * How many consecutive stable frames are needed before scoring proceeds; capped at 2 once
     * reached.
     */
    int requiredStreak;
    /**
     * Base score a frame must reach, derived in the constructor from frameBudget and the camera's
     * pixel count.
     */
    final int matchThreshold;
    /**
     * Milliseconds since the last frame that was not skipped by the 50 ms rate limit.
     */
    long elapsedMs;
    /**
     * Running weighted average of composite scores, compared with matchThreshold to trigger
     * capture.
     */
    int smoothedScore;
    long lastFrameTime;
    /**
     * Quality threshold from settings, chosen by mode; used only to derive matchThreshold.
     */
    final int frameBudget;
    /**
     * Time of the last autofocus request, shared by the 3000 ms idle refocus and the 800 ms
     * low-score refocus.
     */
    long lastCheckTime;

    PalmFrameProcessor(PalmCaptureController owner) {
        PalmCaptureController ctl = owner;

        controller = owner;
        yuvFrame = null;

        matchStreak = 0;
        // For example, on API 31 or later in enroll mode this is 2 plus 1, so 3 stable frames are
        // needed at first.
        requiredStreak = Build.VERSION.SDK_INT >= 31 ? 2 : 1;
        if ("enroll".equals(ctl.mode)) {
            requiredStreak++;
        }


        frameBudget = "enroll".equals(ctl.mode) ? ctl.cameraSettings.getEnrollQualityThreshold() : ctl.cameraSettings.getVerifyQualityThreshold();
        // Integer division happens before the float scale: a budget of 80 gives (30 / 5 + 45) =
        // 51, kept as 51 above 5,000,000 pixels and truncated from 40.8 to 40 otherwise.
        matchThreshold = (int) (((frameBudget - 50) / 5 + 45) * ((ctl.maxPixels > 5000000) ? 1.0f : 0.8f));
        smoothedScore = 0;
        // Both timestamps start at construction, so the idle refocus cannot fire within the first
        // 3000 ms.
        lastFrameTime = lastCheckTime = System.currentTimeMillis();
    }


    @Override
    public void onPreviewFrame(byte[] data, int width, CameraController session) {
        Bitmap zoomedBitmap;
        // Nothing is done once the preview texture is released, the controller is stopped, or no
        // session was passed.
        if (controller.previewTexture.isReleased() || controller.stopped || session == null) {
            return;
        }

        // Runs on every frame where released is set, before the captureRunning check below, so
        // release is acted on even though frames are no longer analysed.
        if (controller.released) {
            if ("enroll".equals(controller.mode)) {
                controller.cameraSettings.isExtendedTemplate();
                // With three buffer entries counted per sample, 9 entries and an enroll count of 3
                // give 9 / 3 = 3, which starts enrollment.
                if (controller.frameBufferList.size() / 3 >= controller.cameraSettings.getEnrollCount()) {
                    // The extended-template variant passes the image format, thumbnail and preview
                    // data; the other passes the frameBuffers collection instead.
                    if (controller.cameraSettings.isExtendedTemplate()) {
                        new EnrollTask(
                                controller.context,
                                controller,
                                controller.rotationDegrees,
                                controller.imageFormat,
                                controller.thumbData,
                                controller.previewData,
                                controller.frameBufferList
                        ).execute();
                    } else {
                        new EnrollTask(
                                controller.context,
                                controller,
                                controller.rotationDegrees,
                                controller.frameBuffers,
                                controller.frameBufferList
                        ).execute();
                    }
                } else {
                    // Too few samples collected: the frame listener is notified with only the
                    // fourth flag set.
                    controller.frameListener.notifyProcessor(
                            null,
                            0,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false
                    );
                }
            } else if (controller.sensorOrientation > 1 && controller.activity.pendingCount() > 0) {
                // Reached outside enroll mode when sensorOrientation exceeds 1 and the activity
                // reports pending items; the argument choice mirrors the enroll branch.
                if (controller.cameraSettings.isExtendedTemplate()) {
                    new FingerprintTask(
                            controller.context,
                            controller,
                            controller.rotationDegrees,
                            controller.frameData,
                            controller.imageFormat,
                            controller.thumbData,
                            controller.frameBufferList
                    ).execute();
                } else {
                    new FingerprintTask(
                            controller.context,
                            controller,
                            controller.rotationDegrees,
                            controller.frameBuffers,
                            controller.frameBufferList
                    ).execute();
                }
            } else {
                // No task can run, so the sink is notified with only the fifth flag set.
                controller.frameProcessor.notifySink(
                        null,
                        0,
                        false,
                        false,
                        true,
                        false,
                        false
                );
            }
        }

        // After release sets captureRunning, later frames end here, so frame analysis stops.
        if (controller.captureRunning || controller.stopped) {
            return;
        }

        // Without an engine, error code -1012 goes to the listener in enroll mode or to the sink
        // otherwise, and the frame is dropped.
        if (controller.engine == null) {
            if ("enroll".equals(controller.mode)) {
                controller.frameListener.notifyProcessor(
                        null,
                        -1012,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false
                );
            } else {
                controller.frameProcessor.notifySink(
                        null,
                        -1012,
                        false,
                        false,
                        false,
                        false,
                        false
                );
            }
            return;
        }

        // Once elapsed seconds pass exposureTarget, both flags are set; this frame is still
        // analysed, and the next one goes through the released block above.
        if (controller.elapsedSeconds() > controller.exposureTarget) {
            controller.captureRunning = true;
            controller.released = true;
        }

        // torchFrames counts frames to skip after a focus request or a failed check; each skipped
        // frame uses up one.
        if (controller.torchFrames > 0) {
            controller.torchFrames--;
            return;
        }
        // focusStatus is a cooldown in frames that blocks the refocus requests below until it
        // reaches zero.
        if (controller.focusStatus > 0) {
            controller.focusStatus--;
        }
        // Any of these flags means a focus, flash, capture or analysis is already under way, so
        // the frame is ignored.
        if (controller.focusPending || controller.flashOn || controller.previewRunning || controller.mirrored) {

            return;
        }


        long t = System.currentTimeMillis();
        elapsedMs = t - this.lastFrameTime;
        PalmCaptureController c = controller;
        // lastFrameTime is not updated for a skipped frame, so elapsedMs keeps growing from the
        // last processed frame.
        if (c.captureState == PalmCaptureController.CaptureState.SUCCESS && this.elapsedMs < 50L) {
            // skip frames arriving faster than 50 ms once the light check has passed
        } else {
            this.lastFrameTime = t;
            // After 3000 ms with the light check passed, no stable streak and no cooldown,
            // autofocus is requested again and the next 10 frames are skipped.
            if (t - this.lastCheckTime > 3000L && c.captureState == PalmCaptureController.CaptureState.SUCCESS && this.matchStreak <= 0 && c.focusStatus <= 0) {
                c.focusLocked = false;
                c.focusPending = true;
                session.autoFocus(c.cameraCallback);
                this.lastCheckTime = t;
                controller.torchFrames = 10;
                SoundPlayer.playSound(SoundPlayer.focusingSound);
                controller.previewRunning = false;
            } else {
                // While the light check has not passed, each 750 ms of low light adds one skip
                // frame: 2000 ms adds 2, and the total is capped at 10.
                if (c.captureState != PalmCaptureController.CaptureState.SUCCESS && c.activity.getLowLightDuration() > 750) {
                    c.captureState = PalmCaptureController.CaptureState.FAIL;
                    c.torchFrames += (c.activity.getLowLightDuration() / 750);
                    if (controller.torchFrames > 10) {
                        controller.torchFrames = 10;
                    }

                    controller.cameraId = c.context.getResources().getString(StringIds.taltefen_message_2_debug_2);
                    controller.activity.showMessage(controller.cameraId);

                } else {

                    // Marks a frame as under analysis; each early exit below clears it again,
                    // except the capture path, which leaves it set.
                    c.previewRunning = true;
                    c.activity.setBusy(false);
                    int bitmapWidth = session.getPreviewSize().getWidth();
                    int bitmapHeight = session.getPreviewSize().getHeight();

                    // YuvImage takes the image format as its second argument, so the parameter
                    // named width is passed as the format; the real dimensions come from the
                    // session's preview size.
                    this.yuvFrame = new YuvImage(data, width, bitmapWidth, bitmapHeight, (int[]) null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The whole frame is compressed to JPEG at quality 100 and decoded back,
                    // giving a Bitmap the transform and measurement calls accept.
                    this.yuvFrame.compressToJpeg(new Rect(0, 0, bitmapWidth, bitmapHeight), 100, baos);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());


                    // Rotation is passed divided by 180, so a rotation of 90 gives 0.5.
                    if (controller.rotation != 0) {

                        zoomedBitmap = controller.transformBitmap(
                                bitmap,
                                bitmap.getWidth(),
                                bitmap.getHeight(),
                                (controller.rotation / 180.0f),
                                0.5f,
                                0.5f,
                                0.0f,
                                0.0f,
                                0.0f,
                                0.0f);
                    } else {
                        zoomedBitmap = bitmap;
                    }

                    // One byte per pixel of the possibly rotated bitmap; extractPixels receives it
                    // before detectFingerRegion reads it.
                    byte[] buffer = new byte[(zoomedBitmap.getWidth() * zoomedBitmap.getHeight())];
                    byte[] extraBuffer = null;
                    PalmCaptureController cc = controller;
                    // The metering weights used here were set from the previous frame's brightness
                    // further down.
                    cc.extractPixels(zoomedBitmap, extraBuffer, buffer, cc.meteringWeightA, cc.meteringWeightB, cc.meteringWeightC, false, controller.rotationDegrees > 500);

                    int[] outRegion = new int[1];
                    // outRegion receives one value, which is forwarded to setQuality on success.
                    if (!controller.detectFingerRegion(zoomedBitmap.getWidth(), zoomedBitmap.getHeight(), buffer, outRegion)) {

                        controller.cameraId = controller.context.getResources().getString(StringIds.taltefen_message_2_debug_2_palm);
                        controller.activity.showMessage(controller.cameraId);
                        controller.previewRunning = false;
                        controller.activity.setFingerColor(true, false);
                        return;
                    }
                    controller.activity.setQuality(outRegion[0]);

                    controller.activity.runOnUiThread(new PalmRefreshTask(this));

                    float score_1 = controller.activity.getRotationAngle();
                    // The activity's angle is negated unless rotationDegrees exceeds 500.
                    float score_2 = controller.rotationDegrees > 500 ? score_1 : -score_1;

                    controller.focusPoint[0] = 0.5f;
                    controller.focusPoint[1] = 0.5f;
                    // A density of 2 gives 1 / 2 - 1 = -0.5 for both axes; a density of 1 gives 0.
                    float hwZoom = ((1.0f / controller.density) - 1.0f);
                    zoomedBitmap = controller.transformBitmap(zoomedBitmap, zoomedBitmap.getWidth(),
                            zoomedBitmap.getHeight(), (score_2 / 180.0f),
                            controller.focusPoint[0],
                            controller.focusPoint[1],
                            0.0f,
                            0.0f,
                            hwZoom,
                            hwZoom);

                    PalmCaptureController cc2 = controller;
                    cc2.brightness = cc2.measureRegionBrightness(yuvFrame, zoomedBitmap, "palm");

                    cc2.lastBrightness = cc2.brightness;
                    // A brightness of 100 gives (100 + 140) / 2 = 120 for all three weights, used
                    // by extractPixels on the next frame.
                    cc2.meteringWeightA = (cc2.lastBrightness + 140) / 2;
                    cc2.meteringWeightB = cc2.meteringWeightA;
                    cc2.meteringWeightC = cc2.meteringWeightB;
                    // The stability gate applies only once an earlier frame has set captureState
                    // to SUCCESS.
                    if (cc2.captureState == PalmCaptureController.CaptureState.SUCCESS) {
                        int stab = cc2.computeStability(yuvFrame);
                        // The requirement eases as frames arrive more slowly: 200 ms gives 80 - 4
                        // = 76, and 550 ms or more is clamped to 70.
                        int required = 80 - ((int) elapsedMs / 50);
                        if (required < 70) {
                            required = 70;
                        }

                        if (stab >= required) {
                            matchStreak++;
                            if (matchStreak > requiredStreak) {
                                matchStreak = requiredStreak;
                            }
                        } else {
                            matchStreak--;
                            if (matchStreak < 0) {
                                matchStreak = 0;
                            }
                        }

                        // Until the streak is long enough, one frame is skipped and the user sees
                        // the hold-still message.
                        if (matchStreak < requiredStreak) {

                            controller.torchFrames = 1;
                            controller.previewRunning = false;
                            controller.cameraId = controller.context.getResources().getString(StringIds.taltefen_message_2_debug_2);
                            controller.activity.showMessage(controller.cameraId);
                            controller.activity.setFingerColor(false, false);
                            return;
                        }

                        // After the first full streak, a requirement of 3 drops to 2 for later
                        // frames.
                        requiredStreak = Math.min(2, requiredStreak);
                    }

                    // When the light check is active, passing timeoutMs forces SUCCESS; before
                    // that, each frame that has not succeeded only adjusts the flash.
                    if (!controller.cameraSettings.isLightCheckDisabled() && controller.activity.lightCheckEnabled) {

                        float elapsed = controller.activity.elapsedMillis();
                        if (elapsed > controller.timeoutMs) {
                            controller.captureState = PalmCaptureController.CaptureState.SUCCESS;
                        } else if (controller.captureState != PalmCaptureController.CaptureState.SUCCESS) {
                            controller.updateFlashByBrightness(session, controller.activity.getLowLightDuration());
                            controller.previewRunning = false;
                            return;
                        }
                    } else {
                        controller.captureState = PalmCaptureController.CaptureState.SUCCESS;
                    }

                    // The last argument is 2 when rotationDegrees exceeds 500 and 1 otherwise, as
                    // in the later measurement calls.
                    if (!controller.isExposureAcceptable(yuvFrame, zoomedBitmap,
                            (controller.rotationDegrees > 500 ? 2 : 1))) {

                        matchStreak--;
                        if (matchStreak < 0) {
                            matchStreak = 0;
                        }
                        controller.cameraId = controller.context.getResources().getString(StringIds.taltefen_message_2_debug_3);
                        controller.activity.showMessage(controller.cameraId);
                        controller.previewRunning = false;
                        controller.activity.setFingerColor(true, false);
                        return;
                    }

                    PalmCaptureController cc3 = controller;
                    int score = cc3.checkPalmGuideLine(yuvFrame, zoomedBitmap, controller.rotationDegrees > 500 ? 2 : 1);

                    int threshold;
                    // Verify mode uses four fifths of the base: 51 gives 204 / 5 = 40.
                    if ("enroll".equals(controller.mode)) {
                        threshold = matchThreshold;
                    } else {
                        threshold = (matchThreshold * 4) / 5;
                    }

                    // A low guide-line score lowers the streak but does not return; the composite
                    // update below is skipped and the current smoothed score is still tested.
                    if (score < threshold) {
                        matchStreak--;
                        if (matchStreak < 0) {
                            matchStreak = 0;
                        }
                        controller.activity.setFingerColor(true, false);
                        controller.cameraId = controller.context.getResources().getString(StringIds.taltefen_message_2_debug_2_palm);
                    }

                    controller.cameraId = controller.context.getResources().getString(StringIds.taltefen_message_2_debug_4_palm);
                    controller.activity.showMessage(controller.cameraId);

                    int smoothedAverage = 0;
                    if (score >= threshold) {

                        // Indices 0 and 1 select the two measurements that are averaged below.
                        int fingerLeft = cc3.measureFingerQuality(yuvFrame, zoomedBitmap, 0, controller.rotationDegrees > 500 ? 2 : 1);
                        int fingerRight = cc3.measureFingerQuality(yuvFrame, zoomedBitmap, 1, controller.rotationDegrees > 500 ? 2 : 1);

                        int fingerAvg = fingerLeft;
                        // When both are positive they are averaged, for example 60 and 70 give 65;
                        // otherwise the smaller one is used, so 60 and -1 give -1.
                        if (fingerLeft > 0 && fingerRight > 0) {
                            fingerAvg = (fingerLeft + fingerRight) / 2;
                        } else {
                            int fingerMin = fingerLeft;
                            if (fingerLeft > fingerRight) {
                                fingerMin = fingerRight;
                            }
                            fingerAvg = fingerMin;
                        }
                        // weighted mix of finger (boosted by 20%) and palm scores, then smoothed over frames
                        int compositeScore = ((fingerAvg > 0 ? ((fingerAvg * 12) / 10) : fingerAvg) * 3 + score * 2) / 5;
                        int previousScore = smoothedScore;
                        if (compositeScore >= 0) {
                            // The previous average has weight two: a previous 30 and a composite
                            // 66 (from a finger value of 65 boosted to 78 and a score of 50) give
                            // (60 + 66) / 3 = 42.
                            smoothedAverage = (previousScore * 2 + compositeScore) / 3;
                        } else {
                            smoothedAverage = previousScore / 2;
                        }
                        smoothedScore = smoothedAverage;
                        // From here smoothedAverage holds the raw composite for this frame, or 0
                        // when the guide-line score was too low, for use in the capture branch.
                        smoothedAverage = compositeScore;
                    }
                    int currentScore = smoothedScore;

                    // With a base of 51, capture needs 56, or only 51 while focus is locked.
                    if (currentScore >= matchThreshold + 5 || (controller.focusLocked && currentScore >= matchThreshold)) {
                        controller.activity.setBusy(true);
                        controller.flashOn = true;
                        controller.activity.setFingerColor(false, true);
                        controller.activity.showMessage(controller.context.getResources().getString(StringIds.taltefen_message_2_debug_5));
                        // The preview listener is removed before takePicture so no more frames are
                        // analysed; PalmFrameListener receives the picture.
                        session.setPreviewListener(null);
                        session.takePicture(new PalmFrameListener(this));
                        smoothedScore = smoothedAverage;
                        // A locked focus with a composite of at least (51 + 100) / 2 = 75 sets a
                        // 10-frame cooldown; otherwise none.
                        controller.focusStatus = (controller.focusLocked && smoothedAverage >= (matchThreshold + 100) / 2) ? 10 : 0;
                        matchStreak = 0;
                        return;
                    }

                    // score still too low: re-trigger autofocus at most every 800 ms
                    if (controller.focusStatus <= 0 && System.currentTimeMillis() - lastCheckTime > 800L) {
                        // The 10 skipped frames give autofocus time to settle before scoring
                        // resumes.
                        controller.focusLocked = false;
                        controller.focusPending = true;
                        session.autoFocus(controller.cameraCallback);
                        controller.torchFrames = 10;
                        SoundPlayer.playSound(SoundPlayer.focusingSound);
                        lastCheckTime = System.currentTimeMillis();
                    }
                    // Clearing this lets the next preview frame be analysed.
                    controller.previewRunning = false;
                }
            }
        }

    }
}
