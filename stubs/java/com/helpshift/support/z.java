// Stand-in for the help-desk SDK, which can't be had here. It shows no screens: it logs each
// call and keeps what it was given in the static fields below.
package com.helpshift.support;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class z {
    private static final String TAG = "HelpdeskStub";

    /** How many times the help screen was asked for. */
    public static int helpShownCount = 0;
    /** The contact screen's last config, or null before the first call. */
    public static Map<String, String> contactConfig = null;
    /** The last user set, or null before the first call. */
    public static String userId = null;
    /** Returned by d(). */
    public static int newResponseCount = 0;

    public static void a(Activity activity) {
        Log.d(TAG, "show help screen");
        helpShownCount++;
    }

    public static void a(Activity activity, Map<String, String> config) {
        Log.d(TAG, "show contact screen: " + config);
        contactConfig = config;
    }

    public static void a(String user) {
        Log.d(TAG, "set user: " + user);
        userId = user;
    }

    public static int d() {
        Log.d(TAG, "new response count: " + newResponseCount);
        return newResponseCount;
    }
}
