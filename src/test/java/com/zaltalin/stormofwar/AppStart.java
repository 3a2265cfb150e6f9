/*
 * Launches AppActivity once and prints each stage instead of asserting. It waits for the
 * permission request that follows the unzip, lists the progress dialogs shown, grants the
 * permission by hand, and lists the game layout's children with their visibility.
 */
package com.zaltalin.stormofwar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (README): launches AppActivity as the launcher does, lets the unzip finish,
 * grants the storage permission when asked, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("Launched " + activity.getLocalClassName() + ", title: " + activity.getTitle());
        final ShadowActivity screen = shadowOf(activity);
        // The permission is only requested after the unzip, so this wait also covers the
        // extraction.
        GameRun.idleUntil(new GameRun.Condition() {
            public boolean holds() {
                return screen.getLastRequestedPermission() != null;
            }
        });
        // getShownDialogs also lists dialogs already dismissed, which is why a closed one gets the
        // note.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                System.out.println("Dialog shown: " + shadowOf(dialog).getTitle() + ": "
                        + shadowOf((ProgressDialog) dialog).getMessage() + (dialog.isShowing() ? "" : " (closed when done)"));
            }
        }
        String permission = shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
        System.out.println("Permission asked: " + permission + " - granted");
        // The shadow application is granted the permission before the result is delivered, so
        // checks made while handling the result see it held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs the main-thread work queued by the result; this builds the game view that is listed
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = activity.getGameLayout();
        System.out.println("Screen: " + layout.getClass().getSimpleName() + " with " + layout.getChildCount() + " child(ren)");
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            System.out.println("  " + child.getClass().getSimpleName()
                    + (child.getVisibility() == View.VISIBLE ? ", visible" : ", hidden"));
        }
    }
}
