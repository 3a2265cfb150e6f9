package com.zenvovo.platform.android.game.proxy.data;

/**
 * The kinds of role data the game reports through ZenvovoGameSdkProxy.setDatas.
 */
public class ZenvovoDataTypes {
    public static final int DATA_CREATE_ROLE = 1;
    public static final int DATA_LOGIN = 2;
    public static final int DATA_ROLE_LEVELUP = 3;
    public static final int DATA_SERVER_ROLE_INFO = 4;
}
