/*
 * Stand-in for the publishing platform's sign-in and billing SDK, which can't be had here: the
 * answer to ZenvoVoPlatformSdkApi.logout.
 */
package com.haowan123.zenvovo.sdk.apiinterface;

public interface LogoutCallBack {
    void logout();
}
