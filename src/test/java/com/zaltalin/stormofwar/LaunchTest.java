/*
 * Covers a first launch from end to end. Straight after setup it checks the layout, the portrait
 * orientation and the held wake lock. It then waits for the unzip dialog and the storage request,
 * and checks the extracted file and the saved preferences. After granting the permission it checks
 * the game view, the screen-on flag, the released wake lock and exactly one call of each native
 * init. Finally it crashes a thread to show the app's handler passes the exception on to the
 * default handler installed before launch.
 */
package com.zaltalin.stormofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManager;

import com.lanviren.utils.openGL.GameView;
import com.lanviren.utils.view.MyRelativeLayout;
import com.haowan123.dgys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Job 1: the first launch unzips the data with a progress dialog, asks for storage, then starts the game; an uncaught exception goes on to the handler set before. */
    @Test
    public void firstLaunchUnzipsAsksPermissionAndStartsTheGame() throws Exception {
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // Installed before the activity is built, so this is the earlier handler the app must pass
        // uncaught exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        final AppActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.gameLayout) instanceof MyRelativeLayout);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The unzip thread's messages: 8000 shows the dialog, 8003 asks for the permission.
        GameRun.idleUntil(new GameRun.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
            }
        });
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Only the suffix is checked, so any percentage ending in 0% passes.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("0%"));
        GameRun.idleUntil(new GameRun.Condition() {
            public boolean holds() {
                // The request comes after the unzip, so by this point the dialog is dismissed and
                // the data written.
                return Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            }
        });
        assertFalse(dialog.isShowing());
        assertTrue(new File(activity.getFilesDir(), "zaltalin/aow/en/AppOriginalData/readme.txt").exists());
        SharedPreferences prefs = activity.getSharedPreferences("ageofwarriors_config", 0);
        assertTrue(prefs.getBoolean("KEY_HAS_UNZIP_DATA", false));
        assertEquals(1, prefs.getInt("KEY_CURRENT_VERSION_CODE", -1));
        assertTrue(prefs.getBoolean("BUILD", false));
        assertEquals("en", prefs.getString("KEY_USER_SET_LANGUAGE", null));
        assertEquals(null, activity.gameView);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered after the shadow grant, so the activity finds the permission
        // held when it handles it.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getGameLayout().getChildAt(0) instanceof GameView);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Once the game starts, the wake lock is released and FLAG_KEEP_SCREEN_ON keeps the screen
        // on instead.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        String[] parts = {"GL2JNILib.init()", "CommonUtils.initJNI()", "GlibHttpConnection.initJNI()",
                "NotificationUtils.initJNI()", "NetUtils.initJNI()", "VideoEngine.initJNI()", "AudioEngine.initJNI()",
                "TextInput.initJNI()", "appsFlyerTrack.initJNI()", "kochavaTrack.initJNI()", "helpshiftTrack.initJNI()",
                "ZenvovoSDK.initJNI()"};
        for (String part : parts) {
            // Each init string must occur exactly once in the engine lines; the string doubles as
            // the failure message.
            assertEquals(part, 1, GameRun.calls(part));
        }
        final RuntimeException crash = new RuntimeException("crash");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        // join lets the handler run before the check, and the list must hold exactly that one
        // exception object.
        thread.join();
        assertEquals(Arrays.asList(crash), passedOn);
    }
}
