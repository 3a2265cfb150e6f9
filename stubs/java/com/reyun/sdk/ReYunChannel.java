// Stand-in for the ad-tracking SDK, which can't be had here. Each call only logs itself and
// keeps its name in lastCall.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class ReYunChannel {
	private static final String TAG = "TrackingStub";

	/** Name of the last method called, or null before any call. */
	public static String lastCall = null;

	public static void initWithKeyAndChannelId(Context context, String channelId) {
		Log.d(TAG, "initWithKeyAndChannelId: " + channelId);
		lastCall = "initWithKeyAndChannelId";
	}

	public static void exitSdk() {
		Log.d(TAG, "exitSdk");
		lastCall = "exitSdk";
	}

	public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
		Log.d(TAG, "setPaymentStart: " + transactionId + ", " + paymentType + ", " + currencyType + ", " + currencyAmount);
		lastCall = "setPaymentStart";
	}

	public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
		Log.d(TAG, "setPayment: " + transactionId + ", " + paymentType + ", " + currencyType + ", " + currencyAmount);
		lastCall = "setPayment";
	}

	public static void setLoginSuccessBusiness(String accountId) {
		Log.d(TAG, "setLoginSuccessBusiness: " + accountId);
		lastCall = "setLoginSuccessBusiness";
	}

	public static void setRegisterWithAccountID(String accountId) {
		Log.d(TAG, "setRegisterWithAccountID: " + accountId);
		lastCall = "setRegisterWithAccountID";
	}

	public static void setEvent(String eventName) {
		Log.d(TAG, "setEvent: " + eventName);
		lastCall = "setEvent";
	}
}
