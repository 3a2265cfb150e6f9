/*
 * Every method hands its tag and message straight to the matching Log call at that level.
 */
package com.lanviren.utils.system;

import android.util.Log;

/**
 * Static front for android.util.Log, one method a level.
 */
public class Logger {
	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logVerbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logWarning(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logException(String tag, Throwable e) {
		// String.valueOf gives the throwable's class and message, and passing e as well logs its
		// stack trace.
		Log.e(tag, String.valueOf(e), e);
	}
}
