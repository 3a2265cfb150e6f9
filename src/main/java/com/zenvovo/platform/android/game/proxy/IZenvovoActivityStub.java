/*
 * Hooks an SDK part must take, each returning void. applicationInit delivers the game's init,
 * session and pay callbacks, through which an implementation reports outcomes; the rest mirror
 * Activity events. Two of them, onRequestPermissionsResult and onSaveInstanceState, get no
 * Activity argument.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

/**
 * Receives the activity's lifecycle events. ZenvovoActivityStubImpl and every plugin implement it.
 */
public interface IZenvovoActivityStub {
    void applicationInit(Activity activity, IZenvovoInitCallBack iZenvovoInitCallBack,
                         IZenvovoSessionCallBack iZenvovoSessionCallBack,
                         IZenvovoPayCallBack iZenvovoPayCallBack);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Bundle outState);
}
