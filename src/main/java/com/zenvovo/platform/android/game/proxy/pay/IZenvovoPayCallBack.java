/*
 * Purchase outcomes; ZenvovoGameSdkProxy.Pay passes the platform's error code to onFail.
 */
package com.zenvovo.platform.android.game.proxy.pay;

public interface IZenvovoPayCallBack {
    void onCancel(String orderId);

    void onClosePayPage(String orderId, String sdkOrder, String extra);

    void onFail(String errorId);

    void onSuccess(String cpOrder, String sdkOrder, String extrasParams);
}
