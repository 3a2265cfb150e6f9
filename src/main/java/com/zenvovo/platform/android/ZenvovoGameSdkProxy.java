/*
 * Routes the game's platform calls. Init stores the session and pay callbacks and starts
 * ZenvovoActivityStubImpl's applicationInit. Login, Logout and Pay call ZenvoVoPlatformSdkApi and
 * turn its answers into calls on the stored callbacks, and setDatas forwards role data. Each
 * activity lifecycle call fans out the same way, first to the stub, then over
 * ZenvovoPluginWrapper's plugin list. One shared instance comes from getInstance, so the callbacks
 * in use are those of the latest Init.
 */
package com.zenvovo.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.haowan123.zenvovo.sdk.apiinterface.LoginCallBack;
import com.haowan123.zenvovo.sdk.apiinterface.LogoutCallBack;
import com.haowan123.zenvovo.sdk.apiinterface.PayCallBack;
import com.haowan123.zenvovo.sdk.apiinterface.ZenvoVoPlatformSdkApi;
import com.zenvovo.platform.android.game.proxy.IZenvovoActivityStub;
import com.zenvovo.platform.android.game.proxy.ZenvovoActivityStubImpl;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.pay.ZenvovoPayParams;
import com.zenvovo.platform.android.game.proxy.pay.ZenvovoRoleInfo;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;
import com.zenvovo.platform.android.game.proxy.session.ZenvovoSession;
import com.zenvovo.platform.android.plugin.Wrapper;
import com.zenvovo.platform.android.plugin.ZenvovoPluginWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's one way to the platform SDK. Init keeps the session and pay callbacks, which receive
 * the answers to Login, Logout and Pay. Lifecycle events go to ZenvovoActivityStubImpl first and
 * then to each registered plugin in registration order.
 */
public class ZenvovoGameSdkProxy {
    private static final String TAG = "ZenvovoGameSdkProxy";
    /**
     * Created on the first getInstance and never reset afterwards.
     */
    private static ZenvovoGameSdkProxy mInstance = null;
    /**
     * Set by each Init and read when the platform answers Login or Logout, so Init must have run
     * before either is called.
     */
    private IZenvovoSessionCallBack mSessionCallBack;
    /**
     * Set by each Init and read only by the payFail callback in Pay.
     */
    private IZenvovoPayCallBack mPayCallBack;

