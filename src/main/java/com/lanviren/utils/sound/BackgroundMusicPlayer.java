package com.lanviren.utils.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.lanviren.utils.system.Logger;
import com.zaltalin.stormofwar.AppActivity;

import java.io.IOException;

/**
 * Wraps one MediaPlayer for the current track. currentPath names the track the player was built
 * for. Volume stays within 0..1 and is copied into each new player.
 */
public class BackgroundMusicPlayer {

    private Context     context;
    private float       leftVolume, rightVolume;
    private MediaPlayer player;
    private boolean     paused;
    private String      currentPath;

    public BackgroundMusicPlayer(Context context) {
        this.context = context;
        resetState();
    }

    private MediaPlayer createPlayer(String path) {
        MediaPlayer mediaPlayer = null;

        try {
            // A leading slash means a file path, opened with MediaPlayer.create, which returns an
            // already prepared player. Any other path is an APK asset and is prepared here
            // synchronously.
            if (path.startsWith("/")) {
                Uri uri = Uri.parse(path);
                mediaPlayer = MediaPlayer.create(AppActivity.instance.getApplicationContext(), uri);
                mediaPlayer.setVolume(leftVolume, rightVolume);
            } else {
                mediaPlayer = new MediaPlayer();
                AssetFileDescriptor assetFile = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(assetFile
                            .getFileDescriptor(), assetFile.getStartOffset(),
                                assetFile.getLength());
                assetFile.close();
                mediaPlayer.prepare();
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        } catch (Exception e) {
        	// Any failure, including create returning null, releases the new player and leaves the
        	// player null; play checks for this.
        	if (mediaPlayer != null) {
        		mediaPlayer.release();
        	}
        	mediaPlayer = null;
            Logger.logException("MusicPlayer", e);
        }
        return mediaPlayer;
    }

    private void resetState() {
        // Half volume until setVolume is called.
        leftVolume = rightVolume = 0.5f;
        player = null;
        paused = false;
        currentPath = null;
    }

    public void stop() {
        if (player != null) {
            player.stop();
            // After stop the player needs prepare before it can start again. Because paused is
            // cleared, resume does nothing until play or rewind is called.
            paused = false;
        }
    }

    public void setVolume(float volume) {
        // Clamped to 0..1, so 1.7 becomes 1.0 and -0.2 becomes 0.0. The value is stored even when
        // there is no player, so the next player starts at it.
        volume = (volume < 0.0f ? 0.0f : volume);
        volume = (volume > 1.0f ? 1.0f : volume);

        leftVolume = rightVolume = volume;

        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    public void preload(String path) {
    	// Preloading the current path again keeps the existing player; a new path releases the old
    	// player first.
    	if (currentPath == null || !currentPath.equals(path)) {
			// cache the bgm path
			if(player != null){
				player.release();
			}
			player = createPlayer(path);
			currentPath = path;
		}
    }

    public void play(String path, boolean loop) {
        if (currentPath == null) {
            player = createPlayer(path);
            currentPath = path;
        } else {
            // A track whose player could not be made is made again.
            if (!currentPath.equals(path) || player == null) {
            	if(player != null){
    				player.release();
    			}
                // cache the bgm path
                player = createPlayer(path);
                currentPath = path;
            } else //replay music
            {
                // Same track: restart from the beginning. After stop, prepare is needed before
                // seekTo and start. If prepare fails, the player is released and nothing plays.
                player.stop();
                try {
                    player.prepare();
                    player.seekTo(0);
                    player.setLooping(loop);
                } catch (IOException e) {
                    e.printStackTrace();
                    player.release();
                    player = null;
                }
            }
        }

        if (player == null) {
            Log.e("MusicPlayer", "playBackgroundMusic: background media player is null");
        } else {
            player.setLooping(loop);
            player.start();
            paused = false;

        }
    }

    /**
     * pause the playback of the background music.
     * {@link #resume()} should bring the music back.
     */
    public void pause() {
        if (player != null) {
            // paused is set only when something was playing, so resume after stop, or before any
            // play, does nothing.
            if (player.isPlaying()) {
                player.pause();
                paused = true;
            }
        }
    }

    /**
     * resume the playback of the background music.
     * {@link #pause()} should stop the playback of the music
     * before calling this method.
     */
    public void resume() {
        if (player != null) {
            if (paused) {
                player.start();
                paused = false;
            }
        }
    }

    public void rewind() {
        if (player != null) {
            player.stop();
            try {
                player.prepare();
                player.seekTo(0);
                player.start();
                paused = false;
            } catch (Exception e) {
            	Logger.logException("MusicPlayer", e);
            }
        }
    }

    public boolean isPlaying() {
    	return player == null ? false : player.isPlaying();
    }

    /**
     * context is cleared, so this object must not be used after release.
     */
    public void release() {
        if(player != null) {
        	player.release();
        }
        context = null;
    }

    public float getVolume() {
        // Reports 0 while there is no player, even though the stored level still applies to the
        // next one.
        return player != null ? (leftVolume + rightVolume) / 2.0f : 0.0f;
    }
}
