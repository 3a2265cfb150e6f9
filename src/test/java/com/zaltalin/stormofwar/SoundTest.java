/*
 * Robolectric tests of AudioEngine's background music and sound effects. MediaPlayer runs under
 * ShadowMediaPlayer with durations that file() registers, and SoundPool runs under the Pool
 * shadow. Pool's log keeps the exact order of per-stream calls for the effect test to compare.
 * Each test starts the game first, so lifecycle calls on the controller reach the audio.
 */
package com.zaltalin.stormofwar;

import static com.lanviren.utils.sound.AudioEngine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.*;
import android.os.Looper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.Pool.class)
public class SoundTest {
    /** Logs the stream calls ShadowSoundPool leaves as no-ops, and numbers streams 1, 2, ... */
    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        /**
         * Set whenever a pool registers its load listener, giving the test the shadow of the
         * latest pool.
         */
        static Pool last;
        List<String> log = new ArrayList<>();
        int n;

        @Implementation
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener l) {
            super.setOnLoadCompleteListener(l);
            last = this;
        }

        @Implementation
        protected int _play(int id, float l, float r, int p, int loop, float rate) {
            // super records the playback for getPathPlaybacks; n is counted per shadow instance.
            super._play(id, l, r, p, loop, rate);
            return ++n;
        }

        @Implementation protected void pause(int s) { log.add("pause " + s); }
        @Implementation protected void resume(int s) { log.add("resume " + s); }
        @Implementation protected void stop(int s) { log.add("stop " + s); }
        /**
         * ArrayList.add returns true, so unload reports success.
         */
        @Implementation protected boolean unload(int id) { return log.add("unload " + id); }
        @Implementation protected void setVolume(int s, float l, float r) { log.add(s + " at " + l + "," + r); }
    }

    private ActivityController<AppActivity> game;

    @Before
    public void start() {
        game = GameRun.startGame();
    }

    /**
     * Makes an empty file in the files directory and registers a 100-second duration for its path
     * so the shadow player can prepare it.
     */
    private String file(String name) throws Exception {
        File f = new File(game.get().getFilesDir(), name);
        new FileOutputStream(f).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(100000, 0));
        return f.getPath();
    }

    /** Job 18. */
    @Test
    public void backgroundMusic() throws Exception {
        List<MediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, shadow) -> made.add(p));
        String a = file("a.mp3");
        // With no player yet, the getter reports 0 rather than the value set; once playing, both
        // the left volume and the getter read 1.
        setBackgroundMusicVolume(1.7f);
        assertEquals(0f, getBackgroundMusicVolume(), 0);
        preloadBackgroundMusic(a);
        playBackgroundMusic(a, true);
        assertEquals(1, made.size());
        var first = shadowOf(made.get(0));
        assertTrue(isBackgroundMusicPlaying() && made.get(0).isLooping());
        assertEquals(1f, first.getLeftVolume(), 0);
        assertEquals(1f, getBackgroundMusicVolume(), 0);
        pauseBackgroundMusic();
        assertEquals(State.PAUSED, first.getState());
        resumeBackgroundMusic();
        assertEquals(State.STARTED, first.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        stopBackgroundMusic();
        // Resume after stop leaves the state STOPPED, while rewind restarts from position 0 once
        // the main looper idles.
        resumeBackgroundMusic();
        assertEquals(State.STOPPED, first.getState());
        rewindBackgroundMusic();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, first.getState());
        assertEquals(0, made.get(0).getCurrentPosition());
        // -0.2 clamps to 0, and the next player inherits it as its right volume.
        setBackgroundMusicVolume(-0.2f);
        assertEquals(0f, first.getLeftVolume(), 0);

        // A new file ends the first player and starts a non-looping second one, which the game's
        // pause and resume reach.
        playBackgroundMusic(file("b.mp3"), false);
        assertEquals(2, made.size());
        var second = shadowOf(made.get(1));
        assertEquals(State.END, first.getState());
        assertFalse(made.get(1).isLooping());
        assertEquals(0f, second.getRightVolume(), 0);
        assertEquals(State.STARTED, second.getState());
        game.pause();
        assertEquals(State.PAUSED, second.getState());
        game.resume();
        assertEquals(State.STARTED, second.getState());
        // A path with no registered media info ends the current player and leaves nothing playing;
        // a second such call changes nothing.
        playBackgroundMusic("none.mp3", false);
        playBackgroundMusic("none.mp3", false);
        assertEquals(State.END, second.getState());
        assertFalse(isBackgroundMusicPlaying());
    }

    /** Job 19. */
    @Test
    public void soundEffects() throws Exception {
        String s = file("s.ogg");
        // Before loading, playEffect returns -1. After the load, that looping request plays as
        // stream 1, so the next plays get 2 and 3. loop is -1 for looped plays and 0 otherwise.
        assertEquals(-1, playEffect(s, true));
        Pool pool = Pool.last;
        assertFalse(pool.wasPathPlayed(s));
        pool.notifyPathLoaded(s, true);
        assertEquals(2, playEffect(s, true));
        assertEquals(3, playEffect(s, false));
        var plays = pool.getPathPlaybacks(s);
        assertEquals(Arrays.asList(-1, -1, 0), Arrays.asList(plays.get(0).loop, plays.get(1).loop, plays.get(2).loop));
        assertEquals(0.5f, plays.get(2).leftVolume, 0);
        pauseEffect(2);
        resumeEffect(2);
        stopEffect(2);
        // 7 clamps to 1 and is applied to streams 1 and 3 only, since 2 is stopped; stopAllEffects
        // then stops both. -3 clamps to 0, which stream 4 uses.
        setEffectsVolume(7f);
        assertEquals(1f, getEffectsVolume(), 0);
        stopAllEffects();
        setEffectsVolume(-3f);
        assertEquals(0f, getEffectsVolume(), 0);
        assertEquals(4, playEffect(s, false));
        assertEquals(0f, pool.getPathPlaybacks(s).get(3).rightVolume, 0);

        // While stopped, playEffect returns -1 and adds no playback. After restart, stream 5
        // plays; after unloadEffect it returns -1 again with 5 playbacks. The pool sees stop,
        // never pause, for streams 4 and 5, then unloads sound 1.
        game.pause().stop();
        assertEquals(-1, playEffect(s, false));
        game.restart().resume();
        assertEquals(5, playEffect(s, false));
        unloadEffect(s);
        assertEquals(-1, playEffect(s, false));
        assertEquals(5, pool.getPathPlaybacks(s).size());
        assertEquals(Arrays.asList("pause 2", "resume 2", "stop 2", "1 at 1.0,1.0", "3 at 1.0,1.0",
                "stop 1", "stop 3", "stop 4", "stop 5", "unload 1"), pool.log);
    }
}
