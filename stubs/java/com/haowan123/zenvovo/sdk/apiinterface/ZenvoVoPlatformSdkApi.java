/*
 * Stand-in for the publishing platform's sign-in and billing SDK, which can't be had here: init
 * only checks that an app id and key were given, login is a local guest login, billing never
 * charges and always answers unpaid, and role data is only kept and logged. Every answer comes
 * at once, on the calling thread.
 */
package com.haowan123.zenvovo.sdk.apiinterface;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ZenvoVoPlatformSdkApi {
    private static final String TAG = "ZenvoVoPlatformSdkApi";
    private static ZenvoVoPlatformSdkApi mInstance = null;
    private String mAppId;
    private String mAppKey;
    private boolean mInitialized = false;
    private boolean mAllowGuestLogin = true;
    private String mGuestUserId;
    private Map<String, String> mLastPayInfo;
    private final Map<Integer, Map<String, String>> mRoleData = new HashMap<Integer, Map<String, String>>();

    public static synchronized ZenvoVoPlatformSdkApi getInstance() {
        if (mInstance == null) {
            mInstance = new ZenvoVoPlatformSdkApi();
        }
        return mInstance;
    }

    /**
     * Answers initFail when appId or appKey is null or empty, otherwise initSuccess.
     */
    public void init(Activity activity, String appId, String appKey, InitCallBack callBack) {
        Log.i(TAG, "init appId:" + appId + " appKey:" + appKey);
        mAppId = appId;
        mAppKey = appKey;
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            mInitialized = false;
            callBack.initFail("1", "appId or appKey is empty");
            return;
        }
        mInitialized = true;
        callBack.initSuccess();
    }

    public void setAllowGuestLogin(boolean allow) {
        Log.i(TAG, "setAllowGuestLogin:" + allow);
        mAllowGuestLogin = allow;
    }

    public void setWindowMode(boolean windowMode) {
        Log.i(TAG, "setWindowMode:" + windowMode);
    }

    /**
     * A guest login: the same guest user id for this SDK instance and a new token each time. Before
     * a successful init, or with guest login not allowed, nothing is answered.
     */
    public void login(Activity activity, LoginCallBack callBack) {
        if (!mInitialized) {
            Log.w(TAG, "login: not initialised, nothing answered");
            return;
        }
        if (!mAllowGuestLogin) {
            Log.w(TAG, "login: guest login not allowed, nothing answered");
            return;
        }
        if (mGuestUserId == null) {
            mGuestUserId = "guest_" + UUID.randomUUID().toString();
        }
        String token = UUID.randomUUID().toString();
        Log.i(TAG, "login userId:" + mGuestUserId + " token:" + token);
        callBack.loginSuccess(mGuestUserId, token);
    }

    public void logout(LogoutCallBack callBack) {
        Log.i(TAG, "logout");
        callBack.logout();
    }

    /**
     * Keeps a copy of payInfo and always answers payFail: nothing is ever charged.
     */
    public void pay(Activity activity, Map<String, String> payInfo, PayCallBack callBack) {
        mLastPayInfo = new HashMap<String, String>(payInfo);
        Log.i(TAG, "pay " + mLastPayInfo);
        callBack.payFail("unpaid", "billing is not available");
    }

    /**
     * Keeps a copy of the data as the last one of its type.
     */
    public void setRoleData(Activity activity, int dataType, Map<String, String> data) {
        mRoleData.put(dataType, new HashMap<String, String>(data));
        Log.i(TAG, "setRoleData type:" + dataType + " " + data);
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * The last pay call's info, or null before any.
     */
    public Map<String, String> getLastPayInfo() {
        return mLastPayInfo;
    }

    /**
     * The last data of that type, or null before any.
     */
    public Map<String, String> getRoleData(int dataType) {
        return mRoleData.get(dataType);
    }
}
