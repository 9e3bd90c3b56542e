/*
 * Turns each camera preview frame into a finger capture decision for the FingerPreview it is built
 * with, and reads and writes that object's flags, counters and poses throughout. Once the preview
 * is marked released, each frame first starts an EnrollTask or FingerprintTask, or reports that
 * there are too few buffers. Otherwise a frame passes through frame-skip, throttle, autofocus and
 * timeout gates before it is decoded to a Bitmap. The frame is then checked for a finger and
 * scored over several rotation modes and poses, and the scores are smoothed against a threshold. A
 * high enough score detaches this listener and takes a picture, and a low one may trigger
 * autofocus.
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
 * Preview callback whose fields persist across frames: a hit counter, two smoothed scores and two
 * timestamps, with a score threshold fixed at construction.
 */
class FingerFrameProcessor implements CameraController.PreviewListener {
  /**
   * Both fields hold the same FingerPreview reference. The frame logic reads and writes through
   * outer.
   */
  final FingerPreview outer;
  final FingerPreview preview;

  FingerFrameProcessor(FingerPreview preview) {
    this.outer = preview;
    this.preview = preview;
    this.yuvImage = null;
    this.consecutiveHits = 0;
    // Caps consecutiveHits, and so the number of finger frames in a row needed before scoring: 3
    // on API 31 and later, 2 below.
    if (Build.VERSION.SDK_INT >= 31) {
      maxHits = 3;
    } else {
      maxHits = 2;
    }
    if ("enroll".equals(preview.mode)){
      baseLevel = preview.cameraSettings.getEnrollQualityThreshold();
    } else {
      baseLevel = preview.cameraSettings.getVerifyQualityThreshold();
    }
    int adj = 50;
    int base = 55;
    if (1 == preview.cameraType) {
      base = 65;
    }
    // The setting moves the base in integer steps of 5. Frames with 5,000,000 pixels or fewer
    // scale the result by 0.8. Example: base 55 and a quality setting of 75 give 55 + 25/5 = 60,
    // which becomes 48 on the smaller frame.
    threshold = (int) ((base + (baseLevel - adj) / 5) * (preview.maxPixels > 5000000 ? 1.0f : 0.8f));
    smoothedScore = 0;
    smoothedScoreAlt = 0;
    lastFrameTime = System.currentTimeMillis();
    // Both timers start at construction, so the first autofocus timeout counts from here.
    lastCaptureTime = lastFrameTime;
    legacyLayout = preview.cameraSettings.isFastPath();
  }

  /**
   * Taken from isFastPath(). It changes which camera types and rotationDegrees values select the
   * narrow and wide scoring passes.
   */
  final boolean legacyLayout;
  /**
   * Allocated on the first SUCCESS frame at a quarter of that frame's pixel count and reused after
   * that, so its size follows the first frame's dimensions.
   */
  private byte[] fingerMask;
  /**
   * Holds the latest frame so measureRegionBrightness can sample it after the Bitmap is made.
   */
  YuvImage yuvImage;
  final int threshold;
  final int baseLevel;
  /**
   * Rises by one on each finger frame and falls by one on each frame without a finger, clamped to
   * 0..maxHits.
   */
  int consecutiveHits;
  int maxHits;
  /**
   * Despite the name, this stores the time autofocus was last triggered. The 3000/5000 ms and
   * 800/3000 ms autofocus timeouts measure from it.
   */
  long lastCaptureTime;
  /**
   * Used only to drop SUCCESS-state frames that arrive within 50 ms of the previous one.
   */
  long lastFrameTime;
  /**
   * Running averages of the narrow and wide rotation scores. Each new score gets one third of the
   * weight.
   */
  int smoothedScore;
  int smoothedScoreAlt;



