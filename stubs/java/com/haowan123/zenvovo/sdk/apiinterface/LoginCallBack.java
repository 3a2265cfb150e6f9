/*
 * Stand-in for the publishing platform's sign-in and billing SDK, which can't be had here: the
 * answer to ZenvoVoPlatformSdkApi.login, which only ever answers a success.
 */
package com.haowan123.zenvovo.sdk.apiinterface;

public interface LoginCallBack {
    void loginSuccess(String userId, String token);
}