    public static ZenvovoGameSdkProxy getInstance() {
        // The second check under the class lock stops a thread that waited for the lock from
        // building a second instance after another thread already did.
        if (null == mInstance) {
            synchronized (ZenvovoGameSdkProxy.class) {
                if (null == mInstance) {
                    mInstance = new ZenvovoGameSdkProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * Plugins are created and registered before the platform SDK's init is started.
     */
    public void Init(Activity activity, IZenvovoInitCallBack initCallBack,
                     IZenvovoSessionCallBack sessionCallBack, IZenvovoPayCallBack payCallBack) {
        Log.i(TAG, "Init");
        mSessionCallBack = sessionCallBack;
        mPayCallBack = payCallBack;
        Wrapper.analysisDeveloperInfo(activity);
        // The session and pay callbacks go both into the fields above and to the stub, so the game
        // can hear from both sources; the init callback goes only to the stub.
        ZenvovoActivityStubImpl.getInstance().applicationInit(activity, initCallBack, sessionCallBack, payCallBack);
    }

    public void Login(Activity activity) {
        Log.i(TAG, "Login");
        ZenvoVoPlatformSdkApi.getInstance().login(activity, new LoginCallBack() {
            @Override
            public void loginSuccess(String userId, String token) {
                Log.i(TAG, "loginSuccess userId:" + userId);
                // The user id and token are wrapped in a ZenvovoSession for the stored session
                // callback; only the user id is written to the log.
                mSessionCallBack.onLoginSuccess(new ZenvovoSession(userId, token));
            }
        });
    }

    public void Logout(Activity activity) {
        Log.i(TAG, "Logout");
        ZenvoVoPlatformSdkApi.getInstance().logout(new LogoutCallBack() {
            @Override
            public void logout() {
                Log.i(TAG, "logout");
                // The platform's logout answer becomes onLogout on the stored session callback.
                mSessionCallBack.onLogout();
            }
        });
    }

    /**
     * The item and the paying role are handed to the platform as one string map.
     */
    public void Pay(Activity activity, ZenvovoPayParams payParams) {
        Log.i(TAG, "Pay itemId:" + payParams.getmItemId());
        // payParams must carry a role info, because every role and server key below is read from
        // it.
        ZenvovoRoleInfo roleInfo = payParams.getmRoleInfo();
        // A HashMap keeps no key order and accepts null values, so unset fields are sent as null
        // entries.
        Map<String, String> payInfo = new HashMap<String, String>();
        payInfo.put("item_id", payParams.getmItemId());
        payInfo.put("item_name", payParams.getmItemName());
        payInfo.put("item_type", payParams.getmItemType());
        payInfo.put("item_description", payParams.getmItemDescription());
        // The two int fields become decimal strings, e.g. an amount of 600 is sent as "600".
        payInfo.put("item_amount", String.valueOf(payParams.getmItemAmount()));
        payInfo.put("item_count", String.valueOf(payParams.getmItemCount()));
        payInfo.put("extras_params", payParams.getmExtrasParams());
        payInfo.put("game_gold_balance", roleInfo.getGameGoldBalance());
        payInfo.put("role_id", roleInfo.getRoleId());
        payInfo.put("role_name", roleInfo.getRoleName());
        payInfo.put("role_level", roleInfo.getRoleLevel());
        payInfo.put("role_vip_level", roleInfo.getVipLevel());
        payInfo.put("role_gameunion_name", roleInfo.getGameUnionName());
        payInfo.put("serverno", roleInfo.getServerId());
        payInfo.put("server_name", roleInfo.getServerName());
        ZenvoVoPlatformSdkApi.getInstance().pay(activity, payInfo, new PayCallBack() {
            @Override
            public void payFail(String errorCode, String errorMsg) {
                Log.i(TAG, "payFail errorCode:" + errorCode + " errorMsg:" + errorMsg);
                // Failure reaches the pay callback as the error code alone; the message is only
                // logged.
                mPayCallBack.onFail(errorCode);
            }
        });
    }

    public void setDatas(Activity activity, int dataType, ParamsContainer container) {
        Log.i(TAG, "setDatas dataType:" + dataType);
        // getParams hands over a copy, so puts into the container after this call do not reach the
        // platform.
        ZenvoVoPlatformSdkApi.getInstance().setRoleData(activity, dataType, container.getParams());
    }

    public void onCreate(Activity activity) {
        // The stub always receives each event before any plugin does.
        ZenvovoActivityStubImpl.getInstance().onCreate(activity);
        // The loop walks the plugin list itself, not a copy, so no plugin may be registered from
        // inside one of these callbacks.
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        ZenvovoActivityStubImpl.getInstance().onStart(activity);
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        ZenvovoActivityStubImpl.getInstance().onRestart(activity);
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        ZenvovoActivityStubImpl.getInstance().onResume(activity);
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        ZenvovoActivityStubImpl.getInstance().onPause(activity);
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        ZenvovoActivityStubImpl.getInstance().onStop(activity);
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        ZenvovoActivityStubImpl.getInstance().onDestroy(activity);
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onDestroy(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        // Unlike the other events, this one carries only the intent, with no activity.
        ZenvovoActivityStubImpl.getInstance().onNewIntent(intent);
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result reaches the stub and every plugin, with nothing stopping at the first
        // taker, so each needs request codes of its own.
        ZenvovoActivityStubImpl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        for (IZenvovoActivityStub plugin : ZenvovoPluginWrapper.getInstance().getActivityCallbacks()) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
