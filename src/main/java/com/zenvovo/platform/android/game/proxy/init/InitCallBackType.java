package com.zenvovo.platform.android.game.proxy.init;

/**
 * Which IZenvovoInitCallBack method BaseZenvovoGameSdkProxy.BaseInitCallBack calls.
 */
public enum InitCallBackType {
    onInitSuccess
}
