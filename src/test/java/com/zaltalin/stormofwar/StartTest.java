/*
 * Robolectric tests that launch AppActivity and follow its start-up: unzipping the game data and
 * the two checks that force a fresh unzip, the dialog after a failed unzip, and the
 * storage-permission request with its rationale dialog. Small helpers build the activity, run the
 * main looper's queued work, click buttons on the latest alert dialog and feed a denied permission
 * result back into the activity. Each test asserts on dialogs, shared preferences, files and
 * whether gameView has been set.
 */
package com.zaltalin.stormofwar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.haowan123.dgys.R;
import com.lanviren.utils.data.DataUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;

/** Name order: job2 runs first, as DataUtils fixes its data path at its first use in the JVM. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The only permission the tests grant, deny or set a rationale flag for.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    private static AppActivity launch() {
        // setup() takes the activity through create, start and resume, so its start-up code has
        // run. Anything it posted still waits for idle().
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work such as a button's handler
        // happens before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(int button) {
        // dialog() is null when no alert dialog has been shown, which makes this throw.
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Returns the last recorded request, so a caller can use assertSame to check that the activity
     * did not ask again.
     */
    private static PermissionsRequest deny(AppActivity a) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED});
        // Delivers a STORAGE denial with request code 2 through the activity-result path that
        // permission requests use, which reaches the activity's permission callback.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", 2, Activity.RESULT_OK, data);
        idle();
        return shadowOf(a).getLastRequestedPermission();
    }

    /** Job 2, then the version and data-dir checks that force a new unzip. */
    @Test
    public void job2SecondLaunchWithDataStartsWithoutUnzip() {
        GameRun.startGame();
        Dialog unzipDialog = ShadowDialog.getLatestDialog();
        SharedPreferences prefs = app.getSharedPreferences("ageofwarriors_config", 0);
        assertNotNull(launch().gameView);
        // The latest dialog is unchanged, so this launch showed no unzip dialog.
        assertSame(unzipDialog, ShadowDialog.getLatestDialog());

        File data = new File(DataUtils.internalDataPath);
        // Pass 0 resets the stored version code to 0, and pass 1 moves the data dir away. After
        // each, a new ProgressDialog must appear, version 1 must be stored and readme.txt must
        // exist again.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                prefs.edit().putInt("KEY_CURRENT_VERSION_CODE", 0).commit();
            } else {
                assertTrue(data.renameTo(new File(data + "-old")));
            }
            AppActivity a = launch();
            // The lambda needs an effectively final copy.
            Dialog before = unzipDialog;
            GameRun.idleUntil(() -> a.gameView != null && ShadowDialog.getLatestDialog() != before);
            assertTrue((unzipDialog = ShadowDialog.getLatestDialog()) instanceof ProgressDialog);
            assertEquals(1, prefs.getInt("KEY_CURRENT_VERSION_CODE", 0));
            assertTrue(new File(data, "readme.txt").exists());
        }
    }

    /** Job 3 (data dir blocked by a file). Robolectric's showDialog skips onCreateDialog(int, Bundle): built here. */
    @Test
    public void job3FailedUnzipShowsDialog4AndOkFinishes() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // A plain file named zaltalin in the files dir blocks the unzip.
        assertTrue(new File(app.getFilesDir(), "zaltalin").createNewFile());
        AppActivity a = launch();
        GameRun.idleUntil(() -> Integer.valueOf(4).equals(shadowOf(a).getLastShownDialogId()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.onCreateDialog(4, null).show();
        assertEquals(app.getString(R.string.dialog_msg_unzip_failed), shadowOf(dialog()).getMessage().toString());
        // Back can't close the dialog, so OK is the only way out.
        assertFalse(shadowOf(dialog()).isCancelable());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertNull(a.gameView);
    }

    /** Job 4: a denial asks again through the rationale, whose OK asks and Cancel starts the game; denied for good, it starts. */
    @Test
    public void job4DeniedStorageAsksAgainRationaleOkAsksCancelStarts() {
        AppActivity a = launch();
        GameRun.idleUntil(() -> shadowOf(a).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertEquals(STORAGE, asked.requestedPermissions[0]);

        // With a rationale due, a denial shows the rationale dialog instead of starting the game.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        assertSame(asked, deny(a));
        assertEquals(app.getString(R.string.storage_perimission), shadowOf(dialog()).getMessage().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // asked is read before it is reassigned, so a different request object shows that OK asked
        // again.
        assertNotSame(asked, asked = shadowOf(a).getLastRequestedPermission());
        assertNull(a.gameView);

        deny(a);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(a.gameView);
        // Cancel starts the game without asking again.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());

        // With no rationale due, the permission counts as denied for good, so a denial starts the
        // game at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        AppActivity b = launch();
        asked = shadowOf(b).getLastRequestedPermission();
        assertSame(asked, deny(b));
        assertNotNull(b.gameView);
    }

    /** Job 4: back on the rationale dialog starts the game. */
    @Test
    public void job4BackOnRationaleStartsTheGame() {
        // Set before launch, so the rationale dialog shows at start-up before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        AppActivity a = launch();
        GameRun.idleUntil(() -> dialog() != null && dialog().isShowing());
        dialog().onBackPressed();
        idle();
        assertNotNull(a.gameView);
        // No request was ever made.
        assertNull(shadowOf(a).getLastRequestedPermission());
    }
}
