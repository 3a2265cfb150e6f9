/*
 * Holds static tracking entry points for native code; init calls the native initJNI hook.
 */
package com.lanviren.utils.sdk.kochava;

public class kochavaTrack {
	public static void init() {
		initJNI();
	}

	//Track Event
	public static void TrackEvent(final String eventName,final String eventValue){

	}

	//Set UserAccountInfo
	public static void SetUserAccountInfo(final String userId,final String userName,final String userLevel){

	}

	private static native void initJNI();
}
