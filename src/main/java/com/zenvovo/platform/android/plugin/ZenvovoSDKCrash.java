/*
 * Fills an IZenvovoActivityStub slot: each lifecycle, permission and activity-result call
 * forwarded to it returns at once, so its only visible effect is two log lines.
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

/**
 * Loaded by Wrapper when the "crash" entry in funcellconfig.xml has status "enable". Apart from
 * logging in the constructor and initSDK, every method here is empty.
 */
public class ZenvovoSDKCrash implements IZenvovoActivityStub {
    public ZenvovoSDKCrash(Context context) {
        // Logged at error level, so this line shows even when a log filter hides info and debug
        // output.
        Log.e("ZenvovoSDKCrash", "----------->ZenvovoSDKCrash");
    }

    public void initSDK(Context context) {
        // Also error level; this line marks that initSDK was reached, nothing more.
        Log.e("ZenvovoSDKCrash", "----------->initSDK");
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /**
     * Consumes no request code, so results handled elsewhere are not affected by this plugin.
     */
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

    /**
     * None of the three callbacks is invoked, so code waiting on an init, session or pay answer
     * never hears from this plugin.
     */
    public void applicationInit(Activity activity, IZenvovoInitCallBack iZenvovoInitCallBack, IZenvovoSessionCallBack iZenvovoSessionCallBack, IZenvovoPayCallBack iZenvovoPayCallBack) {
    }
}
