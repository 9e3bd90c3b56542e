package com.velderia.velderix.entry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import com.velderia.velderix.entry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class EntryHelpersTest {
    @Test
    public void approvalPlaysItsSoundAndVibrates() {
        SoundManager sounds = new SoundManager();
        sounds.initSounds(RuntimeEnvironment.getApplication());
        sounds.playSound(SoundManager.VelderixTones.ContactlessSuccess);
        assertTrue(shadowOf(sounds.soundPool).wasResourcePlayed(R.raw.approval));
        assertEquals(100, shadowOf(sounds.vibrator).getMilliseconds());
    }

    @Test
    public void aTurnedCameraFrameIsCroppedToTheCardRatio() {
        Bitmap frame = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        Bitmap card = new ImageUtils().cropImage(frame, 90);
        assertEquals(950, card.getWidth());
        assertEquals(601, card.getHeight());
    }

    private static Image.Plane plane(final ByteBuffer buffer, final int rowStride, final int pixelStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
    }

    @Test
    public void aCameraFrameWhoseChromaPlanesAreReadOnlyIsStillConverted() {
        // a 4x2 YUV_420_888 frame whose V and U planes share one read-only interleaved buffer
        ByteBuffer vu = ByteBuffer.wrap(new byte[] {10, 20, 30, 40}).asReadOnlyBuffer();
        ByteBuffer u = ((ByteBuffer) vu.duplicate().position(1)).slice();
        final Image.Plane[] planes = {plane(ByteBuffer.wrap(new byte[8]), 4, 1), plane(u, 4, 2), plane(vu, 4, 2)};
        Image frame = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return 4; }
            @Override public int getHeight() { return 2; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Image.Plane[] getPlanes() { return planes; }
            @Override public void close() { }
        };
        assertNotNull(new ImageUtils().imgToBitmap(frame));
    }
}
