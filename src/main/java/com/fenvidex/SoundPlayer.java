/*
 * Plays one of six dice sounds from a SoundPool held in static fields, so all instances share one
 * pool, one id map and one volume. load must run first to build the pool and map keys 1 to 6 to
 * pool sound ids. playAsync then plays a sound on a new thread and drops requests while an earlier
 * play thread has not finished.
 */
package com.fenvidex;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Helper class to play the dice sounds through a SoundPool.
 */
public class SoundPlayer implements Runnable {

    private static SoundPool soundPool;
    private static HashMap soundIds;
    private static Context context;
    private static boolean soundEnabled = true;
    private static int maxStreams = 6;
    private static AudioManager sAudioManager;
    private static float sStreamVolume;
    private static float playVolume;

    int loadedCount = 0;
    int pendingSoundId;
    static int threadsStarted;
    static int activeThreads;

    public SoundPlayer(Context ctx) {
        context = ctx;
    }

    public void playAsync(int id) {
        // Only one play thread runs at a time: while activeThreads is above 0 the request is
        // ignored, not queued.
        if (activeThreads == 0) {
            activeThreads ++;
            pendingSoundId = id;
            startThread();
        }
    }

    public void load() {
        if (soundEnabled) {
            // Releasing first keeps repeated load calls from leaving an old pool alive.
            release();
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
            soundIds = new HashMap();
            // SoundPool.load returns an id at once while decoding continues in the background.
            soundIds.put(1, soundPool.load(context, R.raw.dice1_wwsbm, 1));
            soundIds.put(2, soundPool.load(context, R.raw.dice2_wwsbm, 1));
            soundIds.put(3, soundPool.load(context, R.raw.dice3_wwsbm, 1));
            soundIds.put(4, soundPool.load(context, R.raw.dice4_wwsbm, 1));
            soundIds.put(5, soundPool.load(context, R.raw.dice5_wwsbm, 1));
            soundIds.put(6, soundPool.load(context, R.raw.dice6_wwsbm, 1));
            sAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The current music stream volume index is cast to float and used as both channel
            // volumes.
            sStreamVolume = (float) sAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            playVolume = sStreamVolume;
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Plays the pending sound on a new thread.
     */
    public void startThread() {
        Thread thread = new Thread(this);
        threadsStarted++;
        thread.start();
    }

    public void playSound(int soundId) {
        if (soundPool != null) {
            // An id outside 1 to 6 has no entry and plays nothing.
            if (soundIds.get(soundId) != null) {
                float volume = playVolume;
                soundPool.play((Integer) soundIds.get(soundId), volume, volume, 1, 0, 1f);
            }
        }
    }

    @Override
    public void run() {
        playSound(pendingSoundId);
        activeThreads--;
    }
}
