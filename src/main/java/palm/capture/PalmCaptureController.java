package palm.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.SurfaceHolder;

import app.res.StringIds;
import app.ticket.TicketData;
import taltefen.TimingData;

import com.belrenix.taltefen.aeroxsdk.enroll.EnrollTask;
import com.belrenix.taltefen.aeroxsdk.enroll.FingerprintTask;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenPalmCameraActivity;
import com.belrenix.taltefen.aeroxsdk.view.CameraSurfaceView;
import com.belrenix.taltefen.aeroxsdk.view.CameraTextureView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class PalmCaptureController extends CameraCaptureBase {
    /**
     * Same object as the constructor's param; toasts, progress steps, rotation angle, light level,
     * scale and capture index all come from it.
     */
    TaltefenPalmCameraActivity activity;
    /**
     * While false, CaptureTask recycles its cropped bitmap once all of its frames have been
     * captured; resetFlags clears it.
     */
    private boolean keepBitmap;
    /**
     * Grayscale buffer of the previous computeStability crop; it stays null until the first call,
     * which is why that call returns 0.
     */
    private byte[] previousFrame;
    /**
     * Allocated at the patch size on the first measureFingerQuality call and reused by later
     * calls.
     */
    private byte[] fingerBuffer;
    int brightness;
    int lastBrightness;
    /**
     * Multiplies the box side in measureRegionBrightness and roiW in captureData, so 1.0 leaves
     * both sizes unchanged.
     */
    float scaleFactor = 1.0F;
    /**
     * Focus coordinates: captureFrameData passes captureWidth * 0.6 to engine, and captureData
     * divides captureHeight and captureWidth by the activity scale into focusX and focusY, swapped
     * relative to their names.
     */
    float captureWidth;
    float captureHeight;

    /**
     * param has to be a Context that is also the activity type, because it is cast to both; any
     * other object throws ClassCastException here.
     */
    public PalmCaptureController(Object param, CameraSurfaceView surfaceView, TicketData ticketData) {
        super((Context)param, surfaceView, ticketData);
        activity = (TaltefenPalmCameraActivity)param;
        this.resetFlags();
    }

    /**
     * Texture-view counterpart of the constructor above, with the same casting rule for param.
     */
    public PalmCaptureController(Object param, CameraTextureView textureView, TicketData ticketData) {
        super((Context)param, textureView, ticketData);
        activity = (TaltefenPalmCameraActivity)param;
        this.resetFlags();
    }

    // ---- Stability measure: compare successive frames around center ----

    final int computeStability(YuvImage yuv) {
        // -1000 is the no-frame sentinel that the other integer measures in this class also
        // return.
        if (yuv == null) {
            return -1000;
        }
        int imgW = yuv.getWidth();
        int imgH = yuv.getHeight();
        // The box side is three sevenths of the shorter side, using integer division first: for
        // 640x480, 480/7 = 68, times 3 = 204, placed at (218, 138) so that it is centred.
        int boxSize = (imgW > imgH ? imgH : imgW) / 7 * 3;
        int baseX = imgW / 2 - boxSize / 2;
        int baseY = imgH / 2 - boxSize / 2;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(baseX, baseY, baseX + boxSize, baseY + boxSize), 100, stream);
        Bitmap cropped = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());

        int bmpW = cropped.getWidth();
        int bmpH = cropped.getHeight();
        // Halving both sides cuts the pixel count by four before the per-pixel comparison; 204x204
        // becomes 102x102.
        Bitmap half = Bitmap.createScaledBitmap(cropped, bmpW / 2, bmpH / 2, true);
        int halfW = half.getWidth();
        int halfH = half.getHeight();

        byte[] grayBuf = new byte[halfW * halfH];
        extractMirroredPixels(half, null, grayBuf, meteringWeightA, meteringWeightB, meteringWeightC, false, false);
        // GaussianFilter gets grayBuf as both input and output, so in highRes mode the buffer is
        // smoothed in place before the comparison.
        if (highRes) {
            engine.GaussianFilter(halfW, halfH, 8, grayBuf, grayBuf, 3);
        }

        // With nothing to compare against, the first frame only seeds previousFrame and scores a
        // neutral 0.
        if (previousFrame == null) {
            previousFrame = grayBuf.clone();
            return 0;
        }

        int diffSum = 0;
        for (int row = 0; row < halfH; row++) {
            int offset = row * halfW;
            for (int col = 0; col < halfW; col++) {
                int prev = previousFrame[offset + col] & 255;
                int curr = grayBuf[offset + col] & 255;
                // Absolute difference minus a tolerance of 2, clamped to 16, so noise of up to 2
                // levels adds nothing and no pixel adds more than 16.
                int delta = prev > curr ? prev - curr : curr - prev;
                delta -= 2;
                if (delta >= 0) {
                    if (delta > 16) {
                        delta = 16;
                    }
                    diffSum += delta;
                }
            }
        }

        // 100 minus three times the mean clipped difference; the per-pixel cap of 16 puts the
        // floor at 52. Example: 10404 pixels with diffSum 41616 gives 41616*3/10404 = 12, so the
        // score is 88.
        int stability = 100 - diffSum * 3 / (halfW * halfH);
        // Replaced only after the comparison, so the next call compares against this frame.
        previousFrame = grayBuf.clone();
        half.recycle();
        return stability;
    }

    // ---- Palm guide-line check ----

    final int checkPalmGuideLine(YuvImage yuv, Bitmap externalBitmap, int threshold) {
        // Same -1000 sentinel when there is no frame.
        if (yuv == null) {
            return -1000;
        }
        int imgW = yuv.getWidth();
        int imgH = yuv.getHeight();
        // Half-width of a vertical band centred on the image, 65% of the height on each side. For
        // 1280x720, boxW = 468, giving left 172 and right 1107; single-shot narrows it to 327 and
        // shifts it right by 40, giving left 353 and right 1006.
        int boxW = imgH * 65 / 100;
        int shiftX = 0;
        if (cameraSettings.isSingleShot()) {
            shiftX = imgH / 18;
            boxW = boxW * 7 / 10;
        }
        int left = imgW / 2 - boxW + shiftX;
        int top = 0;
        int right = imgW / 2 + boxW + shiftX - 1;
        int bottom = imgH - 1;
        Rect r = new Rect(left, top, right, bottom);
        // Clamping keeps the rectangle inside the frame before it is cropped or compressed.
        r.left = Math.max(0, r.left);
        r.right = Math.min(imgW - 1, r.right);
        r.top = Math.max(0, r.top);
        r.bottom = Math.min(imgH - 1, r.bottom);

        Bitmap roi;
        // When a bitmap is supplied, it is cropped directly with frame coordinates and the JPEG
        // round trip from the YUV data is skipped, so it must cover the full frame size.
        if (externalBitmap != null) {
            roi = Bitmap.createBitmap(externalBitmap, r.left, r.top, r.width(), r.height());
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            yuv.compressToJpeg(r, 100, stream);
            roi = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        }
        // The band is reduced to a quarter of each side before grayscale extraction, and the
        // larger crop is recycled at once.
        Bitmap small = Bitmap.createScaledBitmap(roi, roi.getWidth() / 4, roi.getHeight() / 4, true);
        roi.recycle();

        byte[] grayBuf = new byte[small.getWidth() * small.getHeight()];
        extractMirroredPixels(small, null, grayBuf, meteringWeightA, meteringWeightB, meteringWeightC, false, false);

        // The threshold argument and a constant 10 go to engine, and its result is returned
        // unchanged.
        int result = engine.GuideLinePalmCheck(small.getWidth(), small.getHeight(), grayBuf, null, threshold, 10);
        small.recycle();
        return result;
    }

    // ---- Finger quality measurement ----

    final int measureFingerQuality(YuvImage yuv, Bitmap externalBitmap, int side, int fingerCount) {
        // Same -1000 sentinel when there is no frame.
        if (yuv == null) {
            return -1000;
        }
        int imgW = yuv.getWidth();
        int imgH = yuv.getHeight();
        int shortSide = imgW > imgH ? imgH : imgW;

        int tilt = 0;
        // In single-shot mode the working side shrinks to 60%, and the patch moves vertically by a
        // quarter of it: up for two fingers, down otherwise.
        if (cameraSettings.isSingleShot()) {
            shortSide = shortSide * 6 / 10;
            tilt = fingerCount == 2 ? -shortSide / 4 : shortSide / 4;
        }

        int spacing = shortSide / 7;
        // Evaluated left to right with integer division, then floored at 120. Example: shortSide
        // 1080 gives 1080/9 = 120, times 1080 = 129600, divided by 720 = 180; shortSide 720 gives
        // 80, which is raised to 120.
        int regionSize = shortSide / 9 * shortSide / 720;
        if (regionSize < 120) {
            regionSize = 120;
        }
        int half = regionSize / 2;
        int left;
        int top;

        // Side 0 puts the patch left of centre by 1.7 spacings, otherwise right by 1.2 spacings.
        // Example at 1280x720, not single-shot: spacing 102 and half 60, so side 0 gives left =
        // 640 - 60 - 173 = 407 and top 300.
        if (side == 0) {
            left = imgW / 2 - half - spacing * 17 / 10;
            top = imgH / 2 - half;
            if (fingerCount != 1) {
                spacing = -spacing;
            }
        } else {
            left = imgW / 2 - half + spacing * 12 / 10;
            top = imgH / 2 - half;
            if (fingerCount != 1) {
                spacing = -spacing;
            }
        }
        // The vertical offset is half a spacing, downward for one finger and upward otherwise
        // because spacing was negated; for the example above with one finger, top becomes 351.
        top = top + spacing / 2 + tilt;

        Rect r = new Rect(left, top, left + regionSize, regionSize + top);
        Bitmap patch;
        if (externalBitmap != null) {
            patch = Bitmap.createBitmap(externalBitmap, r.left, r.top, r.width(), r.height());
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            yuv.compressToJpeg(r, 100, stream);
            patch = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        }

        int pW = patch.getWidth();
        int pH = patch.getHeight();
        if (fingerBuffer == null) {
            fingerBuffer = new byte[pW * pH];
        }
        extractMirroredPixels(patch, null, fingerBuffer, meteringWeightA, meteringWeightB, meteringWeightC, true, fingerCount == 2);
        patch.recycle();

        int[] outParam = new int[2];
        // The patch is extracted first, but the quality call is skipped with the sentinel while a
        // capture is running or the controller is stopped.
        if (captureRunning || stopped) {
            return -1000;
        }

        int mode = 1;
        // outParam receives two values that this method never reads; only the returned quality is
        // used.
        int quality = engine.ContactlessFingerprintQA(pW, pH, fingerBuffer, mode, 100, outParam);
        // On device models whose name matches this case-insensitive pattern, the quality is raised
        // by a fifth using integer maths: 70 becomes 84.
        if (Build.MODEL.matches("(?i).*LG.*")) {
            quality = quality * 12 / 10;
        }
        return quality;
    }

    // ---- Average color in a rectangle ----

    private int averageColor(YuvImage yuv, Bitmap externalBitmap, Rect region, int step) {
        // The sampling step is kept at 1 or more and then limited to a tenth of the region's width
        // and height.
        if (step < 1) step = 1;
        if (step > region.width() / 10) step = region.width() / 10;
        if (step > region.height() / 10) step = region.height() / 10;

        Bitmap roi;
        if (externalBitmap != null) {
            roi = Bitmap.createBitmap(externalBitmap, region.left, region.top, region.width(), region.height());
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            yuv.compressToJpeg(region, 100, stream);
            roi = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        }

        Bitmap mutable = roi.copy(Bitmap.Config.ARGB_8888, true);
        roi.recycle();

        int count = 0;
        int totalB = 0, totalG = 0, totalR = 0;
        // Samples a grid every step pixels and leaves a step-wide margin on every side; an 80x80
        // region with step 4 gives x and y from 4 to 72, which is 18x18 = 324 samples.
        for (int x = step; x < mutable.getWidth() - step; x += step) {
            for (int y = step; y < mutable.getHeight() - step; y += step) {
                int color = mutable.getPixel(x, y);
                totalB += color & 255;
                totalG += (color & 0xFF00) >> 8;
                totalR += (color & 0xFF0000) >> 16;
                count++;
            }
        }

        int avgB = 0, avgG = 0, avgR = 0;
        // With no samples the averages stay 0, so the packed result is black.
        if (count > 0) {
            avgB = totalB / count;
            avgG = totalG / count;
            avgR = totalR / count;
        }

        // Repacked as 0xRRGGBB without alpha; isExposureAcceptable unpacks it with the same masks.
        int packed = (avgB & 255) + ((avgG << 8) & 0xFF00) + ((avgR << 16) & 0xFF0000);
        return packed;
    }

    // ---- Brightness at top/middle/bottom regions ----

    final int measureRegionBrightness(YuvImage yuv, Bitmap externalBitmap, String region) {
        // Same -1000 sentinel when there is no frame.
        if (yuv == null) {
            return -1000;
        }
        int imgW = yuv.getWidth();
        int imgH = yuv.getHeight();
        // The box side is a fifth of the height, times scaleFactor; a 720-high frame gives 144,
        // with half 72.
        int boxSize = (int)((float)(imgH / 5) * scaleFactor);
        int half = boxSize / 2;
        int cx = imgW / 2;
        int cy = imgH / 2;

        Rect r;
        // "top" and "bottom" move the box horizontally, left or right of centre by three fifths of
        // half (43 in the example); any other string, such as "finger", keeps it centred.
        if ("top".equals(region)) {
            int shift = half * 3 / 5;
            r = new Rect(cx - shift - half, cy - half, cx - shift + half, cy + half);
        } else if ("bottom".equals(region)) {
            int shift = half * 3 / 5;
            r = new Rect(cx + shift - half, cy - half, cx + shift + half, cy + half);
        } else {
            r = new Rect(cx - half, cy - half, cx + half, cy + half);
        }

        Bitmap roi;
        if (externalBitmap != null) {
            roi = Bitmap.createBitmap(externalBitmap, r.left, r.top, r.width(), r.height());
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            yuv.compressToJpeg(r, 100, stream);
            roi = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        }

        int count = 0;
        int totalR = 0, totalG = 0, totalB = 0;
        // Samples every fourth pixel inside a 4-pixel margin and sums the three channels.
        for (int x = 4; x < roi.getWidth() - 4; x += 4) {
            for (int y = 4; y < roi.getWidth() - 4; y += 4) {
                int color = roi.getPixel(x, y);
                totalR += (color & 0xFF0000) >> 16;
                totalG += (color & 0xFF00) >> 8;
                totalB += (color & 0xFF);
                count++;
            }
        }

        // Mean of R, G and B over the samples, in the range 0 to 255.
        int avg = (totalR + totalG + totalB) / count / 3;
        roi.recycle();
        return avg;
    }

    /**
     * Single-shot path of captureData: it may rotate the whole bitmap by the activity angle, then
     * calls engine with an ROI origin of 0,0 and packs the outcome into a TimingData.
     */
    private TimingData captureFrameData(Bitmap bitmap, int bitmapWidth, int bitmapHeight, int previewRotation, int captureRotation, int rotationValue) {
        if (bitmap == null) {
            return null;
        }
        try {
            float focusX = captureWidth * 0.6F;
            float rotation = activity.getRotationAngle();
            // rotationValue above 5 selects captureType 2, keeps the angle's sign and uses a 0.4
            // pivot; otherwise the angle is negated and the pivot is 0.6.
            boolean isValidRotation = rotationValue > 5;
            if (rotation != 0.0F) {
                if (!isValidRotation) {
                    rotation = -rotation;
                }
                // The angle is passed to transformBitmap as a fraction of 180 degrees.
                Bitmap rotated = transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), rotation / 180.0F, 0.57F, isValidRotation ? 0.4F : 0.6F, 0.0F, 0.0F, 0.0F, 0.0F);
                bitmap = rotated;
            }

            int captureType = isValidRotation ? 2 : 1;
            TimingData td = new TimingData();
            // The timeout field carries rotationValue, lowered by one when the extended template
            // is on.
            td.setTimeout(cameraSettings.isExtendedTemplate() ? rotationValue - 1 : rotationValue);
            td.setIndex(previewRotation);
            td.setTotal(100);
            long[] times = new long[1];
            // engine writes into times[0]; when that value is nonzero, onPostExecute releases it
            // with engine.FreeHandle.
            int result = engine.IIIIlllI(context, bitmap, 0, 0, focusX, bitmapWidth, bitmapHeight, captureType, times, rotationValue - 1, 100, (byte)0, (byte)1);
            // Result codes that FingerHelper recognises are stored as the sample count and
            // returned without times; onPostExecute treats any nonzero sample count as an error
            // for the whole run.
            if (FingerHelper.hasResultName(result)) {
                td.setSampleCount(result);
                return td;
            }

            // Other negative results set captureState to FAIL and total to -100, which fails both
            // parts of the quality test in onPostExecute.
            boolean errorFlag = result < 0;
            if (errorFlag) {
                captureState = CaptureState.FAIL;
                td.setTotal(-100);
            }

            td.setTimes(times);
            td.touch(Calendar.getInstance().getTimeInMillis());
            td.setFlags(activity.getCaptureIndex());
            return td;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- Exposure acceptability ----

    final boolean isExposureAcceptable(YuvImage yuv, Bitmap externalBitmap, int orientation) {
        // Without a frame the exposure is rejected outright.
        if (yuv == null) {
            return false;
        }
        int imgW = yuv.getWidth();
        int imgH = yuv.getHeight();
        // The cell grid is sized from the height: 720 gives 240 + 72 = 312, halved to 156 in
        // single-shot mode.
        int boxSize = imgH / 3 + imgH / 10;
        if (cameraSettings.isSingleShot()) {
            boxSize /= 2;
        }
        int cx = imgW / 2;
        int cy = imgH / 2;

        int minBrightness = 255;
        int maxBrightness = 0;
        int diffAccum = 0;
        int diffCount = 0;
        int prevL = 0;

        // Four columns by two rows of cells, each boxSize/2 square, spanning cx - boxSize to cx +
        // boxSize horizontally and cy - boxSize/2 to cy + boxSize/2 vertically; each cell's
        // average colour is turned into a gray level.
        for (int i = 0; i < 4; i++) {
            for (int j = 1; j < 3; j++) {
                int x1 = cx + 0 + (i - 2) * boxSize / 2;
                int y1 = cy + (j - 2) * boxSize / 2;
                int x2 = cx + 0 + (i - 1) * boxSize / 2;
                int y2 = cy + (j - 1) * boxSize / 2;
                int color = averageColor(yuv, externalBitmap, new Rect(x1, y1, x2, y2), 4);
                int brightness = ((color & 0xFF0000) >> 16) + ((color & 0xFF00) >> 8) + (color & 0xFF);
                brightness /= 3;
                minBrightness = Math.min(minBrightness, brightness);
                maxBrightness = Math.max(maxBrightness, brightness);
                // A difference is taken only on the lower cell, against the upper cell of the same
                // column, so diffCount is 4 and avgDiffL is the mean vertical change per column.
                if (j != 1) {
                    diffAccum += Math.abs(prevL - brightness);
                    diffCount++;
                }
                prevL = brightness;
            }
        }

        int avgDiffL = diffAccum / diffCount;
        // Gray levels of 16-pixel strips along the top and bottom edges, over the same 2*boxSize
        // span, serve as the background reference.
        int color = averageColor(yuv, externalBitmap, new Rect(cx + 0 - boxSize, 0, cx + 0 + boxSize, 16), 4);
        int topBrightness = ((color & 0xFF0000) >> 16) + ((color & 0xFF00) >> 8) + (color & 0xFF);
        topBrightness /= 3;

        int h1 = imgH - 17;
        int bottom = imgH - 1;
        color = averageColor(yuv, externalBitmap, new Rect(cx + 0 - boxSize, h1, cx + 0 + boxSize, bottom), 4);
        int bottomBrightness = ((color & 0xFF0000) >> 16) + ((color & 0xFF00) >> 8) + (color & 0xFF);
        bottomBrightness /= 3;

        // Limit base: max(25, 80 - sensitivity) plus one for every 50 units of light above 300.
        // Example: sensitivity 30 and light 800 give 50 + 10 = 60.
        int gainBase = (int)(Math.max(25, 50 - cameraSettings.getSensitivity() + 30) + Math.max(0.0F, activity.getLightLevel() - 300.0F) / 50.0F);

        // With base 60, the edge-to-centre limit is 60/5 - 5 = 7, the cell spread limit is 84 and
        // the mean vertical difference limit is 30.
        int spread = gainBase / 5 - 5;
        int maxSpread = gainBase * 14 / 10;
        int maxAvgDiff = gainBase / 2;

        // Orientation 2 loosens the last two limits by a third, from 84 to 112 and from 30 to 40.
        if (orientation == 2) {
            maxSpread = maxSpread * 4 / 3;
            maxAvgDiff = maxAvgDiff * 4 / 3;
        }

        // Rejects when the edge strips are brighter than the midpoint of the centre cells by more
        // than spread, when the cells differ by more than maxSpread, or when the mean vertical
        // change exceeds maxAvgDiff.
        int brightRange = (topBrightness + bottomBrightness) / 2 - (minBrightness + maxBrightness) / 2;
        if (brightRange > spread) {
            return false;
        }
        if (maxBrightness - minBrightness > maxSpread) {
            return false;
        }
        return avgDiffL <= maxAvgDiff;
    }

    // ---- Flags ----

    private void resetFlags() {
        keepBitmap = false;
    }

    // ---- Camera start: full enroll / verify flow ----

    @Override
    public void startCamera(Camera camera) {
        // With no camera nothing is configured and no callback is installed.
        if (camera == null) {
            return;
        }
        // Once the failed verifies (the count the preview view passes to setSharpness) reach the
        // attempt limit, the sink is notified and no preview callback is installed.
        if (sharpness >= cameraSettings.getMaxAttempts()) {
            frameProcessor.notifySink(null, 0, false, false, false, false, true);
            return;
        }

        // Created once and kept across restarts, so frames from successive CaptureTask runs
        // collect in the same list.
        if (frameBufferList == null) {
            frameBufferList = new ArrayList<TimingData>();
        }
        // The torch stays on while preview frames are being watched; the finger stage and the end
        // of a run switch it off.
        setFlashMode(camera, "flash_torch");

        // Clears the per-attempt flags before the callback goes in; measureFingerQuality, for one,
        // returns the sentinel while captureRunning or stopped is set.
        stopped = false;
        previewRunning = false;
        focusLocked = false;
        focusPending = false;
        captureRunning = false;
        released = false;
        // flashSupported is set true when the finger stage triggers a capture and false when it
        // runs out of frames, so markStart runs only on restarts that follow a triggered capture
        // or before the first change.
        if (flashSupported) {
            markStart();
        }
        camera.setPreviewCallback(new PreviewFrameCallback(this));
    }

    // ---- Capture data for one frame ----

    protected TimingData captureData(Bitmap bitmap, int bitmapWidth, int bitmapHeight, int previewRotation, int captureRotation, int rotationValue) {
        if (bitmap == null) {
            return null;
        }
        try {
            // In single-shot mode all work is handed to captureFrameData.
            if (cameraSettings.isSingleShot()) {
                return captureFrameData(bitmap, bitmapWidth, bitmapHeight, previewRotation, captureRotation, rotationValue);
            }

            // ROI side is the shorter side over 7, corrected for the frame's aspect against 16:9,
            // times scaleFactor. Example: 1280x720 gives 102; 1280x960 gives 137 * 11520 / 15360 =
            // 102.75, truncated to 102.
            int roiW = (int)((int)((bitmapWidth > bitmapHeight ? bitmapHeight : bitmapWidth) / 7 * (bitmapWidth * 9.0F) / (bitmapHeight * 16.0F)) * scaleFactor * 100.0F / 100.0F);

            float roiX = captureWidth;
            float roiY = captureHeight;
            int left, top;
            // The digits of "234" give 2, 3 and 4: rotationValue mod 5 equal to 2 shifts the
            // offset right by two ROI widths, 3 by a quarter, 4 left by 1.2 widths, and any other
            // value leaves it at the origin; all three cases also shift it up by half a width.
            if (rotationValue % 5 == ((String)"234").charAt(0) - 48) {
                left = roiW * 20 / 10;
                top = -roiW / 2;
            } else if (rotationValue % 5 == ((String)"234").charAt(1) - 48) {
                left = roiW / 4;
                top = -roiW / 2;
            } else if (rotationValue % 5 == ((String)"234").charAt(2) - 48) {
                top = -roiW / 2;
                left = -roiW * 12 / 10;
            } else {
                left = 0;
                top = 0;
            }

            // Every case is then moved left by half a width and down by a third. Example with roiW
            // 102 and rotationValue 2: left = 204 - 51 = 153 and top = -51 + 34 = -17; for values
            // above 5, top is negated to 17.
            left = left - roiW / 2;
            top = top + roiW / 3;
            if (rotationValue > 5) {
                top = -top;
            }

            // The offset is rotated by the activity angle with the standard 2-D rotation, the sign
            // flipped for values above 5, and the result is truncated to integers.
            float rot = activity.getRotationAngle();
            if (rot != 0.0F) {
                if (rotationValue > 5) {
                    rot = -rot;
                }
                rot = (float)Math.toRadians((double)rot);
                double cos = Math.cos((double)rot);
                double sin = Math.sin((double)rot);
                double leftD = (double)left * cos - (double)top * sin;
                double topD = (double)left * sin + (double)top * cos;
                left = (int)leftD;
                top = (int)topD;
            }

            // focusX goes only to securePad and focusY only to engine.
            float focusX = roiY / activity.getScale();
            float focusY = roiX / activity.getScale();
            int captureType = rotationValue > 5 ? 2 : 1;

            int imageQuality = 100;

            int roiLeft = left;
            int roiTop = top;
            // securePad runs unless the extended template is on with rotationValue mod 5 equal to
            // 4, and only with nonzero sensitivity, the distance check enabled and config
            // character 7 not 'a'; otherwise the quality stays 100.
            if ((!cameraSettings.isExtendedTemplate() || rotationValue % 5 != ((String)"234").charAt(2) - 48)
                    && cameraSettings.getSensitivity() != 0 && activity.distanceCheckEnabled
                    && cameraSettings.getConfig().charAt(7) != 'a') {
                imageQuality = securePad(bitmap, bitmapWidth, bitmapHeight, activity.getLightLevel(), roiLeft, roiTop, focusX, captureType);
                if (imageQuality < 0) {
                    frameCounter++;
                }
                if (frameCounter > 2) {
                    captureState = CaptureState.FAIL;
                }
            }

            TimingData td = new TimingData();
            td.setTimeout(cameraSettings.isExtendedTemplate() ? rotationValue - 1 : rotationValue);
            td.setIndex(previewRotation);
            td.setTotal(imageQuality);

            // A negative securePad result that FingerHelper recognises ends the frame as an error
            // sample before engine is called.
            if (imageQuality < 0 && FingerHelper.hasResultName(imageQuality)) {
                td.setSampleCount(imageQuality);
                return td;
            }

            long[] times = new long[1];
            // The same engine call as in captureFrameData, here given the rotated ROI offset and
            // focusY.
            int result = engine.IIIIlllI(context, bitmap, roiLeft, roiTop, focusY, bitmapWidth, bitmapHeight, captureType, times, rotationValue - 1, 100, (byte)0, (byte)1);
            if (FingerHelper.hasResultName(result)) {
                td.setSampleCount(result);
                return td;
            }

            // Non-recognised negative results mark the run failed and the frame not good, as in
            // captureFrameData.
            boolean errorFlag = result < 0;
            if (errorFlag) {
                captureState = CaptureState.FAIL;
                td.setTotal(-100);
            }

            td.setTimes(times);
            td.touch(Calendar.getInstance().getTimeInMillis());
            td.setFlags(activity.getCaptureIndex());
            return td;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- Process preview frame: crop and launch CaptureTask ----

    public void processPreviewFrame(YuvImage yuv, Camera camera, int previewRotation, int captureRotation) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The whole preview frame is JPEG-encoded at quality 100 and decoded so that it can be
            // cropped as a bitmap.
            yuv.compressToJpeg(new Rect(0, 0, yuv.getWidth(), yuv.getHeight()), 100, stream);
            Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // The crop is roiSize tall and 35/30 as wide, centred: 1280x720 gives roiSize 720,
            // roiW 840, left 220 and top 0.
            int roiSize = w > h ? h : w;
            int roiW = roiSize * 35 / 30;
            int left = w / 2 - roiW / 2;
            int top = h / 2 - roiSize / 2;
            // Subtracting roiSize * 0 leaves left unchanged; the only effect is the clamp at 0
            // that follows.
            int finalX = (int)((float)left - (float)roiSize * 0.0F);
            if (finalX < 0) {
                finalX = 0;
            }

            Bitmap cropped = Bitmap.createBitmap(bitmap, finalX, top, roiW, roiSize);
            bitmap.recycle();

            // The task is given the full frame size, not the crop size, as its width and height.
            CaptureTask task = new CaptureTask(context, camera, cropped, w, h, previewRotation);
            task.execute(new Void[0]);
            // The preview restarts at once while the task runs in the background.
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- Handle captured frame: decode, crop, capture ----

    protected void handleCapturedFrame(YuvImage yuv, byte[] jpegBytes, Camera camera, int previewRotation, int captureRotation) {
        // Without picture bytes the current preview frame is processed instead.
        if (jpegBytes == null) {
            processPreviewFrame(yuv, camera, previewRotation, captureRotation);
            return;
        }

        // An undecodable picture turns the torch off and restarts the preview and callback, so a
        // new attempt starts from scratch.
        Bitmap bitmap = decodePicture(jpegBytes);
        if (bitmap == null) {
            setFlashMode(camera, "flash_off");
            previewRunning = false;
            camera.startPreview();
            startCamera(camera);
            return;
        }

        // pictureSizes is refreshed from this picture before it is compared with previewSizes.
        pictureSizes = sampleMiddleRow(bitmap);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int roiSize = w > h ? h : w;
        int imgW, imgH;

        // When a wide aspect is forced or detected, the size given to the task is a 16:9 band of
        // the shorter side; 720 gives 1280x720.
        boolean motionOrForced = FingerHelper.forceWideAspect() || isMotionDetected(previewSizes, pictureSizes);
        if (motionOrForced) {
            imgW = roiSize * 16 / 9;
            imgH = h;
        } else {
            // Nearer 4:3 than 16:9: limit the crop to a 16:9 band of the frame
            float wOverH = (float)w / (float)h;
            // Example: 1600x1200 has ratio 1.333, so diff0 0.444 exceeds diff1 0 and roiSize
            // becomes 1200 * 14400 / 19200 = 900; a 1920x1080 picture is nearer 16:9 and keeps the
            // full size.
            float diff0 = Math.abs(1.7777778F - wOverH);
            float diff1 = Math.abs(1.3333334F - wOverH);
            if (diff0 > diff1) {
                roiSize = (int)((float)roiSize * (9.0F * (float)w) / (16.0F * (float)h));
                imgW = w;
                imgH = roiSize;
            } else {
                imgW = w;
                imgH = h;
            }
        }

        // Same 35/30 crop as processPreviewFrame; for the 1600x1200 example, roiW 1050, left 275
        // and top 150.
        int roiW = roiSize * 35 / 30;
        int left = w / 2 - roiW / 2;
        int top = h / 2 - roiSize / 2;
        int finalX = (int)((float)left - (float)roiSize * 0.0F);
        if (finalX < 0) {
            finalX = 0;
        }

        Bitmap cropped = Bitmap.createBitmap(bitmap, finalX, top, roiW, roiSize);
        bitmap.recycle();

        // The task receives the band size computed above, while the bitmap is the crop.
        CaptureTask task = new CaptureTask(context, camera, cropped, imgW, imgH, previewRotation);
        task.execute(new Void[0]);
        camera.startPreview();
    }

    /**
     * Controller counterpart of handleCapturedFrame: it has no fallback for missing picture bytes
     * and no forced-wide or motion branch, so the width given to the task is the full picture
     * width.
     */
    protected void handleCapturedFrameSession(YuvImage yuv, byte[] jpegBytes, CameraController session, int previewRotation, int captureRotation) {
        Bitmap bitmap = decodePicture(jpegBytes);
        if (bitmap == null) {
            setFlashMode(session, "flash_off");
            previewRunning = false;
            session.startPreview();
            startPreview(session);
            return;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int roiSize = w > h ? h : w;
        int imgW = w;
        int imgH;

        float wOverH = (float)w / (float)h;
        float diff0 = Math.abs(1.7777778F - wOverH);
        float diff1 = Math.abs(1.3333334F - wOverH);
        if (diff0 > diff1) {
            roiSize = (int)((float)roiSize * (9.0F * (float)w) / (16.0F * (float)h));
            imgH = roiSize;
        } else {
            imgH = h;
        }

        int roiW = roiSize * 35 / 30;
        int left = w / 2 - roiW / 2;
        int top = h / 2 - roiSize / 2;
        int finalX = (int)((float)left - (float)roiSize * 0.0F);
        if (finalX < 0) {
            finalX = 0;
        }

        Bitmap cropped = Bitmap.createBitmap(bitmap, finalX, top, roiW, roiSize);
        bitmap.recycle();

        CaptureTask task = new CaptureTask(context, session, cropped, imgW, imgH, previewRotation);
        task.execute(new Void[0]);
        session.startPreview();
    }

    // ---- Glare check and edge-direction angle estimate ----

    boolean detectFingerRegion(int imgW, int imgH, byte[] gray, int[] outRegion) {
        // The result angle is clamped to a 28-degree range that starts at the activity's initial
        // rotation.
        int minAngle = (int)activity.getInitialRotation();
        int maxAngle = minAngle + 28;
        // The glare stage runs unless the settings skip it; the edge-angle stage below runs in
        // both cases.
        boolean useGradient = !cameraSettings.skipGlareCheck();

        int cx = imgW / 2;
        int cy = imgH / 2;

        if (useGradient) {
            int bestX = cx;
            int bestY = cy;
            int bestBright = 0;
            // Finds the brightest pixel on a 3-pixel grid over x from 1/6 to 4/5 and y from 1/6 to
            // 5/6 of the frame; the strict comparison keeps the first of equal maxima.
            int x0 = imgW / 6;
            int x1 = imgW * 4 / 5;
            int y0 = imgH / 6;
            int y1 = imgH * 5 / 6;
            for (int y = y0; y < y1; y += 3) {
                for (int x = x0; x < x1; x += 3) {
                    int pixel = gray[y * imgW + x] & 255;
                    if (bestBright < pixel) {
                        bestBright = pixel;
                        bestX = x;
                        bestY = y;
                    }
                }
            }

            // Around that point, a window of plus or minus height/20 is sampled every 2 pixels.
            // Each pixel above 250 adds 1, its right neighbour also above 250 adds 1 more, and
            // then the pixel below adds another; at height 720 that is 36x36 samples, worth up to
            // 3 each.
            int spread = imgH / 20;
            int sum = 0;
            int bx0 = bestX - spread;
            int bx1 = bestX + spread;
            int by0 = bestY - spread;
            int by1 = bestY + spread;
            for (int y = by0; y < by1; y += 2) {
                int row = y * imgW;
                for (int x = bx0; x < bx1; x += 2) {
                    int pos = row + x;
                    if ((gray[pos] & 255) > 250) {
                        sum++;
                        pos++;
                        if ((gray[pos] & 255) > 250) {
                            sum++;
                            if ((gray[row + imgW + x] & 255) > 250) {
                                sum++;
                            }
                        }
                    }
                }
            }

            // A count above 180 counts as glare and returns false. Between 231 and 629,
            // exposureTarget drops by one only while it is above a floor that rises as the count
            // falls: a count of 450 lowers it only if it is above 5.
            if (sum > 180) {
                if (sum < 630) {
                    if (sum > 530 && exposureTarget > 4) {
                        exposureTarget -= 1;
                    } else if (sum > 430 && exposureTarget > 5) {
                        exposureTarget -= 1;
                    } else if (sum > 330 && exposureTarget > 6) {
                        exposureTarget -= 1;
                    } else if (sum > 230 && exposureTarget > 7) {
                        exposureTarget -= 1;
                    }
                }
                // The glare toast is shown only while exposureTarget is below 10.
                if (exposureTarget < 10) {
                    String msg = context.getResources().getString(StringIds.taltefen_toast_message_15);
                    activity.showToast(msg, 1000L, 0);
                }
                return false;
            }
        }

        // Builds a half-size image from 2x2 averages and flips it vertically: row y reads source
        // rows imgH-1-2y and the row above. Only rows from two fifths of the half height downward
        // are filled; the rest stay 0.
        int halfW = imgW / 2;
        int halfH = imgH / 2;
        byte[] ds = new byte[halfW * halfH];

        int startY = halfH * 2 / 5;
        int totalSum = 0;
        int totalCount = 0;
        int dsWidth = imgW / 2;
        for (int y = startY; y < halfH; y++) {
            int srcRow = (imgH - 1 - y * 2) * imgW;
            int dstRow = y * dsWidth;
            for (int x = 0; x < dsWidth; x++) {
                int srcX = x * 2;
                int p0 = (gray[srcRow + srcX] & 255) + (gray[srcRow + srcX + 1] & 255);
                int p1 = (gray[srcRow - imgW + srcX] & 255) + (gray[srcRow - imgW + srcX + 1] & 255);
                int avg = (p0 + p1) >> 2;
                totalSum += avg;
                totalCount++;
                ds[dstRow + x] = (byte)avg;
            }
        }

        // Candidates are pixels between a third and eight ninths of the mean; a mean of 90 gives
        // the range 30 to 80.
        int globalAvg = totalSum / totalCount;
        int l1 = globalAvg * 8 / 9;
        int l2 = globalAvg / 3;

        byte[] mask = new byte[ds.length];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = 0;
        }

        // The horizontal window is kept at least 3 pixels from both edges so that the 7x7
        // neighbourhood stays in bounds.
        int leftX = halfW / 2 - halfH * 7 / 10;
        if (leftX < 3) leftX = 3;
        int rightX = halfW / 2 + halfH / 2;
        if (rightX > halfW - 3) rightX = halfW - 3;

        for (int y = startY + 3; y < halfH - 3; y++) {
            int row = y * dsWidth;
            for (int x = leftX; x < rightX; x++) {
                int pos = row + x;
                if ((ds[pos] & 255) <= l1 && (ds[pos] & 255) >= l2) {
                    int minV = 255;
                    int maxV = 0;
                    // Local contrast is the larger distance from the centre to the 7x7 minimum or
                    // maximum, minus 10, squared and capped at 255. Example: base 60, min 40, max
                    // 75 gives 20, then 10, then 100.
                    for (int j = -3; j <= 3; j++) {
                        int r = row + j * dsWidth;
                        for (int k = -3; k <= 3; k++) {
                            int v = ds[r + x + k] & 255;
                            if (minV >= v) minV = v;
                            if (maxV <= v) maxV = v;
                        }
                    }
                    int base = ds[row + x] & 255;
                    int leftDiff = base > minV ? base - minV : minV - base;
                    int rightDiff = base > maxV ? base - maxV : maxV - base;
                    int d = leftDiff > rightDiff ? leftDiff : rightDiff;
                    d -= 10;
                    if (d < 0) d = 0;
                    d = d * d;
                    if (255 < d) d = 255;
                    mask[row + x] = (byte)d;
                }
            }
        }

        // Four directional responses are taken from each 3x3 mask neighbourhood: top row against
        // bottom row, left column against right column, and two diagonal contrasts.
        int[] edgeCounts = new int[4];
        for (int i = 0; i < edgeCounts.length; i++) {
            edgeCounts[i] = 0;
        }
        for (int y = startY + 1; y < halfH - 1; y++) {
            int row = y * dsWidth;
            for (int x = 0; x < dsWidth - 1; x++) {
                if ((mask[row + x] & 255) >= 3) {
                    int above = row - dsWidth + x;
                    byte a0 = mask[above - 1];
                    byte a1 = mask[above];
                    byte a2 = mask[above + 1];
                    byte b0 = mask[row + x - 1];
                    byte b2 = mask[row + x + 1];
                    byte c0 = mask[row + dsWidth + x - 1];
                    byte c1 = mask[row + dsWidth + x];
                    byte c2 = mask[row + dsWidth + x + 1];

                    int h0 = (a0 & 255) - (c0 & 255) + ((a1 & 255) - (c1 & 255)) + ((a2 & 255) - (c2 & 255));
                    if (h0 < 0) h0 = -h0;
                    int h1 = (a0 & 255) - (c2 & 255) + ((b0 & 255) - (c1 & 255)) + ((a1 & 255) - (b2 & 255));
                    if (h1 < 0) h1 = -h1;
                    int hMax = h1 > h0 ? h1 : h0;
                    int hMin = h1 < h0 ? h1 : h0;

                    int v0 = (a0 & 255) - (a2 & 255) + ((b0 & 255) - (b2 & 255)) + ((c0 & 255) - (c2 & 255));
                    if (v0 < 0) v0 = -v0;
                    if (v0 > hMax) hMax = v0;
                    if (v0 < hMin) hMin = v0;

                    int d90 = (a2 & 255) - (c0 & 255) + ((a1 & 255) - (b0 & 255)) + ((b2 & 255) - (c1 & 255));
                    if (d90 < 0) d90 = -d90;
                    if (d90 > hMax) hMax = d90;
                    if (d90 < hMin) hMin = d90;

                    // A pixel votes only when the strongest response is at least 3 and beats the
                    // weakest by at least 3; ties vote in every tied direction.
                    if (hMax >= 3) {
                        int diff = hMax - hMin;
                        if (diff >= 3) {
                            if (h0 >= hMax) edgeCounts[0]++;
                            if (h1 >= hMax) edgeCounts[1]++;
                            if (v0 >= hMax) edgeCounts[2]++;
                            if (d90 >= hMax) edgeCounts[3]++;
                        }
                    }
                }
            }
        }

        // The strict comparisons pick the first of equal counts; with all counts 0 the direction
        // stays -1.
        int maxEdge = 0;
        int bestDirection = -1;
        if (edgeCounts[0] > maxEdge) {
            maxEdge = edgeCounts[0];
            bestDirection = 0;
        }
        if (edgeCounts[1] > maxEdge) {
            maxEdge = edgeCounts[1];
            bestDirection = 1;
        }
        if (edgeCounts[2] > maxEdge) {
            maxEdge = edgeCounts[2];
            bestDirection = 2;
        }
        if (edgeCounts[3] > maxEdge) {
            maxEdge = edgeCounts[3];
            bestDirection = 3;
        }

        // No direction, or direction 0 or 3, returns false with the middle of the range; an
        // initial rotation of 40 gives 54.
        if (bestDirection == -1 || bestDirection == 0 || bestDirection == 3) {
            outRegion[0] = (minAngle + maxAngle) / 2;
            return false;
        }

        // The winning bin is boosted by the gap between bins 1 and 2, then the angle is 90 minus
        // the weighted mean of 45 and 90. Example: 100 and 300 votes become 100 and 500, giving 90
        // - 49500/600 = 90 - 82 = 8.
        int v = Math.abs(edgeCounts[2] - edgeCounts[1]);
        edgeCounts[bestDirection] += v;
        int angle = 90 - (edgeCounts[1] * 45 + edgeCounts[2] * 90) / (edgeCounts[1] + edgeCounts[2]);

        // Clamped to the range and rounded to the nearest multiple of 4: 41 becomes 40, 42 becomes
        // 44.
        int bounded = Math.max(minAngle, angle);
        bounded = Math.min(maxAngle, bounded);
        outRegion[0] = (bounded + 2) / 4 * 4;
        return true;
    }

    // ---- Finger-capture stage ----

    public void startFingerCapture(YuvImage yuv, byte[] jpegBytes, Camera camera, int previewRotation, int captureRotation) {
        if (camera == null) {
            return;
        }
        // The torch goes off, and each frame's centre brightness is then compared with focusStart.
        setFlashMode(camera, "flash_off");
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                // lastFocusResult counts down the remaining frames; at 0 or below the callback
                // ignores frames.
                if (lastFocusResult <= 0) {
                    return;
                }
                cameraSettings.isExtendedTemplate();
                "enroll".equals(mode);
                // A light level above timeoutMs triggers the capture at once, without the
                // brightness test.
                if (activity.getLightLevel() > timeoutMs) {
                    SoundPlayer.playSound(SoundPlayer.shutterSound);
                    // The counter and callback are cleared before handling, so no further frame
                    // starts a second capture; yuv and jpegBytes are the values passed to this
                    // method, not the current preview frame.
                    lastFocusResult = 0;
                    cam.setPreviewCallback(null);
                    flashSupported = true;
                    handleCapturedFrame(yuv, jpegBytes, cam, previewRotation, captureRotation);
                    return;
                }

                Camera.Parameters params = cam.getParameters();
                int w = params.getPreviewSize().width;
                int h = params.getPreviewSize().height;
                YuvImage frame = new YuvImage(data, params.getPreviewFormat(), w, h, null);
                // Any region name other than "top" or "bottom" measures the centred box.
                int brightness = measureRegionBrightness(frame, null, "finger");

                // Threshold of 30 minus light/100, halved in single-shot mode and quartered in
                // low-threshold mode. Light 500 gives 25, then 12, then 3.
                int diffThreshold = 30 - (int)activity.getLightLevel() / 100;
                if (cameraSettings.isSingleShot()) {
                    diffThreshold /= 2;
                }
                if (FingerHelper.useLowThreshold()) {
                    diffThreshold /= 4;
                }

                // A drop in brightness below focusStart larger than the threshold triggers the
                // capture.
                if (focusStart - brightness > diffThreshold) {
                    SoundPlayer.playSound(SoundPlayer.shutterSound);
                    lastFocusResult = 0;
                    cam.setPreviewCallback(null);
                    flashSupported = true;
                    handleCapturedFrame(yuv, jpegBytes, cam, previewRotation, captureRotation);
                } else if (lastFocusResult > 1) {
                    // No drop yet: one fewer frame remains.
                    lastFocusResult -= 1;
                } else {
                    // Out of frames: the attempt ends with exposureTarget lowered by 5, which
                    // either stops the flow with a notification to the listener or sink, chosen by
                    // mode, or restarts the torch-on preview.
                    lastFocusResult = 0;
                    cam.setPreviewCallback(null);
                    flashSupported = false;
                    exposureTarget -= 5;
                    if (exposureTarget < 0) {
                        exposureTarget = 0;
                        if ("enroll".equals(mode)) {
                            frameListener.notifyProcessor(null, 0, false, true, false, false, false, false);
                        } else {
                            frameProcessor.notifySink(null, 0, false, false, true, false, false);
                        }
                    } else {
                        startCamera(cam);
                    }
                }
            }
        });
    }

    /**
     * Controller counterpart of startFingerCapture with the same countdown and thresholds; the
     * restart goes through the controller's startPreview and then this class's startPreview.
     */
    public void startFingerCaptureSession(YuvImage yuv, byte[] jpegBytes, CameraController session, int previewRotation, int captureRotation) {
        if (session == null) {
            return;
        }
        setFlashMode(session, "flash_off");
        session.setPreviewListener(new CameraController.PreviewListener() {
            @Override
            public void onPreviewFrame(byte[] data, int imageFormat, CameraController ctrl) {
                if (lastFocusResult <= 0) {
                    return;
                }
                cameraSettings.isExtendedTemplate();
                "enroll".equals(mode);
                if (activity.getLightLevel() > timeoutMs) {
                    SoundPlayer.playSound(SoundPlayer.shutterSound);
                    lastFocusResult = 0;
                    ctrl.setPreviewListener(null);
                    flashSupported = true;
                    handleCapturedFrameSession(yuv, jpegBytes, ctrl, previewRotation, captureRotation);
                    return;
                }

                int w = ctrl.getPreviewSize().getWidth();
                int h = ctrl.getPreviewSize().getHeight();
                YuvImage frame = new YuvImage(data, imageFormat, w, h, null);
                int brightness = measureRegionBrightness(frame, null, "finger");

                int diffThreshold = 30 - (int)activity.getLightLevel() / 100;
                if (cameraSettings.isSingleShot()) {
                    diffThreshold /= 2;
                }
                if (FingerHelper.useLowThreshold()) {
                    diffThreshold /= 4;
                }

                if (focusStart - brightness > diffThreshold) {
                    SoundPlayer.playSound(SoundPlayer.shutterSound);
                    lastFocusResult = 0;
                    ctrl.setPreviewListener(null);
                    flashSupported = true;
                    handleCapturedFrameSession(yuv, jpegBytes, ctrl, previewRotation, captureRotation);
                } else if (lastFocusResult > 1) {
                    lastFocusResult -= 1;
                } else {
                    lastFocusResult = 0;
                    ctrl.setPreviewListener(null);
                    flashSupported = false;
                    exposureTarget -= 5;
                    if (exposureTarget < 0) {
                        exposureTarget = 0;
                        if ("enroll".equals(mode)) {
                            frameListener.notifyProcessor(null, 0, false, true, false, false, false, false);
                        } else {
                            frameProcessor.notifySink(null, 0, false, false, true, false, false);
                        }
                    } else {
                        // The controller preview is restarted before the palm listener is
                        // installed again.
                        ctrl.startPreview();
                        startPreview(ctrl);
                    }
                }
            }
        });
    }

    // ---- Preview start (Camera2 session) ----

    @Override
    public void startPreview(CameraController session) {
        // Controller counterpart of startCamera; in addition it clears flashOn, shows a resource
        // message and installs a PalmFrameProcessor.
        if (session == null) {
            return;
        }
        // Same attempt-limit check as startCamera: at the limit only the sink is notified.
        if (sharpness >= cameraSettings.getMaxAttempts()) {
            frameProcessor.notifySink(null, 0, false, false, false, false, true);
            return;
        }

        if (frameBufferList == null) {
            frameBufferList = new ArrayList<TimingData>();
        }
        setFlashMode(session, "flash_torch");

        stopped = false;
        previewRunning = false;
        focusLocked = false;
        focusPending = false;
        flashOn = false;
        captureRunning = false;
        released = false;
        if (flashSupported) {
            markStart();
        }
        // cameraId is overwritten with a resource string here and shown as a message.
        cameraId = context.getResources().getString(StringIds.taltefen_message_2_debug_2_palm);
        activity.showMessage(cameraId);
        session.setPreviewListener(new PalmFrameProcessor(this));
    }

    // ---- Start with holder (SurfaceHolder) ----

    @Override
    public boolean startWithHolder(Camera camera, SurfaceHolder holder) {
        // Returns false only for a missing camera or holder; every later step runs even if setting
        // the display fails.
        if (camera == null || holder == null) {
            return false;
        }
        try {
            // An IOException is printed and startup continues.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sizes and parameters are applied before focus areas are set and the preview starts.
        configureSizes(camera);
        applyCameraParameters(camera);

        Rect boundRect = new Rect();
        previewSurface.getWindowVisibleDisplayFrame(boundRect);
        int cx = boundRect.width() / 2;
        int cy = boundRect.height() / 2;
        // The focus area is centred on the visible display frame.
        setFocusAreas(camera, boundRect, cx, cy, 1);

        // busy ensures the preview layout is applied only once across restarts.
        if (!busy) {
            activity.layoutPreviewView(previewSurface, boundRect, (float)previewWidth / (float)previewHeight);
            activity.layoutPreview(previewSurface, boundRect, rotationDegrees);
            busy = true;
        }

        setFocusMode(camera);
        camera.startPreview();

        // Posting defers startCamera until after this method returns, on the thread whose looper
        // created the Handler.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                startCamera(camera);
            }
        });
        return true;
    }

    // ---- Start with context (Camera2) ----

    @Override
    public boolean startWithContext(CameraController session, Context ctx) {
        // ctx is cast to Activity, so a finishing activity aborts the start.
        if (session == null || ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // Sizes are chosen for the found camera id before configure uses the preview and picture
        // sizes.
        CameraManager manager = (CameraManager)ctx.getSystemService(Context.CAMERA_SERVICE);
        String camId = session.findCameraId(manager);
        configureSizes(manager, camId);
        boolean ok = session.configure(manager, camId,
                new Size(previewWidth, previewHeight),
                new Size(pictureWidth, pictureHeight));
        if (!ok) {
            return false;
        }
        // The camera opens only after configuration succeeds; unlike startWithHolder, no preview
        // listener is started here.
        session.open(manager);

        Rect boundRect = new Rect();
        previewTexture.getWindowVisibleDisplayFrame(boundRect);
        // rotationDegrees above 500 puts the light-focus point at 45% of the width, otherwise 55%,
        // using a tenth of the display width and height as the area.
        float xRatio = rotationDegrees > 500 ? 0.45F : 0.55F;
        int cx = (int)((float)boundRect.width() * xRatio);
        int cy = (int)(0.5F * (float)boundRect.height());
        setLightFocus(session, boundRect, cx, cy, boundRect.width() / 10, boundRect.height() / 10);
        if (!busy) {
            activity.layoutPreviewView(previewTexture, boundRect, (float)previewWidth / (float)previewHeight);
            activity.layoutPreview(previewTexture, boundRect, rotationDegrees);
            busy = true;
        }
        return true;
    }

    // ---- CaptureTask: collects multiple frames, runs fingerprint / enroll ----

    private class CaptureTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private Camera camera;
        private CameraController session;
        private int width;
        private int height;
        private int rotation;
        /**
         * 3 frames per run, or 1 in single-shot mode; also the number of entries dropped after a
         * failed quality test and the group size used for progress.
         */
        private int frameCount;
        /**
         * Recycled at the end of doInBackground unless keepBitmap is set.
         */
        private Bitmap bitmap;

        /**
         * Camera path; session stays null, which tells onPostExecute which restart to use.
         */
        private CaptureTask(Context ctx, Camera cam, Bitmap bmp, int w, int h, int rot) {
            this.context = ctx;
            this.camera = cam;
            this.bitmap = bmp;
            this.width = w;
            this.height = h;
            this.rotation = rot;
            cameraSettings.isExtendedTemplate();
            frameCount = 3;
            if (cameraSettings.isSingleShot()) {
                frameCount = 1;
            }
        }

        /**
         * Controller path; camera stays null.
         */
        private CaptureTask(Context ctx, CameraController ctrl, Bitmap bmp, int w, int h, int rot) {
            this.context = ctx;
            this.session = ctrl;
            this.bitmap = bmp;
            this.width = w;
            this.height = h;
            this.rotation = rot;
            cameraSettings.isExtendedTemplate();
            frameCount = 3;
            if (cameraSettings.isSingleShot()) {
                frameCount = 1;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < frameCount; i++) {
                // The default rotation values are 2, 3 and 4.
                int rotationValue = i + 2;
                int altRot = rotationDegrees;
                // With a nonzero rotationDegrees, its decimal digits are used in order instead:
                // 789 gives 7, 8 and 9, all above 5 and so captureType 2.
                if (altRot != 0) {
                    String numStr = String.valueOf(altRot);
                    rotationValue = numStr.charAt(i) - 48;
                }
                try {
                    TimingData td = captureData(bitmap, width, height, rotation, 0, rotationValue);
                    // Null results are skipped, so a run can add fewer than frameCount entries.
                    if (td != null) {
                        frameBufferList.add(td);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.err.println("getCaptureData OutOfMemory : " + e.getMessage());
                    frameBufferList.clear();
                    previewRunning = false;
                }
            }
            // The bitmap is recycled only after all frames have been captured.
            if (!keepBitmap) {
                bitmap.recycle();
            }
            // frameBuffers is refreshed from the activity before onPostExecute reads it.
            frameBuffers = activity.getHandles();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Both flags start true, so an empty list leads only to a restart with the
                // background restored.
                boolean restartPreview = true;
                boolean enableBackground = true;
                if (frameBufferList != null && !frameBufferList.isEmpty()) {
                    int listSize = frameBufferList.size();
                    int errorCode = 0;
                    boolean hasError = false;
                    // The first nonzero sample count in the whole list becomes the error code.
                    for (int i = 0; i < listSize; i++) {
                        errorCode = frameBufferList.get(i).getSampleCount();
                        if (errorCode != 0) {
                            hasError = true;
                            break;
                        }
                    }

                    // On error, every entry's handle is freed and zeroed, but the entries stay in
                    // the list; the error goes to the listener or the sink, chosen by mode, and
                    // the preview is not restarted.
                    if (hasError) {
                        for (int i = 0; i < listSize; i++) {
                            long[] times = frameBufferList.get(i).getTimes();
                            if (times != null && 0L != times[0]) {
                                engine.FreeHandle(times);
                                times[0] = 0L;
                            }
                        }
                        if ("enroll".equals(mode)) {
                            frameListener.notifyProcessor(null, errorCode, false, false, false, false, false, false);
                        } else {
                            frameProcessor.notifySink(null, errorCode, false, false, false, false, false);
                        }
                        restartPreview = false;
                        enableBackground = true;
                    } else {
                        int maxTotal = 0;
                        int goodCount = 0;
                        // Only the last frameCount entries, from this run, are scored. A pass
                        // needs a best total of at least 80 with at most one frame not positive:
                        // totals 100, 100 and -100 pass.
                        for (int i = 1; i <= frameCount + 0; i++) {
                            maxTotal = Math.max(maxTotal, frameBufferList.get(listSize - i).getTotal());
                            if (frameBufferList.get(listSize - i).getTotal() > 0) {
                                goodCount++;
                            }
                        }
                        boolean qualityPass = maxTotal >= 80 && goodCount >= frameCount - 1;

                        if ("enroll".equals(mode)) {
                            resetState();
                            // On a failed enroll frame, a toast is shown, this run's entries are
                            // removed with their handles freed, and exposureTarget drops by 5;
                            // below zero the flow stops.
                            if (!qualityPass) {
                                String msg = activity.getResources().getString(StringIds.taltefen_toast_message_2);
                                activity.showToast(msg, 4000L, 3);
                                int i;
                                for (i = 0; i < frameCount; i++) {
                                    int idx = frameBufferList.size() - 1;
                                    long[] times = frameBufferList.get(idx).getTimes();
                                    if (times != null && 0L != times[0]) {
                                        engine.FreeHandle(times);
                                        times[0] = 0L;
                                    }
                                    frameBufferList.remove(idx);
                                }
                                exposureTarget -= 5;
                                if (exposureTarget < 0) {
                                    exposureTarget = 0;
                                    frameListener.notifyProcessor(null, 0, false, true, false, false, false, false);
                                    enableBackground = false;
                                    restartPreview = false;
                                } else {
                                    restartPreview = true;
                                    enableBackground = true;
                                }
                            } else {
                                // A pass resets exposureTarget to twice the retry count and shows
                                // progress in groups of frameCount.
                                exposureTarget = cameraSettings.getRetryCount() * 2;
                                // Example: an enroll count of 3 with frameCount 3 restarts the
                                // preview at list size 6 (2 groups) and starts EnrollTask at 9.
                                int count = frameBufferList.size() / frameCount;
                                activity.showProgressSteps(cameraSettings.getEnrollCount(), count);
                                if (frameBufferList.size() / frameCount < cameraSettings.getEnrollCount()) {
                                    previewRunning = false;
                                    enableBackground = true;
                                    restartPreview = true;
                                } else {
                                    // The extended template passes image format, thumbnail and
                                    // preview data in place of frameBuffers.
                                    if (cameraSettings.isExtendedTemplate()) {
                                        new EnrollTask(context, PalmCaptureController.this, rotationDegrees, imageFormat, thumbData, previewData, frameBufferList).execute(new Void[0]);
                                    } else {
                                        new EnrollTask(context, PalmCaptureController.this, rotationDegrees, frameBuffers, frameBufferList).execute(new Void[0]);
                                    }
                                    restartPreview = false;
                                    enableBackground = false;
                                }
                            }
                        } else {
                            resetState();
                            if (!qualityPass) {
                                String msg = activity.getResources().getString(StringIds.taltefen_toast_message_2);
                                activity.showToast(msg, 4000L, 3);
                                int i;
                                for (i = 0; i < frameCount; i++) {
                                    int idx = frameBufferList.size() - 1;
                                    long[] times = frameBufferList.get(idx).getTimes();
                                    if (times != null && 0L != times[0]) {
                                        engine.FreeHandle(times);
                                        times[0] = 0L;
                                    }
                                    frameBufferList.remove(idx);
                                }
                                exposureTarget -= 5;
                                if (exposureTarget < 0) {
                                    exposureTarget = 0;
                                    frameProcessor.notifySink(null, 0, false, false, true, false, false);
                                    enableBackground = false;
                                    restartPreview = false;
                                } else {
                                    restartPreview = true;
                                    enableBackground = true;
                                }
                            } else {
                                // A verify pass resets exposureTarget to the retry count, without
                                // doubling, and advances the activity's capture index.
                                exposureTarget = cameraSettings.getRetryCount();
                                // A sensorOrientation above 1 is treated as the number of captures
                                // required, and progress is shown against it.
                                if (sensorOrientation > 1) {
                                    int count = frameBufferList.size() / frameCount;
                                    activity.showProgressSteps(sensorOrientation, count);
                                }
                                activity.setCaptureIndex(activity.getCaptureIndex() + 1);
                                if (sensorOrientation > 1 && activity.getCaptureIndex() < sensorOrientation) {
                                    restartPreview = true;
                                    enableBackground = true;
                                } else {
                                    // FingerprintTask receives the whole list once enough captures
                                    // are done or only one is required.
                                    if (cameraSettings.isExtendedTemplate()) {
                                        new FingerprintTask(context, PalmCaptureController.this, rotationDegrees, frameData, imageFormat, thumbData, frameBufferList).execute(new Void[0]);
                                    } else {
                                        new FingerprintTask(context, PalmCaptureController.this, rotationDegrees, frameBuffers, frameBufferList).execute(new Void[0]);
                                    }
                                    restartPreview = false;
                                    enableBackground = false;
                                }
                            }
                        }
                    }
                } else {
                    // No frames at all: only the background is restored, and the preview restarts
                    // because restartPreview is still true.
                    enableBackground = true;
                }

                // The restart uses whichever of camera or session the task was built with; the
                // session path also requires API level 21 or higher.
                if (restartPreview) {
                    if (camera != null) {
                        startCamera(camera);
                    } else if (Build.VERSION.SDK_INT >= 21 && session != null) {
                        session.startPreview();
                        startPreview(session);
                    }
                } else if (camera != null) {
                    // Without a restart the torch is switched off.
                    setFlashMode(camera, "flash_off");
                } else if (Build.VERSION.SDK_INT >= 21 && session != null) {
                    setFlashMode(session, "flash_off");
                }

                // Undoes the blackout from onPreExecute.
                if (enableBackground) {
                    if (previewSurface != null) {
                        previewSurface.setBackgroundColor(0);
                    } else if (previewTexture != null) {
                        previewTexture.setAlpha(1.0F);
                    }
                }
            } catch (Exception e) {
                // After an exception the state is reset and neither the restart nor the background
                // restore runs.
                resetState();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Before the background work starts, the preview is hidden: the surface is filled with
            // opaque black, or the texture is made fully transparent.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (previewSurface != null) {
                        previewSurface.setBackgroundColor(-16777216);
                    } else if (previewTexture != null) {
                        previewTexture.setAlpha(0.0F);
                    }
                }
            });
        }
    }
}
