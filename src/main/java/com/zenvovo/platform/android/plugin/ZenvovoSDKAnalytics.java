/*
 * Analytics plugin that is created by reflection with a Context and then initialised through
 * initSDK. Every analytics and session method ignores its input, as do onCreate, onStart,
 * onSaveInstanceState and onRequestPermissionsResult. The constructor, initSDK and the remaining
 * lifecycle callbacks only write an error-level log line under a fixed tag. Both version getters
 * return null.
 */
package com.zenvovo.platform.android.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvovo.platform.android.game.proxy.IZenvovoActivityStub;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

import java.util.Hashtable;

public class ZenvovoSDKAnalytics implements IZenvovoActivityStub, InterfaceAnalytics {
    /**
     * The loader looks up a public constructor taking exactly Context, so this signature must
     * stay; the context itself is not stored.
     */
    public ZenvovoSDKAnalytics(Context context) {
        Log.e("ZenvovoSDKAnalytics", "----------->ZenvovoSDKAnalytics");
    }

    /**
     * Found by name with a Context parameter and invoked reflectively right after construction and
     * callback registration.
     */
    public void initSDK(Context context) {
        Log.e("ZenvovoSDKAnalytics", "----------->initSDK");
    }

    public void logEvent(String eventName) {
    }

    /**
     * Both logEvent overloads discard the event name and the parameter table.
     */
    public void logEvent(String eventName, Hashtable paramMap) {
    }

    public void logTimedEventBegin(String eventName) {
    }

    public void logTimedEventEnd(String eventName) {
    }

    public void logError(String errorId, String message) {
    }

    /**
     * Lifecycle hooks in this class record the call in the log and do nothing else.
     */
    public void onResume(Activity activity) {
        Log.e("ZenvovoSDKAnalytics", "----------->onResume");
    }

    public void onPause(Activity activity) {
        Log.e("ZenvovoSDKAnalytics", "----------->onPause");
    }

    public void startSession() {
    }

    public void stopSession() {
    }

    public void setSessionContinueMillis(int interval) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.e("ZenvovoSDKAnalytics", "----------->onActivityResult");
    }

    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
        Log.e("ZenvovoSDKAnalytics", "----------->onRestart");
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
        Log.e("ZenvovoSDKAnalytics", "----------->onStop");
    }

    public void onDestroy(Activity activity) {
        Log.e("ZenvovoSDKAnalytics", "----------->onDestroy");
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
        Log.e("ZenvovoSDKAnalytics", "----------->onNewIntent");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setCaptureUncaughtException(boolean isCatch) {
    }

    /**
     * Callers get null rather than a version string from this getter and from getPluginVersion.
     */
    public String getSDKVersion() {
        return null;
    }

    public String getPluginVersion() {
        return null;
    }

    public void applicationInit(Activity activity, IZenvovoInitCallBack iZenvovoInitCallBack, IZenvovoSessionCallBack iZenvovoSessionCallBack, IZenvovoPayCallBack iZenvovoPayCallBack) {
    }
}
