/*
 * Stand-in for the install-attribution SDK, which can't be had here: it only logs and keeps what
 * it is given.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib mInstance = null;
    private String mDevKey;

    public static synchronized AppsFlyerLib getInstance() {
        if (mInstance == null) {
            mInstance = new AppsFlyerLib();
        }
        return mInstance;
    }

    public void setImeiData(Context context, String imei) {
        Log.i(TAG, "setImeiData:" + imei);
    }

    public void setAndroidIdData(Context context, String androidId) {
        Log.i(TAG, "setAndroidIdData:" + androidId);
    }

    public void init(Context context, String devKey) {
        Log.i(TAG, "init devKey:" + devKey);
        mDevKey = devKey;
    }

    public String getDevKey() {
        return mDevKey;
    }
}
