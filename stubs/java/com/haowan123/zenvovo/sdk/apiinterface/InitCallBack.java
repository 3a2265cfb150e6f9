/*
 * Stand-in for the publishing platform's sign-in and billing SDK, which can't be had here: the
 * answer to ZenvoVoPlatformSdkApi.init.
 */
package com.haowan123.zenvovo.sdk.apiinterface;

public interface InitCallBack {
    void initFail(String errorCode, String errorMsg);

    void initSuccess();
}
