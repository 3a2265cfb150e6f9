/*
 * Stand-in for the ad-tracking SDK, which can't be had here: init only logs.
 */
package com.haowan.zenvovo.sdk.reyuntrack;

import android.content.Context;
import android.util.Log;

public class ThirdReYunTrack {
    public static void init(Context context) {
        Log.i("ThirdReYunTrack", "init " + context.getPackageName());
    }
}
