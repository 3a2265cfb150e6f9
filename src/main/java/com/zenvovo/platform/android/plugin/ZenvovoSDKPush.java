/*
 * Push plugin that is created and initialised by reflection in the same way as the analytics
 * plugin. Only the constructor and initSDK do anything, each writing one error-level log line.
 * Every lifecycle callback and push operation is empty, and both version getters return null.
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

import java.util.ArrayList;

public class ZenvovoSDKPush implements IZenvovoActivityStub, InterfacePush {
    /**
     * Keeps a public constructor taking Context because the loader looks it up by that exact
     * parameter type; the argument is unused.
     */
    public ZenvovoSDKPush(Context context) {
        Log.e("ZenvovoSDKPush", "----------->ZenvovoSDKPush");
    }

    public void initSDK(Context context) {
        Log.e("ZenvovoSDKPush", "----------->initSDK");
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void applicationInit(Activity activity, IZenvovoInitCallBack iZenvovoInitCallBack, IZenvovoSessionCallBack iZenvovoSessionCallBack, IZenvovoPayCallBack iZenvovoPayCallBack) {
    }

    /**
     * The start, close, alias and tag calls accept their arguments and change no state.
     */
    public void startPush() {
    }

    public void closePush() {
    }

    public void setAlias(String alias) {
    }

    public void delAlias(String alias) {
    }

    public void setTags(ArrayList tags) {
    }

    public void delTags(ArrayList tags) {
    }

    /**
     * Returns null, as does the plugin version getter below.
     */
    public String getSDKVersion() {
        return null;
    }

    public String getPluginVersion() {
        return null;
    }

    public void setDebugMode(boolean debugMode) {
    }
}
