/*
 * Singleton that turns an InitCallBackType into a call on the given IZenvovoInitCallBack; only
 * onInitSuccess is mapped, so onInitFailure is never called from here.
 */
package com.zenvovo.platform.android.game.proxy;

import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.init.InitCallBackType;

/**
 * Passes an init result on to the game's init callback.
 */
public class BaseZenvovoGameSdkProxy {
    private static BaseZenvovoGameSdkProxy mInstance = null;

    public static BaseZenvovoGameSdkProxy getInstance() {
        if (null == mInstance) {
            synchronized (BaseZenvovoGameSdkProxy.class) {
                if (null == mInstance) {
                    mInstance = new BaseZenvovoGameSdkProxy();
                }
            }
        }
        return mInstance;
    }

    public void BaseInitCallBack(IZenvovoInitCallBack callback, InitCallBackType type) {
        // A null type matches nothing, so it leads to no call.
        if (type == InitCallBackType.onInitSuccess) {
            callback.onInitSuccess();
        }
    }
}
