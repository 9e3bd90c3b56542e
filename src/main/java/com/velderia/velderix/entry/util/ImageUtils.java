/*
 * Converts camera frames and bitmaps into cropped, oriented images. imgToBitmap turns a
 * three-plane YUV Image into NV21 bytes, compresses them to JPEG at quality 75 and decodes the
 * result into a Bitmap. cropImage then takes a Bitmap and an orientation code, applies the
 * matching rotation or mirror, and cuts out a centred rectangle with a 1:1.58 side ratio. Neither
 * method keeps state between calls, so each call works only from its arguments.
 */
package com.velderia.velderix.entry.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

public final class ImageUtils {
    /**
     * Mutable holder for one flag that chooses between the two crop formulas in cropImage. Because
     * it is a non-static inner class, each instance belongs to an enclosing ImageUtils instance.
     */
    public final class Companion {
        public boolean cstFlag;

        public Companion(boolean cstFlag) {
            this.cstFlag = cstFlag;
        }

        public final boolean getCstFlag() {
            return this.cstFlag;
        }

        public final void setCstFlag(boolean cstFlag) {
            this.cstFlag = cstFlag;
        }
    }

    /**
     * Set to true in the static block, so every stride check in imgToBitmap that tests this flag
     * is skipped and never throws.
     */
    private static final boolean assertionsDisabled;

    static {
        assertionsDisabled = true;
    }

    /**
     * Builds the crop rectangle from the source dimensions before any transform. It then either
     * crops the source directly or first redraws it through a Matrix chosen by i and crops that
     * result.
     */
    public final Bitmap cropImage(Bitmap b, int i) {
        float height = b.getHeight();
        float width = b.getWidth();
        int left;
        int top;
        int right;
        int bottom;
        // The crop region has a 1:1.58 aspect ratio
        if (!new Companion(false).getCstFlag()) {
            // Worked example with height 1080 and width 1920: left 27 and right 1053 give a span
            // of 1026. Dividing by 1.58 gives about 649.4, so top is 635 and bottom is 1284, a
            // 1026 by 649 rectangle.
            left = (int) (0.025F * height);
            right = (int) (height * 0.975F);
            float cropWidth = (right - left) / 1.58F;
            top = (int) ((width - cropWidth) * 0.5F);
            bottom = (int) ((width + cropWidth) * 0.5F);
        } else {
            float cropHeight = 0.95F * height;
            float cropWidth = cropHeight / 1.58F;
            right = (int) ((height + cropWidth) * 0.5F);
            top = (int) ((width - cropHeight) * 0.5F);
            bottom = (int) ((width + cropHeight) * 0.5F);
            left = (int) ((height - cropWidth) * 0.5F);
        }
        Rect wlCal = new Rect(left, top, right, bottom);
        Matrix matrix = new Matrix();
        // Codes 2 and 3 mirror horizontally or rotate by 180 degrees. Code 4 rotates 180 then
        // mirrors, codes 5 and 7 rotate 90 or -90 degrees then mirror, code 8 rotates -90 and code
        // 90 rotates 90.
        if (i == 2) {
            matrix.setScale(-1.0f, 1.0f);
        } else if (i == 3) {
            matrix.setRotate(180.0f);
        } else if (i == 4) {
            matrix.setRotate(180.0f);
            matrix.postScale(-1.0f, 1.0f);
        } else if (i == 5) {
            matrix.setRotate(90.0f);
            matrix.postScale(-1.0f, 1.0f);
        } else if (i == 7) {
            matrix.setRotate(-90.0f);
            matrix.postScale(-1.0f, 1.0f);
        } else if (i == 8) {
            matrix.setRotate(-90.0f);
        } else if (i == 90) {
            matrix.setRotate(90.0f);
        } else {
            // Any code without a listed transform crops the untouched source with the same
            // rectangle.
            return Bitmap.createBitmap(b, wlCal.left, wlCal.top, wlCal.width(), wlCal.height());
        }
        // With filtering on, the new bitmap takes the bounds of the transformed source, so a
        // 90-degree turn swaps its width and height before the crop.
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        return Bitmap.createBitmap(b, wlCal.left, wlCal.top, wlCal.width(), wlCal.height());
    }

