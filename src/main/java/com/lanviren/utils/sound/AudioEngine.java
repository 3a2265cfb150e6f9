/*
 * Gives native code one static audio facade. init creates a music player and an effect player on
 * the current activity and must run before any other call. Music calls go to the first player and
 * effect calls go to the second. release nulls both players, so calls made after it and before the
 * next init find no player. unloadAllEffect swaps in a new effect player but keeps the volume.
 */
package com.lanviren.utils.sound;

import com.zaltalin.stormofwar.AppActivity;

public class AudioEngine {

    private static BackgroundMusicPlayer musicPlayer = null;
    private static SoundEffectPlayer      effectPlayer = null;

    public static void init() {
        musicPlayer = new BackgroundMusicPlayer(AppActivity.instance);
        effectPlayer = new SoundEffectPlayer(AppActivity.instance);

        initJNI();
    }

    public static void playBackgroundMusic(String path, boolean loop) {
    	musicPlayer.play(path, loop);
    }

    public static void preloadBackgroundMusic(String path) {
    	musicPlayer.preload(path);
    }

    public static void resumeBackgroundMusic() {
    	musicPlayer.resume();
    }

    public static void resumeMusicPlayback() {
        musicPlayer.resume();
    }

    /**
     * Music is paused and can be resumed. Effects are stopped and their stream list is cleared, so
     * resumeAllEffects does not bring them back.
     */
    public static void pauseAll() {
    	musicPlayer.pause();
    	effectPlayer.stopAll();
    }

    public static void stopBackgroundMusic() {
    	musicPlayer.stop();
    }

    public static void pauseBackgroundMusic() {
        musicPlayer.pause();
    }

    public static void rewindBackgroundMusic() {
    	musicPlayer.rewind();
    }

    public static boolean isBackgroundMusicPlaying() {
    	return musicPlayer.isPlaying();
    }

    public static float getBackgroundMusicVolume() {
    	return musicPlayer.getVolume();
    }

    public static void setBackgroundMusicVolume(float volume) {
    	musicPlayer.setVolume(volume);
    }

    public static int playEffect(String path, boolean loop) {
    	// While the activity is stopped, no effect starts. The result is -1, the same value
    	// returned for a sound that has not loaded yet.
    	if(AppActivity.instance.stopped){
    		return -1;
    	}
        return effectPlayer.playSound(path, loop);
    }

    public static void preloadEffect(String path) {
    	// Starts the load without a pending entry, so the load listener does not play the sound
    	// when it arrives.
    	effectPlayer.getSoundId(path);
    }

    public static void resumeEffect(int sound) {
    	effectPlayer.resumeStream(sound);
    }

    public static void resumeAllEffects() {
    	effectPlayer.resumeAll();
    }

    public static void pauseEffect(int sound) {
    	effectPlayer.pauseStream(sound);
    }

    public static void pauseAllEffects() {
    	// Pauses through the pool's autoPause, which resumeAllEffects reverses with autoResume.
    	effectPlayer.autoPause();
    }

    public static void stopEffect(int sound) {
    	effectPlayer.stopStream(sound);
    }

    public static void stopAllEffects() {
    	effectPlayer.stopAll();
    }

    public static void unloadAllEffect() {
    	// The pool is released to free the samples and a new one takes its place at the same volume.
    	effectPlayer.stopAll();
    	// Read before release; the new player starts at 0.5, so without this the effect volume
    	// would fall back to 0.5.
    	float volume = effectPlayer.getVolume();
    	effectPlayer.release();
    	effectPlayer = new SoundEffectPlayer(AppActivity.instance);
    	effectPlayer.setVolume(volume);
    }

    public static float getEffectsVolume() {
    	return effectPlayer.getVolume();
    }

    public static void setEffectsVolume(float volume) {
    	effectPlayer.setVolume(volume);
    }

    public static void unloadEffect(String path) {
    	effectPlayer.unload(path);
    }
    
    public static void stopEffect(String key) {
    }


    public static void release() {
    	// releaseJNI is only queued on the game thread; the Java players below are released and
    	// nulled at once, so the native release may run afterwards.
    	AppActivity.instance.gameView.runOnGameThread(new Runnable() {
            public void run() {
                releaseJNI();
            }
        });
        musicPlayer.release();
        effectPlayer.release();
        musicPlayer = null;
        effectPlayer = null;
    }

    private static native void initJNI();
    
    private static native void releaseJNI();
}
