/*
 * Static front end that owns a single MoviePlayer and registers native code. initialize() must run
 * first, because every other method uses the player. playMovie() posts playback to the UI thread,
 * and callers poll isMovieFinished(), which clears moviePlaying once the player has no video.
 * release() queues native teardown on the GL thread and drops the player.
 */
package com.lanviren.utils.movie;

import com.lanviren.utils.system.Logger;
import com.zaltalin.stormofwar.AppActivity;

import java.io.File;

public class VideoEngine {
	
	private static MoviePlayer player = null;
	public static boolean moviePlaying = false;
	
	public static void initialize() {
		player = new MoviePlayer(AppActivity.instance);
		initJNI();
	}
	
	public static void pause() {
		player.pause();
	}
	
	public static void resume() {
		player.resume();
	}
	
	public static void release() {
		AppActivity.instance.gameView.runOnGLThread(new Runnable() {          
            @Override
            public void run() {
                releaseJNI();
            }
        });
		// The player is released right away on the calling thread, while releaseJNI() runs later
		// on the GL thread.
		player.release();
		player = null;
	}
	
	private native static void releaseJNI();
	
	private native static void initJNI();
	
	public static boolean isMovieFinished() {
		boolean finished = player.isStopped();
		if (finished) {
			moviePlaying = false;
		}
		return finished;
	}
	
	public static void playMovie(final String path, final boolean skipVisible) {
		// The flag is set before the file check. If the file is missing, nothing plays, so the
		// player stays stopped and the next isMovieFinished() call clears the flag.
		moviePlaying = true;
		if (!new File(path).exists()) {
			Logger.logError("VideoEngine", path+" does not exists!");
			return;
		}
		AppActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// release may have run since this was posted.
				if (player != null) {
					player.play(path, skipVisible);
				}
			}
		});
	}

}
