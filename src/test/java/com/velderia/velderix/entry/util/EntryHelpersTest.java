package com.velderia.velderix.entry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.velderia.velderix.entry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
