package com.lanviren.utils.notification;

/**
 * Hands the game's suspend and resume events to native code, on the calling thread.
 */
public class NotificationUtils {
	public static void init() {
		initJNI();
	}

	public static void release() {
		releaseJNI();
	}

	public static void onSuspend() {
		nativeOnSuspend();
	}

	public static void onResume() {
		nativeOnResume();
	}

	private static native void initJNI();

	private static native void releaseJNI();

	private static native void nativeOnSuspend();

	private static native void nativeOnResume();
}
