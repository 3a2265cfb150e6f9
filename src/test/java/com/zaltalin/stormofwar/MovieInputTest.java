/*
 * Drives the movie player and the on-screen text field as the engine does. onEngine calls
 * VideoEngine and TextInput from a separate thread while the main looper idles. The tests then
 * inspect the views those calls leave in the game layout and count the native calls logged as
 * engine lines. Each test starts a fresh game and first clears the static TextInput field, because
 * later TextInput instances reuse it.
 */
package com.zaltalin.stormofwar;

import static android.text.InputType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.lanviren.utils.ime.TextInput;
import com.lanviren.utils.movie.VideoEngine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // textInput counts engine lines from zero
public class MovieInputTest {
    private AppActivity game;
    private ViewGroup layout;
    private TextInput input;

    interface Call { void run() throws Exception; }

    @Before
    public void start() {
        // Cleared so a field left over from an earlier test is not taken for this test's field.
        TextInput.editText = null;
        game = GameRun.startGame().get();
        layout = game.getGameLayout();
    }

    /** Runs c on an engine thread while the main looper idles. */
    private static void onEngine(Call c) {
        // A one-slot array lets the lambda hand a throwable back to the test thread.
        Throwable[] failure = {null};
        Thread t = new Thread(() -> {
            try {
                c.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        t.start();
        // Idling instead of join() runs any tasks c posts to the main looper while the thread is
        // still alive.
        GameRun.idleUntil(() -> !t.isAlive());
        assertNull(failure[0]);
    }

    private static int n(String call) {
        return GameRun.calls("TextInput." + call);
    }

    private boolean touch(View v) {
        // A single ACTION_DOWN at (5, 5); the return value says whether the view consumed it.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private int screenHeight() {
        return game.getWindowManager().getDefaultDisplay().getHeight();
    }

    /** Job 20. */
    @Test
    public void movie() throws Exception {
        File f = new File(game.getFilesDir(), "intro.mp4");
        new FileOutputStream(f).close();
        // A path that does not exist adds no views, and the movie counts as finished at once.
        onEngine(() -> VideoEngine.playMovie(f.getPath() + "x", true));
        assertEquals(1, layout.getChildCount());
        // Evaluation order matters: moviePlaying reads true, then isMovieFinished() returns true
        // and clears it, as the last term shows.
        assertTrue(VideoEngine.moviePlaying && VideoEngine.isMovieFinished() && !VideoEngine.moviePlaying);

        onEngine(() -> VideoEngine.playMovie(f.getPath(), true));
        // The game view stays at index 0, the video sits at 1 and the skip button at 2.
        VideoView video = (VideoView) layout.getChildAt(1);
        ImageButton skip = (ImageButton) layout.getChildAt(2);
        assertEquals(f.getPath(), shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.INVISIBLE, game.gameView.getVisibility());
        assertFalse(VideoEngine.isMovieFinished());
        // The skip button has width 0 until the first touch gives it a size.
        assertEquals(0, skip.getLayoutParams().width);
        assertTrue(touch(video));
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, skip.getLayoutParams().width);
        assertTrue(skip.isEnabled() && skip.getAnimation() != null);
        assertTrue(skip.performClick());
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, game.gameView.getVisibility());
        assertTrue(VideoEngine.moviePlaying && VideoEngine.isMovieFinished() && !VideoEngine.moviePlaying);

        // With false no skip button is added, so only the video joins the layout and touches on it
        // are not consumed.
        onEngine(() -> VideoEngine.playMovie(f.getPath(), false));
        assertEquals(2, layout.getChildCount());
        video = (VideoView) layout.getChildAt(1);
        assertFalse(touch(video));
        // Completing playback removes the video and shows the game view again.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, game.gameView.getVisibility());
        assertTrue(VideoEngine.isMovieFinished() && !VideoEngine.moviePlaying);
    }

    /** Job 21. */
    @Test
    public void textInput() {
        List<String> seen = new ArrayList<>();
        // A NumberPad TextField holding "12"; the subclass records the text at each reported
        // change.
        onEngine(() -> input = new TextInput("name", "TextField", "NumberPad", "12", 0, 0, 100, 20, true, 0, 0, 0) {
            @Override
            public void jniDidChange() {
                seen.add(getText());
                super.jniDidChange();
            }
        });
        EditText e = TextInput.editText;
        assertSame(layout, e.getParent());
        // A TextField is 1/16 of the screen height; the TextView in the last test gets 1/8.
        assertEquals(screenHeight() / 16, e.getLayoutParams().height);
        assertEquals(TYPE_CLASS_NUMBER, e.getInputType());
        assertEquals("12", e.getText().toString());
        assertFalse(e.isEnabled());
        assertEquals(View.INVISIBLE, e.getVisibility());

        onEngine(() -> input.show());
        assertTrue(e.isEnabled() && e.isFocused() && TextInput.editing);
        assertEquals(View.VISIBLE, e.getVisibility());
        // show() puts the cursor after both characters of "12".
        assertEquals(2, e.getSelectionStart());
        assertEquals(1, n("jniBeginEditing()"));
        // Inserting 5 at index 1 gives "152", and deleting index 0 then gives "52"; the delete is
        // logged as a backspace with start and count 0.
        e.getText().insert(1, "5");
        e.getText().delete(0, 1);
        assertEquals(Arrays.asList("TextInput.jniChangeCharacter(52, 1, 1)", "TextInput.jniChangeCharacter(\b, 0, 0)"),
                GameRun.lines("TextInput.jniChangeCharacter("));
        assertEquals(2, n("jniDidChange()"));
        assertEquals(Arrays.asList("152", "52"), seen);

        // Done hides and disables the field and reports end of editing and keyboard hidden once
        // each.
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.INVISIBLE, e.getVisibility());
        assertFalse(e.isEnabled() || TextInput.editing);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(n("jniEndEditing()"), n("jniNotifyKeyboardHidden()")));
        // Edits made while the field is hidden are not reported, so the count stays at 2.
        e.append("7");
        assertEquals(2, n("jniChangeCharacter("));

