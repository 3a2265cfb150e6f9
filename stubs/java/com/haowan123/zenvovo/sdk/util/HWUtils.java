/*
 * Stand-in for the device helpers of the publishing platform's SDK, which can't be had here: both
 * identifiers are read from the device.
 */
package com.haowan123.zenvovo.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class HWUtils {
    private static final String TAG = "HWUtils";

    /**
     * The telephony device id, or "" when the app may not read it.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.w(TAG, "getImei: " + e);
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
