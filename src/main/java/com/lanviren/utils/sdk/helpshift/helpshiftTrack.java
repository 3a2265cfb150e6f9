/*
 * Forwards native requests to the help library's z calls. The two show methods build their
 * arguments on the calling thread and then post the z call to the activity's UI thread through
 * AppActivity.instance. The user and count calls run z directly on the caller's thread. init calls
 * the native initJNI hook.
 */
package com.lanviren.utils.sdk.helpshift;

import com.helpshift.support.z;
import com.zaltalin.stormofwar.AppActivity;

import java.util.HashMap;
import java.util.Map;

public class helpshiftTrack {
    public static void init() {
        initJNI();
    }

    public static void showHelpShift(){
        AppActivity.instance.runOnUiThread(new Runnable() {     
            public void run() {
                z.a(AppActivity.instance);
            }
        });
    }

    public static void showHelpShiftContantUs(String[] infos){
        final Map<String, String> config = new HashMap<String, String>();
        // Keys are the array indexes as text, so {"a","b"} becomes "0"→"a" and "1"→"b"; a null
        // infos array throws NullPointerException here before anything is posted.
        for (int i = 0; i < infos.length; i++) {
            config.put(""+i, infos[i]);
        }
        AppActivity.instance.runOnUiThread(new Runnable() {     
            public void run() {
                z.a(AppActivity.instance, config);
            }
        });
    }

    public static void SetUserInHelpShift(final String userId){
        z.a(userId);  
    }

    public static int GetHelpShiftNewResponseCount(){
        return z.d();
    }

    private static native void initJNI();
}