  @Override
  public void onPreviewFrame(byte[] frame, int imageFormat, CameraController cameraController) {
    Bitmap prepareBitmap;
    // Nothing runs once the preview texture is released or the preview is stopped.
    if (!outer.previewTexture.isReleased() && !outer.stopped) {
      if (cameraController != null) {
        // After release, each frame starts a task or reports an error. It then returns at the
        // captureRunning check below.
        if (outer.released) {
          if ("enroll".equals(outer.mode)) {
            if (1 == outer.cameraType) {

              // Camera type 1 counts one buffer per enrollment sample, and other types count two.
              // Example: with an enroll count of 3, other types need 6 buffers.
              if (( outer.frameBufferList.size() / 1) >= outer.cameraSettings.getEnrollCount()) {
                if (outer.cameraSettings.isExtendedTemplate()) {
                  new EnrollTask(outer.context, outer, outer.rotationDegrees, outer.imageFormat, outer.thumbData, outer.previewData, outer.frameBufferList).execute(new Void[0]);
                } else {
                  new EnrollTask(outer.context, outer, outer.rotationDegrees, outer.frameBuffers, outer.frameBufferList).execute(new Void[0]);
                }
              } else {
                // Too few buffers: the frame listener is notified with no data instead of starting
                // enrollment.
                outer.frameListener.notifyProcessor(null, 0, false, true, false, false, false, false);
              }
            } else if (( outer.frameBufferList.size() / 2) >= outer.cameraSettings.getEnrollCount()) {
              if (outer.cameraSettings.isExtendedTemplate()) {
                new EnrollTask(outer.context, outer, outer.rotationDegrees, outer.imageFormat, outer.thumbData, outer.previewData, outer.frameBufferList).execute(new Void[0]);
              } else {
                new EnrollTask(outer.context, outer, outer.rotationDegrees, outer.frameBuffers, outer.frameBufferList).execute(new Void[0]);
              }
            } else {
              outer.frameListener.notifyProcessor(null, 0, false, true, false, false, false, false);
            }
          } else if (outer.requiredFrames <= 1 || outer.activity.pendingCount() <= 0) {
            outer.frameProcessor.notifySink(null, 0, false, false, true, false, false);
          } else if (outer.cameraSettings.isExtendedTemplate()) {

            new FingerprintTask(outer.context, outer, outer.rotationDegrees, outer.frameData, outer.imageFormat, outer.thumbData, outer.frameBufferList).execute(new Void[0]);
          } else {
            new FingerprintTask(outer.context, outer, outer.rotationDegrees, outer.frameBuffers, outer.frameBufferList).execute(new Void[0]);
          }
        }
        if (outer.captureRunning || outer.stopped) {
          return;
        }
        if (outer.engine == null) {
          if ("enroll".equals(outer.mode)) {
            outer.frameListener.notifyProcessor(null, -1012, false, false, false, false, false, false);
            return;
          } else {
            outer.frameProcessor.notifySink(null, -1012, false, false, false, false, false);
            return;
          }
        }
        // Once the elapsed time passes exposureTarget, both flags are set. Later frames then take
        // the released path above and stop at the captureRunning check.
        if (outer.elapsedSeconds() > outer.exposureTarget) {
          outer.captureRunning = true;
          outer.released = true;
        }
        // torchFrames is a frame-skip budget: each frame spends one and is dropped. Autofocus sets
        // it to 10, and a failed quality check sets it to 2.
        if (outer.torchFrames > 0) {
          outer.torchFrames--;
          return;
        }
        if (outer.focusStatus > 0) {
          outer.focusStatus--;
        }
        // While focusing, flashing or a picture is pending, or while a previous frame is still
        // processing, new frames are dropped.
        if (outer.focusPending || outer.flashOn || outer.previewRunning || outer.mirrored) {
          return;
        }
        long nowStamp = System.currentTimeMillis();
        if (outer.captureState == FingerPreview.CaptureState.SUCCESS && nowStamp - lastFrameTime < 50) {
          return;
        }
        lastFrameTime = nowStamp;
        // With no autofocus for 5000 ms (3000 ms if autoFocusEnabled is false), a refocus starts,
        // but only in SUCCESS state with no recent hits and no focus cooldown.
        if (nowStamp - lastCaptureTime > (outer.autoFocusEnabled ? 5000 : 3000)) {
          outer.autoFocusEnabled = false;
          if (outer.captureState == FingerPreview.CaptureState.SUCCESS && consecutiveHits <= 0 && outer.focusStatus <= 0) {
            outer.focusLocked = false;
            outer.focusPending = true;
            cameraController.autoFocus(outer.cameraCallback);
            lastCaptureTime = nowStamp;
            outer.torchFrames = 10;
            SoundPlayer.playSound(SoundPlayer.focusingSound);
            outer.previewRunning = false;
            return;
          }
        }
        // Outside SUCCESS, each 750 ms of elapsed activity time adds one skipped frame, up to 10.
        // Example: 3000 ms adds 4.
        if (outer.captureState != FingerPreview.CaptureState.SUCCESS && outer.activity.elapsedMillis() > 750) {
          outer.captureState = FingerPreview.CaptureState.FAIL;
          outer.torchFrames += outer.activity.elapsedMillis() / 750;
          if (outer.torchFrames > 10) {
            outer.torchFrames = 10;
          }
          outer.statusMessage = outer.context.getResources().getString(StringIds.taltefen_message_2_debug_2);
          outer.activity.showMessage(outer.statusMessage);
          return;
        }
        // previewRunning marks this frame as in progress. Every early return below clears it
        // again.
        outer.previewRunning = true;
        outer.activity.setBusy(false);
        int fw = cameraController.getPreviewSize().getWidth();
        int fh = cameraController.getPreviewSize().getHeight();
        // The raw preview bytes are wrapped as a YuvImage and encoded to a JPEG at quality 100,
        // then decoded back into a Bitmap for the Bitmap-based helpers.
        yuvImage = new YuvImage(frame, imageFormat, fw, fh, null);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        Rect rect = new Rect(0, 0, fw, fh);
        yuvImage.compressToJpeg(rect, 100, bo);
        prepareBitmap = BitmapFactory.decodeByteArray(bo.toByteArray(), 0, bo.size());
        if (outer.rotation != 0) {
          prepareBitmap = outer.flipBitmap(prepareBitmap, true, true);}

        if (outer.captureState == FingerPreview.CaptureState.SUCCESS) {
          float scaleX = outer.density;
          float scaleY = outer.density;
          int dstW = (int) (fw * scaleX);
          int dstH = (int) (fh * scaleY);
          // Centering offsets for the density-scaled image: half the growth in width when the crop
          // axis is 1, otherwise half the growth in height. Example: density 1.5 and a width of
          // 640 give dstW 960, fi 160 and ax 0.25.
          float fi = 1 == outer.cameraSettings.getCropAxis() ? ((float) (dstW - fw)) / 2.0f : ((float) (dstH - fh)) * 0.5f;
          float fj = ((float) (dstH - fh)) / 2.0f;
          float ax = fi / ((float) fw);
          float ay = fj / ((float) fh);
          Bitmap resized = outer.transformBitmap(prepareBitmap, dstW, dstH, 0.0f, outer.focusPoint[0], outer.focusPoint[1], ax, ay, 0.0f, 0.0f);
          int fmW = resized.getWidth();
          int fmH = resized.getHeight();
          byte[] grayBuf = null;
          // Only camera type 2 gets a grayscale buffer. processFingerFrame receives null for other
          // types.
          if (2 == outer.cameraType) {
            grayBuf = new byte[fmW * fmH];
          }
          int rgbLen = fmW * fmH;
          byte[] rgbBuf = new byte[rgbLen * 3];
          outer.extractPixels(resized, rgbBuf, grayBuf, outer.meteringWeightA, outer.meteringWeightB, outer.meteringWeightC, false, outer.rotationDegrees > 5);

          boolean hasFinger;
          int[] fingerScore = new int[1];
          if (fingerMask == null) {
            fingerMask = new byte[rgbLen / 4];
          }
          // needsRetry is cleared before detection. If detection sets it, the finger score becomes
          // the absolute finger offset, and the rotation scores later drop to 80%.
          outer.needsRetry = false;
          if (1 == outer.cameraType) {
            hasFinger = outer.processFingerFrameFallback(fmW, fmH, rgbBuf, fingerMask, fingerScore);
          } else {
            hasFinger = outer.processFingerFrame(fmW, fmH, rgbBuf, grayBuf, fingerMask, fingerScore);
          }
          resized.recycle();
          if (outer.needsRetry == true) {
            fingerScore[0] = Math.abs((int) outer.activity.getFingerOffset());
          }
          int prev = consecutiveHits;
          if (hasFinger) {
            consecutiveHits = prev + 1;
            if (consecutiveHits > maxHits) {
              consecutiveHits = maxHits;
            }
          } else {
            consecutiveHits = prev - 1;
            if (consecutiveHits < 0) {
              consecutiveHits = 0;
            }
          }
          // Without a finger, the frame ends here with a finger prompt. The hit counter has
          // already gone down by one.
          if (!hasFinger) {
            outer.statusMessage = outer.context.getResources().getString(StringIds.taltefen_message_2_debug_2_finger);
            outer.activity.showMessage(outer.statusMessage);
            outer.previewRunning = false;
            outer.activity.setFingerColor(true, false);
            return;
          }
          outer.activity.setQuality(fingerScore[0]);
          outer.activity.runOnUiThread(new ScanUpdateRunnable(this));
        }
        prepareBitmap = outer.rotateAndScale(prepareBitmap, outer.activity.getQuality(), outer.density);
        outer.brightnessSample = outer.measureRegionBrightness(yuvImage, prepareBitmap, "finger");
        outer.focusStart = outer.brightnessSample;
        // In SUCCESS state, the frame goes on to scoring only when quality is at most 0.1 and
        // consecutiveHits has reached maxHits. After the first pass, maxHits stays at most 2.
        label7:
        {
          if (outer.captureState == FingerPreview.CaptureState.SUCCESS) {
            boolean lowQuality = outer.quality > 0.1f;
            if (!lowQuality) {
              if (consecutiveHits >= maxHits) {
                maxHits = Math.min(2, maxHits);
                outer.activity.setFingerColor(false, false);
                break label7;
              }
            }
            // A failed check skips the next 2 frames. The message depends on whether quality was
            // above 0.1.
            outer.torchFrames = 2;
            outer.previewRunning = false;
            outer.statusMessage = outer.context.getResources().getString(lowQuality ? StringIds.taltefen_message_2_debug_2 : StringIds.taltefen_message_2_debug_2_finger);
            outer.activity.showMessage(outer.statusMessage);
            outer.activity.setFingerColor(true, false);
            return;
          }
        }
        // State becomes SUCCESS when settings are locked, auto mode is off, the focus score beats
        // focusThreshold, or the camera is type 1. Otherwise a frame not already in SUCCESS only
        // adjusts the flash.
        if (outer.cameraSettings.isLocked() || !outer.activity.autoMode) {
          outer.captureState = FingerPreview.CaptureState.SUCCESS;
        } else if (outer.activity.getFocusScore() > outer.focusThreshold) {
          outer.captureState = FingerPreview.CaptureState.SUCCESS;
        } else if (1 == outer.cameraType) {
          outer.captureState = FingerPreview.CaptureState.SUCCESS;
        } else if (outer.captureState != FingerPreview.CaptureState.SUCCESS) {
          outer.updateFlashByBrightness(cameraController, outer.activity.elapsedMillis());
          outer.previewRunning = false;
          return;
        }
        outer.statusMessage = outer.context.getResources().getString(StringIds.taltefen_message_2_debug_4_finger);
        outer.activity.showMessage(outer.statusMessage);
        // angleVal is 7 when rotationDegrees exceeds 5, and 2 otherwise. The wide pass uses
        // angleVal + 1 for its mode searches.
        int angleVal = outer.rotationDegrees > 5 ? 7 : 2;
        int usePrimary = legacyLayout ? (1 == outer.cameraType || outer.rotationDegrees % 5 == 2) ? 1 : 0 : (1 == outer.cameraType || 2 == outer.cameraType) ? 1 : 0;
        int scoreNarrow = 0;
        if (usePrimary != 0) {
          // Try further modes and poses until one scores at least 100.
          scoreNarrow = outer.scoreRotation(prepareBitmap, angleVal, 1, outer.primaryPose[0], outer.primaryPose[1], outer.primaryPose[2]);
          // Negative scores count as 0. Each mode is tried only while the best is below 100, and
          // only a higher score replaces the best.
          if (scoreNarrow <= 0) {
            scoreNarrow = 0;
          }
          if (scoreNarrow < 100) {
            int scoreAlt = outer.scoreRotation(prepareBitmap, angleVal, 0, outer.primaryPose[0], outer.primaryPose[1], outer.primaryPose[2]);
            if (scoreNarrow < scoreAlt) {
              scoreNarrow = scoreAlt;
            }
          }
          if (scoreNarrow < 100) {
            int scoreAlt = outer.scoreRotation(prepareBitmap, angleVal, 2, outer.primaryPose[0], outer.primaryPose[1], outer.primaryPose[2]);
            if (scoreNarrow < scoreAlt) {
              scoreNarrow = scoreAlt;
            }
          }
          if (scoreNarrow < 100) {
            int scoreAlt = outer.scoreRotation(prepareBitmap, angleVal, -1, outer.primaryPose[0], outer.primaryPose[1], outer.primaryPose[2]);
            if (scoreNarrow < scoreAlt) {
              scoreNarrow = scoreAlt;
            }
          }
          if ((float) 100 > (float) scoreNarrow) {
            // Fallback pose: x and y are halved, and z moves halfway toward 1. Its score counts
            // only when it is at least 95, and then at 60%: 120 becomes 72. The pose is saved only
            // if that beats the current best.
            float tx = outer.primaryPose[0] / 2.0f;
            float ty = outer.primaryPose[1] / 2.0f;
            float tz = (outer.primaryPose[2] + 1.0f) / 2.0f;
            int scoreMid = outer.scoreRotation(prepareBitmap, angleVal, 1, tx, ty, tz);
            int scoreHalf = scoreMid >= 95 ? (scoreMid * 6) / 10 : 0;
            if (scoreNarrow < scoreHalf) {
              outer.primaryPose[0] = tx;
              outer.primaryPose[1] = ty;
              outer.primaryPose[2] = tz;
              scoreNarrow = scoreHalf;
            }
            if ((float) 100 > (float) scoreNarrow) {
              // Last resort is the centered pose (0, 0, 1). Its score needs at least 100 and is
              // also cut to 60%: 100 becomes 60.
              int scoreCenter = outer.scoreRotation(prepareBitmap, angleVal, 1, 0.0f, 0.0f, 1.0f);
              int scoreCenterHalf = scoreCenter >= 100 ? (int) ((scoreCenter * 6) / 10) : 0;
          if (scoreNarrow < scoreCenterHalf) {
            outer.primaryPose[0] = 0.0f;
            outer.primaryPose[1] = 0.0f;
            outer.primaryPose[2] = 1.0f;
            scoreNarrow = scoreCenterHalf;
          }
            }
          }
        }
        int scoreWide = 0;
        // The wide pass runs only for camera type 2, and in legacy layout only when
        // rotationDegrees % 5 is 3. It tries one more mode (-2) than the narrow pass.
        if (legacyLayout ? 2 == outer.cameraType && outer.rotationDegrees % 5 == 3 : 2 == outer.cameraType) {
          int coarseStep = angleVal + 1;
          scoreWide = outer.scoreRotation(prepareBitmap, coarseStep, 1, outer.secondaryPose[0], outer.secondaryPose[1], outer.secondaryPose[2]);
          if (scoreWide <= 0) {
            scoreWide = 0;
          }
          if (scoreWide < 100 ) {
            int scoreAlt = outer.scoreRotation(prepareBitmap, coarseStep, 0, outer.secondaryPose[0], outer.secondaryPose[1], outer.secondaryPose[2]);
            if (scoreWide < scoreAlt) {
              scoreWide = scoreAlt;
            }
          }
          if (scoreWide < 100) {
            int scoreAlt = outer.scoreRotation(prepareBitmap, coarseStep, 2, outer.secondaryPose[0], outer.secondaryPose[1], outer.secondaryPose[2]);
            if (scoreWide < scoreAlt) {
              scoreWide = scoreAlt;
            }
          }
          if (scoreWide < 100) {
            int scoreAlt = outer.scoreRotation(prepareBitmap, coarseStep, -1, outer.secondaryPose[0], outer.secondaryPose[1], outer.secondaryPose[2]);
            if (scoreWide < scoreAlt) {
              scoreWide = scoreAlt;
            }
          }
          if (scoreWide < 100) {
            int scoreAlt = outer.scoreRotation(prepareBitmap, coarseStep, -2, outer.secondaryPose[0], outer.secondaryPose[1], outer.secondaryPose[2]);
            if (scoreWide < scoreAlt) {
              scoreWide = scoreAlt;
            }
          }
          // The same fallback poses as the narrow pass, saved into secondaryPose. These scoring
          // calls use angleVal.
          if ((float) 100 > (float) scoreWide) {
            float tx = outer.secondaryPose[0] / 2.0f;
            float ty = outer.secondaryPose[1] / 2.0f;
            float tz = (outer.secondaryPose[2] + 1.0f) / 2.0f;
            int scoreMid = outer.scoreRotation(prepareBitmap, angleVal, 1, tx, ty, tz);
            int scoreHalf = scoreMid >= 95 ? (scoreMid * 6) / 10 : 0;
            if (scoreWide < scoreHalf) {
              outer.secondaryPose[0] = tx;
              outer.secondaryPose[1] = ty;
              outer.secondaryPose[2] = tz;
              scoreWide = scoreHalf;
            }
            if ((float) 100 > (float) scoreWide) {
              int scoreCenter = outer.scoreRotation(prepareBitmap, angleVal, 1, 0.0f, 0.0f, 1.0f);
              int scoreCenterHalf = scoreCenter >= 100 ? (int) ((scoreCenter * 6) / 10) : 0;
              if (scoreWide < scoreCenterHalf) {
                outer.secondaryPose[0] = 0.0f;
                outer.secondaryPose[1] = 0.0f;
                outer.secondaryPose[2] = 1.0f;
                scoreWide = scoreCenterHalf;
              }
            }
          }
        }
        int scoreVal;
        if (1 == outer.cameraType) {
          if (outer.needsRetry) {
            scoreNarrow = scoreNarrow * 8 / 10;
          }
          if (scoreNarrow >= 0) {
            // Example: a previous average of 90 and a new score of 120 give (180 + 120) / 3 = 100.
            smoothedScore = ((smoothedScore * 2) + scoreNarrow) / 3;
          } else {
            smoothedScore = smoothedScore / 2;
          }
          scoreVal = smoothedScore;
        } else {
          if (outer.needsRetry) {
            scoreNarrow = scoreNarrow * 8 / 10;
            scoreWide = scoreWide * 8 / 10;
          }
          // rotationDegrees % 5 == 2 selects the narrow pass. Any other value selects the wide
          // pass. Both averages update on every frame.
          if (outer.rotationDegrees % 5 == 2) {
            scoreVal = scoreNarrow;
          } else {
            scoreVal = scoreWide;
          }
          if (scoreVal >= 0) {
            smoothedScore = ((smoothedScore * 2) + scoreNarrow) / 3;
            smoothedScoreAlt = ((smoothedScoreAlt * 2) + scoreWide) / 3;
          } else {
            smoothedScore = smoothedScore / 2;
            smoothedScoreAlt = smoothedScoreAlt / 2;
          }
          scoreVal = outer.rotationDegrees % 5 == 2 ? smoothedScore : smoothedScoreAlt;
        }
        // Hysteresis: below threshold the frame always fails. Between threshold and threshold + 4
        // it passes only when focus is locked. Example: with threshold 60, a score of 62 needs
        // focusLocked.
        if (scoreVal < threshold + 5 && (!outer.focusLocked || scoreVal < threshold)) {
          // Refocus needs the cooldown to be used up and 800 ms since the last autofocus (3000 ms
          // when autoFocusEnabled is true). Each refocus skips 10 frames.
          if (outer.focusStatus <= 0 && System.currentTimeMillis() - lastCaptureTime > (outer.autoFocusEnabled ? 3000 : 800)) {
            outer.autoFocusEnabled = false;
            outer.focusLocked = false;
            outer.focusPending = true;
            cameraController.autoFocus(outer.cameraCallback);
            outer.torchFrames = 10;
            SoundPlayer.playSound(SoundPlayer.focusingSound);
            lastCaptureTime = System.currentTimeMillis();
          }
          outer.previewRunning = false;
          return;
        }
        // Capture path: flashOn and removing the listener stop further frame processing before
        // takePicture hands off to ScanFrameCallback.
        outer.activity.setBusy(true);
        outer.flashOn = true;
        outer.activity.setFingerColor(false, true);
        outer.activity.showMessage(outer.context.getResources().getString(StringIds.taltefen_message_2_debug_5));
        cameraController.setPreviewListener(null);
        ScanFrameCallback scanCallback = new ScanFrameCallback(this);
        cameraController.takePicture(scanCallback);
        // The averages restart from this frame's raw scores, so the next attempt is not pulled
        // toward older frames.
        smoothedScore = scoreNarrow;
        smoothedScoreAlt = scoreWide;
        // A locked focus with a strong score sets a 10-frame autofocus cooldown. Example: with
        // threshold 60, the cutoff is (60 + 100) / 2 = 80.
        outer.focusStatus = (!outer.focusLocked || scoreVal < (threshold + 100) / 2) ? 0 : 10;
        consecutiveHits = 0;
      }
    }
  }
}
