package com.zenvovo.platform.android.game.proxy.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String key/value pairs for one data report. Putting a key again replaces its value.
 */
public class ParamsContainer {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void putString(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Returns a copy, in the order the keys were first put.
     */
    public Map<String, String> getParams() {
        return new LinkedHashMap<String, String>(mParams);
    }
}
