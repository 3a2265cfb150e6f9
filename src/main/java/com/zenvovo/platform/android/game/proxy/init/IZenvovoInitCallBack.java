/*
 * Reports how init ended: failure with a message, or success.
 */
package com.zenvovo.platform.android.game.proxy.init;

public interface IZenvovoInitCallBack {
    void onInitFailure(String msg);

    void onInitSuccess();
}
