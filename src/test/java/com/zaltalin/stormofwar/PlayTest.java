/*
 * Robolectric tests of AppActivity's lifecycle, back key, dialogs, accelerometer, wake lock and
 * alert view. @Before adds an accelerometer to the shadow sensor manager before the game starts.
 * The helpers count engine call lines through GameRun, idle the main looper, read the latest wake
 * lock and alert dialog, and read private fields by reflection. Effects that land on the game
 * thread are awaited with GameRun.idleUntil.
 */
package com.zaltalin.stormofwar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.haowan123.dgys.R;
import com.lanviren.utils.commonTools.CommonUtils;
import com.lanviren.utils.data.DataUtils;
import com.lanviren.utils.sound.AudioEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private ActivityController<AppActivity> game;
    private AppActivity a;
    private ShadowSensorManager sensors;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void startGame() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        game = GameRun.startGame();
        a = game.get();
    }

    private static int n(String line) {
        return GameRun.calls(line);
    }

    private static void waitFor(String line, int count) {
        GameRun.idleUntil(() -> n(line) == count);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean held() {
        return ShadowPowerManager.getLatestWakeLock().isHeld();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.endsWith(msg));
    }

    /**
     * Idling after the click runs whatever the button handler posted before the next check.
     */
    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * For a Class owner, a static field is read and get ignores its argument. Otherwise the field
     * must be declared on the owner's own runtime class, because getDeclaredField skips
     * superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Job 5. */
    @Test
    public void lifecycleReachesThePartsAndThePlatform() throws Exception {
        String pause = "CommonUtils.callLuaOnPause(", resume = "CommonUtils.callLuaOnResume(";
        String suspend = "NotificationUtils.nativeOnSuspend(";
        int p = n(pause), r = n(resume), s = n(suspend), res = n("NotificationUtils.nativeOnResume(");
        // Every source gets a 60-second duration so the music player can prepare. Marking the
        // effect path loaded lets the queued effect start, leaving one playing stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioEngine.playBackgroundMusic("/sdcard/bgm.mp3", true);
        AudioEngine.playEffect("/sdcard/hit.ogg", false);
        Object effects = field(AudioEngine.class, "effectPlayer");
        shadowOf((SoundPool) field(effects, "soundPool")).notifyPathLoaded("/sdcard/hit.ogg", true);
        Map<?, ?> streams = (Map<?, ?>) field(effects, "playingStreams");
        assertEquals(1, streams.size());
        a.enableAccelerometer(true, 30);

        // Pausing stops the music, clears effect streams, drops the sensor listener and releases
        // the wake lock. Resume restores all three, and nativeOnResume is counted without waiting.
        game.pause();
        waitFor(pause, p + 1);
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        assertTrue(streams.isEmpty());
        assertTrue(sensors.getListeners().isEmpty());
        assertFalse(held());
        game.resume();
        waitFor(resume, r + 1);
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        assertEquals(1, sensors.getListeners().size());
        assertTrue(held());
        assertEquals(res + 1, n("NotificationUtils.nativeOnResume("));

        // Once disabled, the accelerometer stays unregistered through a pause and resume.
        a.enableAccelerometer(false, 0);
        game.pause().resume();
        assertTrue(sensors.getListeners().isEmpty());

        game.pause().stop();
        assertFalse(held());
        // One screen-off is sent while stopped and one while resumed; the suspend count ends two
        // above its start.
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(s + 1, n(suspend));
        game.restart().start().resume();
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        game.pause().stop();
        assertEquals(s + 2, n(suspend));

        // The handler is static, so once the null check passes it is put back; otherwise it would
        // stay null for code run later in this JVM.
        Handler handler = AppActivity.messageHandler;
        int released = n("NotificationUtils.releaseJNI(");
        game.destroy();
        assertNull(AppActivity.messageHandler);
        AppActivity.messageHandler = handler;
        assertNull(AppActivity.instance);
        assertNull(DataUtils.getPreferences());
        assertEquals(released + 1, n("NotificationUtils.releaseJNI("));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        for (String event : new String[] {"onPause", "onResume", "onRestart", "onStop", "onDestroy"}) {
            assertTrue(event, logged("ZenvovoSDKAnalytics", "----------->" + event));
        }
        assertTrue(logged("ZenvoVoPlatformSdkApi", "onPause") && logged("ZenvoVoPlatformSdkApi", "onResume"));
    }

    /** Job 6. */
    @Test
    public void backPressesReachLuaOnceAtTheNextPoll() {
        // Three presses before any poll give one Lua call, seen after two polls, and the activity
        // does not finish.
        String back = "CommonUtils.callLuaPressBack(";
        int before = n(back);
        for (int i = 0; i < 3; i++) {
            a.onBackPressed();
        }
        assertEquals(before, n(back));
        AppActivity.pollEvents();
        AppActivity.pollEvents();
        assertEquals(before + 1, n(back));
        assertFalse(a.isFinishing());
    }

    /** Job 7; dialogs built as Activity.showDialog does (see StartTest). */
    @Test
    public void dialogsShowTheirTextsExitFinishesLearnMoreOpensHelp() {
        // Ids 1 to 7 take texts and titles in array order; a title of 0 means no title, read back
        // as "".
        int[] texts = {R.string.dialog_msg_exit_game, R.string.dialog_msg_need_mount_sd, R.string.dialog_msg_sd_space_not_enough,
                R.string.dialog_msg_unzip_failed, R.string.dialog_msg_cannot_connect, R.string.dialog_msg_billing_not_supported,
                R.string.dialog_msg_payment_purchased};
        int sorry = R.string.sorry;
        int[] titles = {0, sorry, sorry, sorry, R.string.dialog_title_cannot_connect, R.string.dialog_title_billing_not_supported, 0};
        for (int id = 1; id <= 7; id++) {
            a.onCreateDialog(id, null).show();
            assertEquals(a.getString(texts[id - 1]), message());
            assertEquals(titles[id - 1] == 0 ? "" : a.getString(titles[id - 1]), shadowOf(dialog()).getTitle().toString());
        }
        String help = "https://support.google.com/googleplay/answer/1050566?hl=";
        // The expected link ends in the locale's language and country, lowercased. For new
        // Locale("fr"), which has no country, gl repeats the language.
        assertEquals(help + "en&gl=us", learnMore(Locale.US, 5));
        assertEquals(help + "fr&gl=fr", learnMore(new Locale("fr"), 6));
        assertFalse(a.isFinishing());

        a.onCreateDialog(1, null).show();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    /**
     * Locale.setDefault changes the default for the rest of the JVM; the negative button starts an
     * activity whose data string is returned.
     */
    private String learnMore(Locale locale, int id) {
        Locale.setDefault(locale);
        a.onCreateDialog(id, null).show();
        click(AlertDialog.BUTTON_NEGATIVE);
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    /** Job 8. */
    @Test
    public void accelerometerEventsReachTheEngineScaled() {
        // Enabling twice leaves one listener. Each axis is expected divided by -9.81 and printed
        // with six decimals: 9.81 becomes -1.000000, -19.62 becomes 2.000000 and 4.905 becomes
        // -0.500000. The call is counted with no idling.
        a.enableAccelerometer(true, 60);
        a.enableAccelerometer(true, 30);
        assertEquals(1, sensors.getListeners().size());
        String line = "GL2JNILib.accelerometerEvent(-1.000000, 2.000000, -0.500000)";
        int before = n(line);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {9.81f, -19.62f, 4.905f}).build());
        assertEquals(before + 1, n(line));
        a.enableAccelerometer(false, 0);
        assertTrue(sensors.getListeners().isEmpty());
    }

    /** Job 10. */
    @Test
    public void disableIdleTimerHoldsAndReleasesTheWakeLock() {
        assertFalse(held());
        // A single false after two trues releases the lock.
        CommonUtils.Gelib_DisableIdleTimer(true);
        CommonUtils.Gelib_DisableIdleTimer(true);
        idle();
        assertTrue(held());
        CommonUtils.Gelib_DisableIdleTimer(false);
        idle();
        assertFalse(held());
    }

    /** Job 12, called from the engine's thread. */
    @Test
    public void alertViewShowsMessageAndOkHandsIdToTheGameThread() {
        // The alert cannot be cancelled. OK hands id 7 to the game thread as
        // callLuaOnAlertViewCanceled(7), and a null message shows as "".
        alert("Saved", 7);
        assertEquals("Saved", message());
        assertFalse(shadowOf(dialog()).isCancelable());
        String done = "CommonUtils.callLuaOnAlertViewCanceled(7)";
        int before = n(done);
        click(AlertDialog.BUTTON_POSITIVE);
        waitFor(done, before + 1);
        assertFalse(dialog().isShowing());
        alert(null, 3);
        assertEquals("", message());
    }

    private static void alert(String msg, int id) {
        // idleUntil runs the main looper while the thread lives, so anything showAlertView posts
        // there can finish first.
        Thread engine = new Thread(() -> CommonUtils.showAlertView(msg, id));
        engine.start();
        GameRun.idleUntil(() -> !engine.isAlive());
    }
}
