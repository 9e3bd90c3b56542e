package palm.capture;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * Camera sounds of the capture flow: the focus cue before a shot and the shutter at the shot.
 */
final class SoundPlayer {
    static final int focusingSound = MediaActionSound.FOCUS_COMPLETE;
    static final int shutterSound = MediaActionSound.SHUTTER_CLICK;
    private static MediaActionSound sound;

    private SoundPlayer() {
    }

    static synchronized void loadSounds(Context context) {
        if (sound == null) {
            sound = new MediaActionSound();
            sound.load(focusingSound);
            sound.load(shutterSound);
        }
    }

    static synchronized void playSound(int soundId) {
        if (sound != null) {
            sound.play(soundId);
        }
    }
}
