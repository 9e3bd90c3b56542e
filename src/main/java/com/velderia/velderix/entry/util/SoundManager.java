/*
 * Plays short feedback tones through a SoundPool and pairs some of them with vibration. initSounds
 * must run first, because it creates the pool, the audio and vibrator services, and the table that
 * maps each raw resource to its pool sound ID. The load listener sets a shared initialized flag,
 * which playSingleSound waits on before it tries to start a stream. playSound maps each
 * VelderixTones value to a clip and an optional vibration pattern.
 */
package com.velderia.velderix.entry.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.velderia.velderix.entry.R;

import java.util.HashMap;

public class SoundManager {
    public final String logTag = "SoundManager";
    public AudioManager audioManager;
    public boolean initialized = false;
    public Context context;
    public SoundPool soundPool;
    public int streamId;
    public Vibrator vibrator;
    /**
     * Keys are raw resource IDs and values are the IDs that SoundPool.load returned for them.
     */
    public final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    /**
     * When set, errors go through Log.e. When it is null, the wait failure is printed to standard
     * error and the missing-stream failure is not reported.
     */
    protected Log log;

    public SoundManager() { }

    public SoundManager(Log log) {
        this();
        this.log = log;
    }

    public void clearSounds() {
        soundIds.clear();
    }

    public void close() {
        soundPool.release();
    }

    public void initSounds(Context cxt) {
        context = cxt;
        this.soundPool = new SoundPool.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .setUsage(AudioAttributes.USAGE_GAME)
                                        .build())
                .setMaxStreams(3).build();
        // The first completed load of any clip sets the flag, whatever its status value, so the
        // other clips may still be loading.
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int id, int status) {
                initialized = true;
            }
        });
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundIds.put(R.raw.approval, soundPool.load(context, R.raw.approval, 1));
        soundIds.put(R.raw.decline, soundPool.load(context, R.raw.decline, 1));
        soundIds.put(R.raw.camera, soundPool.load(context, R.raw.camera, 1));

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * soundID must be a resource key stored by initSounds. An unknown ID makes soundIds.get return
     * null, and unboxing that null throws NullPointerException.
     */
    public void playSingleSound(int soundID, boolean repeat) {
        int loop = 0;
        if (repeat) {
            // SoundPool treats a loop count of -1 as repeating until the stream is stopped.
            loop = -1;
        }
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int n = 0;

        // Polls at most 10 times at 100 ms, so it waits about one second in total.
        while (!isInitialized()) {
            if (n < 10) {
                new StringBuilder().append("Wait SoundPool initialized n.").append(n);
                Utils.sleep(100L);
                n++;
            } else {
                break;
            }
        }

        // Failing to initialize is only logged, and playback is still attempted below.
        if (!isInitialized()) {
            if (this.log != null) {
                Log.e(logTag, "SoundPool NOT initialized");
            } else {
                System.err.println("SoundPool NOT initialized");
            }
        }

        // Retry playback a few times until the pool hands out a stream
        for (n = 0; n < 3; n++) {
            streamId = soundPool.play(soundIds.get(soundID), 1.0f, 1.0f, 1, loop, 1.0f);
            if (streamId > 0) {
                break;
            }

            // The sleep also runs after the third failed attempt, so a clip that never plays adds
            // about 900 ms.
            Utils.sleep(300L);
        }

        // SoundPool.play returns 0 when it could not start a stream.
        if (streamId == 0) {
            if (this.log != null) {
                Log.e(logTag, "playSound without streamId for index :" + soundID);
            }
        }
    }

    public void playSound(VelderixTones e) {
        switch (e) {
            case ContactlessSuccess:
                playSingleSound(R.raw.approval, false);
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                break;
            case ContactlessError:
                playSingleSound(R.raw.decline, false);
                // Timings and amplitudes pair up: 60 ms off, 100 ms at amplitude 150, 100 ms off,
                // then 100 ms at 150. The final -1 plays the pattern once.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[] {60, 100, 100, 100}, new int[] {0, 150, 0, 150}, -1));
                break;
            case Camera:
                playSingleSound(R.raw.camera, false);
                break;
            default:
                break;
        }
    }

    public void reloadSound() {
        // Replacing values for existing keys does not structurally change the HashMap, so
        // iterating its keySet here does not throw ConcurrentModificationException.
        for (int key : soundIds.keySet()) {
            soundIds.put(key, soundPool.load(context, key, 1));
        }
    }

    public void reset() {
        this.reloadSound();
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public enum VelderixTones {
        ContactlessSuccess,
        ContactlessError,
        Camera
    }
}
