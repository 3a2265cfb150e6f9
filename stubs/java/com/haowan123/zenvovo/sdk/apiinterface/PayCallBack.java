/*
 * Stand-in for the publishing platform's sign-in and billing SDK, which can't be had here: the
 * answer to ZenvoVoPlatformSdkApi.pay, which is always unpaid.
 */
package com.haowan123.zenvovo.sdk.apiinterface;

public interface PayCallBack {
    void payFail(String errorCode, String errorMsg);
}
