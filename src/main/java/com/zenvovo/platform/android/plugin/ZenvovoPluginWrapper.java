package com.zenvovo.platform.android.plugin;

import com.zenvovo.platform.android.game.proxy.IZenvovoActivityStub;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the plugins that Wrapper created, in registration order, so that ZenvovoGameSdkProxy can
 * pass the activity's lifecycle events on to them.
 */
public class ZenvovoPluginWrapper {
    private static ZenvovoPluginWrapper mInstance = null;
    private final List<IZenvovoActivityStub> mActivityCallbacks = new ArrayList<IZenvovoActivityStub>();

    public static ZenvovoPluginWrapper getInstance() {
        if (null == mInstance) {
            synchronized (ZenvovoPluginWrapper.class) {
                if (null == mInstance) {
                    mInstance = new ZenvovoPluginWrapper();
                }
            }
        }
        return mInstance;
    }

    public void setActivityCallback(IZenvovoActivityStub callback) {
        mActivityCallbacks.add(callback);
    }

    public List<IZenvovoActivityStub> getActivityCallbacks() {
        return mActivityCallbacks;
    }
}
