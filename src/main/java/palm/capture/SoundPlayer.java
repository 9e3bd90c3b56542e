package palm.capture;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.res.RawIds;

/**
 * Camera sounds of the capture flow: the focus cue before a shot and the shutter at the shot,
 * loaded once from the raw resources.
 */
final class SoundPlayer {
    static int focusingSound;
    static int shutterSound;
    private static SoundPool soundPool;

    private SoundPlayer() {
    }

    static synchronized void loadSounds(Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
            focusingSound = soundPool.load(context, RawIds.focusing, 1);
            shutterSound = soundPool.load(context, RawIds.shutter, 1);
        }
    }

    static synchronized void playSound(int soundId) {
        if (soundPool != null) {
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }
}