    /**
     * Each plane must hold at least width by height samples for luma and a quarter of that for
     * each chroma plane, or the absolute reads run past their buffers.
     */
    public final Bitmap imgToBitmap(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int i = width * height;
        // NV21 needs one luma byte per pixel plus one V and one U byte per 2x2 block. At 640 by
        // 480 that is 307200 plus 153600, or 460800 bytes.
        byte[] toByteArray = new byte[i / 4 * 2 + i];
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        ByteBuffer buffer2 = image.getPlanes()[1].getBuffer();
        ByteBuffer buffer3 = image.getPlanes()[2].getBuffer();
        int rowStride = image.getPlanes()[0].getRowStride();
        if (!assertionsDisabled && image.getPlanes()[0].getPixelStride() != 1) {
            throw new AssertionError();
        }
        int i2;
        // With tight rows the luma plane is copied in one bulk read. Otherwise each row starts at
        // a multiple of rowStride, and j starts at minus rowStride so the first row begins at 0.
        if (rowStride == width) {
            buffer.get(toByteArray, 0, i);
            i2 = 0 + i;
        } else {
            long j = (long) (-rowStride);
            for (i2 = 0; i2 < i; i2 += width) {
                j += (long) rowStride;
                ((Buffer) buffer).position((int) j);
                buffer.get(toByteArray, i2, width);
            }
        }
        int uvRowStride = image.getPlanes()[2].getRowStride();
        int uvPixelStride = image.getPlanes()[2].getPixelStride();
        if (!assertionsDisabled && uvRowStride != image.getPlanes()[1].getRowStride()) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && uvPixelStride != image.getPlanes()[1].getPixelStride()) {
            throw new AssertionError();
        }
        interleaved: {
            // When the V and U planes share one interleaved buffer, copy it in one go
            if (uvPixelStride == 2 && uvRowStride == width && buffer2.get(0) == buffer3.get(1)) {
                byte b = buffer3.get(1);
                // Writing an inverted byte into V and reading it back through U proves the two
                // buffers alias. The original byte is restored on every path that wrote it.
                byte b2 = (byte) ~b;
                try {
                    buffer3.put(1, b2);
                    if (buffer2.get(0) == b2) {
                        buffer3.put(1, b);
                        ((Buffer) buffer3).position(0);
                        ((Buffer) buffer2).position(0);
                        // NV21 starts with V, so the first V byte goes at offset i. The whole U
                        // buffer then follows, and its bytes alternate U and V through the shared
                        // memory.
                        buffer3.get(toByteArray, i, 1);
                        buffer2.get(toByteArray, i + 1, buffer2.remaining());
                        break interleaved;
                    }
                    buffer3.put(1, b);
                } catch (ReadOnlyBufferException e) {
                }
            }
            // Per-sample fallback that reads by absolute index, so buffer positions do not matter.
            // It writes V before U for each 2x2 block to keep the NV21 order.
            for (int row = 0; row < height / 2; row++) {
                for (int col = 0; col < width / 2; col++) {
                    int uvIndex = row * uvRowStride + col * uvPixelStride;
                    toByteArray[i2++] = buffer3.get(uvIndex);
                    toByteArray[i2++] = buffer2.get(uvIndex);
                }
            }
        }
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // The JPEG round trip is lossy, and a null result from decodeByteArray is passed through
        // unchanged.
        YuvImage yuvImage = new YuvImage(toByteArray, ImageFormat.NV21, imageWidth, imageHeight, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Rect rect = new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight());
        yuvImage.compressToJpeg(rect, 75, byteArrayOutputStream);
        byte[] jpeg = byteArrayOutputStream.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
