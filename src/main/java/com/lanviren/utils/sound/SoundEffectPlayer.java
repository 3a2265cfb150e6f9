/*
 * Plays short sounds through a SoundPool, keyed by path. The first playSound for a path records
 * its loop flag, starts a load and returns -1. The load listener then marks the path loaded and
 * plays it, and later calls play at once and return a stream id. Stream ids are kept per path so
 * that volume, stop and unload can reach every stream started. The maps are shared with the
 * listener, which runs on another thread, so changes to them are made under lock.
 */
package com.lanviren.utils.sound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lanviren.utils.system.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundEffectPlayer {

    private SoundPool                         soundPool;
    /**
     * Stream ids started for each path; added on every play and removed by stopStream, unload and
     * stopAll.
     */
    private HashMap<String, ArrayList<Integer>> playingStreams;
    /**
     * Sample id per path as returned by load, which is -1 when the load threw.
     */
    private HashMap<String, Integer>          soundIds;
    /**
     * Set to true by the load listener whatever the load status, once the sample id is found in
     * soundIds.
     */
    private HashMap<String, Boolean>          loadedSounds;
    /**
     * Loop flag from the playSound call that started the load; the listener plays only paths found
     * here.
     */
    private HashMap<String, Boolean>          pendingSounds;
    private Context                           context;
    private int                               lastPendingSoundId = -1;
    private float                             leftVolume;
    private float                             rightVolume;
    private Object                            lock = new Object();

    public SoundEffectPlayer(Context context) {
        this.context = context;
        initSoundPool();
    }

    @SuppressLint("UseSparseArrays")
	private void initSoundPool() {
    	playingStreams = new HashMap<String, ArrayList<Integer>>();
        soundIds = new HashMap<String, Integer>();
        loadedSounds = new HashMap<String, Boolean>();
        pendingSounds = new HashMap<String, Boolean>();
        // At most 20 streams sound at once, on the music audio stream.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 5);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
            	synchronized(lock)
        		{
                	String soundName = null;

                    for (Map.Entry<String, Integer> entry : soundIds.entrySet()) {
                        // The Integer is unboxed, so this compares id values; the search is linear
                        // in the number of paths.
                        if (entry.getValue() == sampleId) {
                        	soundName = entry.getKey();
                            loadedSounds.put(soundName, true);
                            break;
                        }
                    }

                    // Status 0 is a successful load; on any other status the path is marked loaded
                    // but nothing plays.
                    if (status == 0 && soundName != null) {
                    	// Only a sound first requested through playSound is played on load, with the
                    	// loop value that was requested.
                    	if( pendingSounds.get(soundName) != null )
                    	{
	                        int streamId = soundPool
	                                .play(sampleId, leftVolume, rightVolume, 1, pendingSounds.get(soundName) ? -1 : 0, 1.0f);

	                        ArrayList<Integer> streams = playingStreams.get(soundName);
	                        if (streams == null) {
	                            streams = new ArrayList<Integer>();
	                            playingStreams.put(soundName, streams);
	                        }
	                        streams.add(streamId);
                    	}
                    }
            	}
            }
        });
        leftVolume = rightVolume = 0.5f;
    }

    public int getSoundId(String path) {
        // First read is outside the lock; only a missing id leads to the locked load.
        Integer sound = soundIds.get(path);
        if (sound == null) {
            // playSound calls this while already holding lock. Java locks are reentrant, so this
            // nested synchronized block does not block. The load starts under lock, so its
            // listener finds the id stored.
            synchronized(lock)
    		{
            	sound = load(path);
            	soundIds.put(path, sound);
    		}
        }

        return sound;
    }

    public int playSound(String soundPath, boolean loop) {
    	int ret = -1;
		synchronized(lock)
		{
	        Integer sound = soundIds.get(soundPath);
	
	        if (sound != null) {
	            // An id without a loaded mark means the load is still running, so the call plays
	            // nothing.
	            if (loadedSounds.get(soundPath) == null) {
	                // the sound hasn't been loaded yet
	            	ret = -1;
	            } else {
		            int streamId = soundPool.play(sound, leftVolume, rightVolume, 1, loop ? -1 : 0, 1.0f);
		            ArrayList<Integer> streams = playingStreams.get(soundPath);
		            if (streams == null) {
		                streams = new ArrayList<Integer>();
		                playingStreams.put(soundPath, streams);
		            }
		            streams.add(streamId);
		        	ret = streamId;
	            }
	        } else {
	            // Recorded before the load starts, so the listener already finds the loop flag
	            // when the load completes.
	            pendingSounds.put(soundPath, loop);
	            sound = getSoundId(soundPath);
	            lastPendingSoundId = sound;
	            // Both branches return -1. If load gave -1, that id stays stored, so later calls
	            // for the path also return -1 because no listener marks it loaded.
	            if (sound == -1) {
	                // loading failed
	            	ret = -1;
	            } else {
	            	ret = -1;
	            }
	        }
		}
        return ret;
    }

    public void autoPause() {
        soundPool.autoPause();
    }

    public void setVolume(float volume) {
    	// Clamped to 0..1, so 1.3 becomes 1.0 and -0.2 becomes 0.0; the value then goes to every
    	// tracked stream.
    	volume = (volume < 0.0f ? 0.0f : volume);
    	volume = (volume > 1.0f ? 1.0f : volume);

        leftVolume = rightVolume = volume;
    	
    	synchronized(lock)
    	{
	        if (!playingStreams.isEmpty()) {
	            for (Map.Entry<String, ArrayList<Integer>> streams : playingStreams.entrySet()) {
	                for (int stream : streams.getValue()) {
	                    soundPool.setVolume(stream, leftVolume, rightVolume);
	                }
	            }
	        }
    	}
    	
    }

    public void stopStream(int streamId) {
        // Stopped in the pool first; the id is then dropped from the first path list that holds
        // it.
        soundPool.stop(streamId);
        synchronized(lock)
		{
	        for (String path : playingStreams.keySet()) {
	            if (playingStreams.get(path).contains(streamId)) {
	                // indexOf gives a position, so remove(int) takes out that position, not an
	                // element equal to the id.
	                playingStreams.get(path).remove(playingStreams.get(path).indexOf(streamId));
	                break;
	            }
	        
	        }
		}
    }

    public void resumeAll() {
        soundPool.autoResume();
    }

    public void pauseStream(int streamId) {
        // Pausing leaves the id tracked, so resumeStream can restart it.
        soundPool.pause(streamId);
    }

    public void unload(String path) {
    	synchronized(lock)
		{
    		ArrayList<Integer> streams = playingStreams.get(path);
    		
    		if( streams != null ){
    			// Every stream of the path is stopped before its sample is unloaded.
    			for (int stream : streams) {
    				soundPool.stop(stream);
    			}
    		}

            playingStreams.remove(path);
            
            Integer soundId = soundIds.get(path);

            // For a path never requested, soundId is null and unboxing it throws
            // NullPointerException.
            soundPool.unload(soundId);
            soundIds.remove(path);
            loadedSounds.remove(path);
            pendingSounds.remove(path);
		}
        
    }

    public int load(String path) {
        int sound = -1;
        try {
            // A path starting with "/" is read from the file system; any other path is opened as
            // an asset and its descriptor closed after load.
            if (path.startsWith("/")) {
                sound = soundPool.load(path, 1);
            } else {
            	AssetFileDescriptor afd = context.getAssets().openFd(path);
                sound = soundPool.load(afd, 1);
                afd.close();
            }
        } catch (Exception e) {
            // Any failure leaves -1, which getSoundId stores as the path's id.
            Logger.logException("SoundPlayer", e);
        }

        return sound;
    }

    public void stopAll() {
    	synchronized(lock)
		{
	    	try {
	            if (!playingStreams.isEmpty()) {
	    			for (Map.Entry<String, ArrayList<Integer>> streams : playingStreams.entrySet()) {
	    				for (int stream : streams.getValue()) {
	    					soundPool.stop(stream);
	    				}
	    			}
	            }
	        } catch (Exception e) {
	        	Logger.logException("SoundPlayer", e);
	        }

            // Only the stream list is cleared; sample ids stay, so later plays need no reload.
            playingStreams.clear();
		}
    	
    }

    public void resumeStream(int streamId) {
        soundPool.resume(streamId);
    }

    public float getVolume() {
        // Both channels always hold the same value, so this returns the last value set, or 0.5 at
        // first.
        return (leftVolume + rightVolume) / 2.0f;
    }

    public void release() {
        // The pool is released before the lock is taken. All fields are then nulled, so this
        // instance cannot be used again; AudioEngine creates a new one instead.
        soundPool.release();
        synchronized(lock)
		{
	        playingStreams.clear();
	        soundIds.clear();
	        loadedSounds.clear();
	        pendingSounds.clear();
	        soundPool = null;
	        playingStreams = null;
	        soundIds = null;
	        context = null;
	        loadedSounds = null;
	        pendingSounds = null;
		}
        
    }
}
