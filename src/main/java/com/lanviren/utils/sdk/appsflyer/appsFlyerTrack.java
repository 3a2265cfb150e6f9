/*
 * Gives native code a static class with tracking entry points; of these, only init does any work,
 * calling the native initJNI hook.
 */
package com.lanviren.utils.sdk.appsflyer;

public class appsFlyerTrack {
    public static void init() {
        initJNI();
    }

    //Track Install
    public static void trackInstall(){
    }

    //Track Event
    public static void trackEvent(final String eventName,final String eventType,final String info1){

    }

    //Set UserID
    public static void setUserId(final String userId){

    }

    private static native void initJNI();
}
