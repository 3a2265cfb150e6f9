/*
 * Robolectric tests that drive the photo picker, the help-desk calls, the help-desk logo and
 * message-date handling, and a tracking demo activity. The picker test opens the popup through
 * CommonUtils, checks its buttons and outside-touch dismissal, and reads the camera and gallery
 * intents off the ShadowActivity. It then feeds results back and counts upload lines with
 * GameRun.calls. Counts are taken before acting and compared as offsets, because earlier work in
 * the run may already have recorded calls.
 */
package com.zaltalin.stormofwar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.haowan123.dgys.R;
import com.helpshift.o.h;
import com.helpshift.support.m.x;
import com.helpshift.support.n.a;
import com.helpshift.support.z;
import com.lanviren.utils.commonTools.CommonUtils;
import com.lanviren.utils.sdk.helpshift.helpshiftTrack;
import com.reyun.reyunchannel.MainActivity;
import com.reyun.sdk.ReYunChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PhotoHelpDeskTest {
    /**
     * Prefix matched by GameRun.calls and GameRun.lines; the recorded line goes on with the
     * argument text and a closing parenthesis, as the expected "byte[12])" shows.
     */
    private static final String UPLOAD = "CommonUtils.UploadCustomizedPortrait(";

    /**
     * Idling the main looper runs what OpenUploadPic queued there; the latest popup seen by the
     * shadow application is then asserted to be showing.
     */
    private static PopupWindow openPicker() {
        CommonUtils.OpenUploadPic();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w;
    }

    private static void touch(View v, int action, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** Job 28. */
    @Test
    public void photoPickerTakesOrPicksAndUploadsOnce() {
        AppActivity act = GameRun.startGame().get();
        ShadowActivity sa = shadowOf(act);
        int n = GameRun.calls(UPLOAD);
        PopupWindow w = openPicker();
        View v = w.getContentView();
        String[] words = {"Take Photo", "Choose from Album", "Cancel"};
        int[] ids = {R.id.takePhotoBtn, R.id.pickPhotoBtn, R.id.cancelBtn};
        for (int i = 0; i < 3; i++) assertEquals(words[i], ((Button) v.findViewById(ids[i])).getText().toString());
        // The top edge of pop_layout splits the content view: y = top - 1 is just above the panel
        // and y = top is on it. A down outside followed by an up inside leaves the popup open,
        // while an up above the panel closes it.
        int top = v.findViewById(R.id.pop_layout).getTop();
        touch(v, MotionEvent.ACTION_DOWN, top - 1);
        touch(v, MotionEvent.ACTION_UP, top);
        assertTrue(w.isShowing());
        touch(v, MotionEvent.ACTION_UP, top - 1);
        assertFalse(w.isShowing());

        w = openPicker();
        w.getContentView().findViewById(R.id.takePhotoBtn).performClick();
        assertFalse(w.isShowing());
        // getNextStartedActivityForResult takes the oldest queued start, so this read leaves the
        // gallery intent for the next one.
        Intent take = sa.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        openPicker().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The camera result carries a 4x4 ARGB bitmap under "data"; the upload count is checked
        // only after two polls of the engine event queue.
        sa.receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        AppActivity.pollEvents();
        AppActivity.pollEvents();
        assertEquals(n + 1, GameRun.calls(UPLOAD));
        Uri photo = Uri.parse("content://p/7");
        // Twelve zero bytes are registered for the URI so the resolver can open it; the expected
        // line "byte[12])" matches that length.
        shadowOf(act.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[12]));
        // A cancelled pick with the same URI must leave the count at n + 1.
        sa.receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(photo));
        AppActivity.pollEvents();
        assertEquals(n + 1, GameRun.calls(UPLOAD));
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        AppActivity.pollEvents();
        AppActivity.pollEvents();
        assertEquals(UPLOAD + "byte[12])", GameRun.lines(UPLOAD).get(n + 1));
        assertEquals(n + 2, GameRun.calls(UPLOAD));
    }

    /** Job 26. */
    @Test
    public void helpDeskCallsReachTheStandIn() throws Exception {
        // Both help-desk calls run on a separate thread. Nothing changes on join: the count read
        // then only rises, and the contact config only appears, once the main looper idles.
        GameRun.startGame();
        Thread engine = new Thread(() -> {
            helpshiftTrack.showHelpShift();
            helpshiftTrack.showHelpShiftContantUs(new String[] {"a", "b"});
        });
        engine.start();
        engine.join();
        int shown = z.helpShownCount;
        assertNull(z.contactConfig);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, z.helpShownCount);
        // The array {"a", "b"} is expected as a map keyed by each index as a string, as in m("0",
        // "a", "1", "b").
        assertEquals(PlatformSdkTest.m("0", "a", "1", "b"), z.contactConfig);
        helpshiftTrack.SetUserInHelpShift("u7");
        assertEquals("u7", z.userId);
        z.newResponseCount = 3;
        assertEquals(3, helpshiftTrack.GetHelpShiftNewResponseCount());
    }

    /** Job 27. */
    @Test
    public void helpDeskLogoAndMessageDate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.logo, x.a(app));
        // When createPackageContext throws SecurityException, the expected result moves from
        // R.drawable.logo to R.drawable.icon.
        assertEquals(R.drawable.icon, x.a(new ContextWrapper(app) {
            public Context createPackageContext(String name, int flags) {
                throw new SecurityException();
            }
        }));
        // With a parsable timestamp, the expected text is the last constructor argument, then ",
        // ", then h.e's formatting of that instant.
        a admin = new a("Al", "hi", "admin", "m1", "2015-03-04T05:06:07", true, "", 0, false, "Agent");
        assertEquals("Agent, " + h.e.format(new Date(1425445567000L)), admin.e);
        // For an unparsable timestamp, the parsed time must fall between now rounded down to the
        // minute and now. For example, at 10:15:42.300 the lower bound is 10:15:00.000, so the
        // check still holds if the text keeps no seconds.
        long before = System.currentTimeMillis() / 60000 * 60000;
        a user = new a("Bo", "hi", "user", "m2", "not a date", false, "", 0, false, "Agent");
        long at = h.e.parse(user.e).getTime();
        assertTrue(at >= before && at <= System.currentTimeMillis());
    }

    /** Job 29. */
    @Test
    public void trackingDemoButtonsMakeTheirCalls() {
        // setup runs create, start and resume, and init must be the last call by then. Each click
        // must record its own call, and the activity stays unfinished until the last button, exit.
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("initWithKeyAndChannelId", ReYunChannel.lastCall);
        int[] ids = {R.id.loginBtn, R.id.paymentBtn,
                R.id.registerBtn, R.id.eventBtn, R.id.exitBtn};
        String[] calls = {"setLoginSuccessBusiness", "setPayment", "setRegisterWithAccountID", "setEvent", "exitSdk"};
        for (int i = 0; i < 5; i++) {
            assertFalse(demo.isFinishing());
            assertTrue(demo.findViewById(ids[i]) instanceof Button);
            demo.findViewById(ids[i]).performClick();
            assertEquals(calls[i], ReYunChannel.lastCall);
        }
        assertTrue(demo.isFinishing());
    }
}
