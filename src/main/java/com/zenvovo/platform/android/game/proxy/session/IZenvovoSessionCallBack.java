/*
 * Login and logout outcomes; ZenvovoGameSdkProxy calls onLoginSuccess and onLogout.
 */
package com.zenvovo.platform.android.game.proxy.session;

public interface IZenvovoSessionCallBack {
    void onLoginCancel();

    void onLoginFailed(String msg);

    void onLoginSuccess(ZenvovoSession session);

    void onLogout();
}
