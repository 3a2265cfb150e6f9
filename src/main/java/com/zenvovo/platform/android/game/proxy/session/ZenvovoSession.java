package com.zenvovo.platform.android.game.proxy.session;

/**
 * A logged-in player: the platform user id and the session token handed to native code.
 */
public class ZenvovoSession {
    private final String mUserID;
    private final String mToken;

    public ZenvovoSession(String userID, String token) {
        mUserID = userID;
        mToken = token;
    }

    public String getmUserID() {
        return mUserID;
    }

    public String getmToken() {
        return mToken;
    }
}
