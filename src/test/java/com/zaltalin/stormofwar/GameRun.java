package com.zaltalin.stormofwar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: launches AppActivity as the launcher does and records the engine stand-in's lines,
 * which libaow prints to System.err, one a native call.
 */
public class GameRun {
    private static final List<String> engineLines = new ArrayList<String>();
    private static final StringBuilder pending = new StringBuilder();

    static {
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                synchronized (engineLines) {
                    if (b == '\n') {
                        engineLines.add(pending.toString());
                        pending.setLength(0);
                    } else {
                        pending.append((char) b);
                    }
                }
            }
        }, true));
    }

    /** Native calls seen so far whose line starts with the given text, e.g. "CommonUtils.callLuaPressBack(". */
    public static int calls(String start) {
        int count = 0;
        synchronized (engineLines) {
            for (String line : engineLines) {
                if (line.startsWith(start)) {
                    count++;
                }
            }
        }
        return count;
    }

    public static List<String> lines(String start) {
        List<String> found = new ArrayList<String>();
        synchronized (engineLines) {
            for (String line : engineLines) {
                if (line.startsWith(start)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /** Runs main-looper tasks until the condition holds, letting worker and GL threads finish. */
    public static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {
        boolean holds();
    }

    /** Launches with the storage permission granted and waits until the game has started. */
    public static ActivityController<AppActivity> startGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idleUntil(new Condition() {
            public boolean holds() {
                return controller.get().gameView != null;
            }
        });
        return controller;
    }
}
