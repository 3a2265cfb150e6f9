/*
 * Bridges a game Activity to the ZenvovoVo platform SDK. applicationInit first reads the app id,
 * app key and AppsFlyer dev key from an XML asset into fields. It then initializes the platform
 * SDK on the UI thread, where it also sets guest login and window mode and registers a logout
 * listener, and it starts the ReYun and AppsFlyer trackers. Only onPause and onResume are
 * forwarded to the SDK, both posted to the UI thread. The class is used through a lazily created
 * shared instance.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.init.InitCallBackType;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;
import com.haowan.zenvovo.sdk.reyuntrack.ThirdReYunTrack;
import com.haowan123.zenvovo.sdk.apiinterface.ZenvoVoPlatformSdkApi;
import com.haowan123.zenvovo.sdk.apiinterface.InitCallBack;
import com.haowan123.zenvovo.sdk.apiinterface.LogoutCallBack;
import com.haowan123.zenvovo.sdk.util.HWUtils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 在Activity生命周期中，将生命周期的事件转发给FunCellPlatformSdkApi
 */
public class ZenvovoActivityStubImpl implements IZenvovoActivityStub {
    private static ZenvovoActivityStubImpl mInstance = null;
    String TAG = getClass().getName();
    private Integer mScreenType;
    String mAppId;
    String mAppKey;
    private String mAppsFlyerDevKey;

    /**
     * Creates the instance on first call. The second null check inside the lock makes a thread
     * that waited on the lock reuse the instance another thread just created.
     */
    public static ZenvovoActivityStubImpl getInstance() {
        if (null == mInstance) {
            synchronized (ZenvovoActivityStubImpl.class) {
                if (null == mInstance) {
                    mInstance = new ZenvovoActivityStubImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads mAppsFlyerDevKey, so it must run after readConfig. The IMEI and Android ID are set on
     * the AppsFlyer instance before init is called.
     */
    private void initAppsflyer(final Activity context) {
        AppsFlyerLib.getInstance().setImeiData(context, HWUtils.getImei(context));
        AppsFlyerLib.getInstance().setAndroidIdData(context, HWUtils.getAndroidId(context));
        AppsFlyerLib.getInstance().init(context, mAppsFlyerDevKey);

        Log.e("ZenvovoActivityStubImpl", "Imei:" + HWUtils.getImei(context));
        Log.e("ZenvovoActivityStubImpl", "androidID:" + HWUtils.getAndroidId(context));
        Log.e(TAG, "initAppsflyer end");
    }

    @Override
    public void applicationInit(final Activity context, final IZenvovoInitCallBack iZenvovoInitCallBack,
                                IZenvovoSessionCallBack iZenvovoSessionCallBack,
                                IZenvovoPayCallBack iZenvovoPayCallBack) {

        // Must come first because the runnable and initAppsflyer read the fields it fills.
        readConfig(context);


        // If applicationInit is called off the UI thread, this runnable is queued, so the ReYun
        // and AppsFlyer setup below may run before SDK init.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoVoPlatformSdkApi.getInstance().init(context, mAppId, mAppKey, new InitCallBack() {
                    @Override
                    public void initFail(String errorCode, String errorMsg) {
                        Log.i(TAG, "initFail...errorCode : " + errorCode + " , errorMsg : " + errorMsg);
                        // Only the message reaches the game callback; the error code is just
                        // logged.
                        iZenvovoInitCallBack.onInitFailure(errorMsg);
                    }

                    @Override
                    public void initSuccess() {
                        Log.i(TAG, "initSuccess...");
                        // Success goes through the base proxy with the onInitSuccess type rather
                        // than straight to the game callback.
                        BaseZenvovoGameSdkProxy.getInstance().BaseInitCallBack(iZenvovoInitCallBack, InitCallBackType.onInitSuccess);
                    }
                });
                ZenvoVoPlatformSdkApi.getInstance().setAllowGuestLogin(true);//游客登录开关,传true则可以通过游客模式登录，false则不可以。
                ZenvoVoPlatformSdkApi. getInstance().setWindowMode(true); //设置窗口模式，true为窗口模式，false为全屏模式。
                // The listener passed here only logs, so the game is not told about platform
                // logouts.
                ZenvoVoPlatformSdkApi.getInstance().logout(new LogoutCallBack() {
                    @Override
                    public void logout() {
                        Log.i(TAG, "logout....");
                    }
                });
            }
        });
        ThirdReYunTrack.init(context);
        initAppsflyer(context);
    }


    /**
     * This hook and the other empty lifecycle hooks leave the SDK untouched; only onPause and
     * onResume forward.
     */
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(final Activity context) {
    }

    @Override
    public void onDestroy(final Activity context) {
    }

    @Override
    public void onNewIntent(final Intent intent) {
    }


    @Override
    public void onStart(final Activity context) {
    }


    @Override
    public void onStop(final Activity context) {
    }

    @Override
    public void onPause(final Activity context) {

        // Posting the call keeps the SDK call on the UI thread even when the host invokes this
        // hook from another thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoVoPlatformSdkApi.getInstance().onPause();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
    }


    @Override
    public void onRestart(final Activity context) {
    }

    @Override
    public void onResume(final Activity context) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenvoVoPlatformSdkApi.getInstance().onResume();
            }
        });

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

    }

    public void readConfig(final Activity activity) {

        // Try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (InputStream inputStream = activity.getAssets().open("funcellconfig.xml")) {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(inputStream);
            Element rootElement = document.getDocumentElement();
            // Only direct children of the root element are scanned, so a channel element nested
            // deeper is ignored.
            NodeList nodeList = rootElement.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) nodeList.item(i);
                    // Each channel element overwrites all three fields, so with two channel
                    // elements the last one wins. A missing attribute yields an empty string, per
                    // DOM getAttribute.
                    if (element.getNodeName().equals("channel")) {
                        mAppId = element.getAttribute("appId");
                        mAppKey =element.getAttribute("appKey");
                        mAppsFlyerDevKey = element.getAttribute("appsflyerdevKey");

                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or malformed XML, is printed and swallowed. The
            // fields then keep their earlier values, which are null on first use, and
            // initialization still proceeds with them.
            System.err.println(e);
        }
    }
}