        // Show then hide adds a second end and hidden report each; setText then addText leaves
        // "abc".
        onEngine(() -> {
            input.show();
            input.hide();
            input.setText("ab");
            input.addText("c");
            input.setCursorPosition(1);
            input.setPos(10, 20);
            input.setSize(50, 30);
        });
        assertEquals(View.INVISIBLE, e.getVisibility());
        assertEquals(Arrays.asList(2, 2), Arrays.asList(n("jniEndEditing()"), n("jniNotifyKeyboardHidden()")));
        float d = game.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) e.getLayoutParams();
        // Positions and sizes are scaled by density and truncated to int; at density 1.5, 10, 20,
        // 50 and 30 would become 15, 30, 75 and 45.
        assertEquals(Arrays.asList("abc", 1, (int) (10 * d), (int) (20 * d), (int) (50 * d), (int) (30 * d)), Arrays.asList(
                e.getText().toString(), e.getSelectionStart(), lp.leftMargin, lp.topMargin, lp.width, lp.height));
    }

    /** Job 21: a refused edit is undone; a TextView input waits 1 s for the shown field, then makes it 1/8 high. */
    @Test
    public void textViewAfterRefusedEdit() {
        onEngine(() -> input = new TextInput("n", "TextField", "Password", "ab", 0, 0, 0, 0, true, 0, 0, 0) {
            @Override
            public boolean jniChangeCharacter(String s, int start, int count) {
                return false;
            }
        });
        EditText e = TextInput.editText;
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, e.getInputType());
        onEngine(() -> input.show());
        int changes = n("jniDidChange()");
        e.append("c");
        assertEquals("ab", e.getText().toString());
        assertEquals(changes, n("jniDidChange()"));

        // While the shown field is in use, the new TextView does not touch it for 999 ms; one more
        // millisecond makes it take over the same EditText, disable it, retype it and resize it.
        onEngine(() -> new TextInput("v", "TextView", "URL", "", 0, 0, 0, 0, false, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(e.isEnabled() && TextInput.editing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(e, TextInput.editText);
        assertFalse(e.isEnabled() || TextInput.editing);
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI | TYPE_TEXT_FLAG_MULTI_LINE, e.getInputType());
        assertEquals(screenHeight() / 8, e.getLayoutParams().height);
    }
}
