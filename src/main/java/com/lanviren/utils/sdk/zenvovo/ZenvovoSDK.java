/*
 * Connects native game code to the platform SDK through static state shared by every method and
 * callback. Native code first calls initSdk, which registers init, session and pay callbacks; it
 * then requests login through doLogin. Login and logout callbacks update session, loginState and
 * logoutPending, and report back through the native LoginSuccess and LoginOut. The role events
 * need a live session. LoginGameEvent caches the role fields that RoleLevelUpEvent,
 * ServerRoleEvent and doPay read later.
 */
package com.lanviren.utils.sdk.zenvovo;

import android.util.Log;
import android.widget.Toast;

import com.zenvovo.platform.android.ZenvovoGameSdkProxy;
import com.zenvovo.platform.android.game.proxy.data.ZenvovoDataTypes;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.ZenvovoPayParams;
import com.zenvovo.platform.android.game.proxy.pay.ZenvovoRoleInfo;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.ZenvovoSession;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;
import com.zaltalin.stormofwar.AppActivity;

/**
 * Static bridge between native game code and the platform SDK. loginState is 0 before init, 1 when
 * init failed, 2 after init with no login requested, 3 once a login is requested, and 5 after a
 * login succeeds, until a logout sets 2 again.
 */
public class ZenvovoSDK {
    private static String TAG = "ZenvovoSDK";
    /**
     * Set by onLoginSuccess and cleared by onLogout; every role event shows a toast and returns
     * without sending data while it is null.
     */
    private static ZenvovoSession session;
    private static int loginState = 0;
    /**
     * Raised by onLogout and lowered by handleLogout, so each logout reaches native code once
     * through LoginOut.
     */
    private static Boolean logoutPending = false;

    /**
     * Role fields are null until LoginGameEvent runs, either directly or through CreatRoleEvent;
     * later events and doPay send whatever values are cached.
     */
    private static String roleId;
    private static String roleName;
    private static String serverId;
    private static String serverName;
    private static String roleLevel;
    private static String vipLevel;
    private static String gameUnionName;
    
    /**
     * 登出通知CPP
     */
    private static native void LoginOut();

    /**
     * 登陆成功通知CPP
     * @param SessionID 用户SessionID
     */
    private static native void LoginSuccess(String SessionID);

    /**
     * 创建角色的时候调用,将角色信息填入
     * @param roleId 角色 ID
     * @param roleName 角色名称
     * @param serverId 区 ID
     * @param serverName 区服名称
     * @param gameUnionName 联盟名称
     * @param vipLevel VIP 等级
     * @param roleLevel 角色等级
     */
    public static void CreatRoleEvent(
            String roleId,
            String roleName,
            String serverId,
            String serverName,
            String gameUnionName,
            String vipLevel,
            String roleLevel) {
        if (null == session) {
            showLoginToast();
            return;
        }

        ParamsContainer container = new ParamsContainer();
        container.putString("usermark",
                session.getmUserID());
        container.putString("role_id", roleId);
        container.putString("serverno", serverId);
        container.putString("server_name", serverName);
        container.putString("role_name", roleName);
        // A create-role call sends three data sets in total: this one, then the login data, then
        // the server-role data sent through the chained calls.
        ZenvovoGameSdkProxy.getInstance().setDatas(AppActivity.instance,
                ZenvovoDataTypes.DATA_CREATE_ROLE, container);

        // Passes all the fields on, so the cache is filled as if the role had just logged in.
        LoginGameEvent(roleId, roleName, serverId, serverName, gameUnionName,
                vipLevel, roleLevel);
    }

    /**
     * 登陆角色的时候调用,将角色信息填入
     * @param roleId 角色 ID
     * @param roleName 角色名称
     * @param serverId 区 ID
     * @param serverName 区服名称
     * @param gameUnionName 联盟名称
     * @param vipLevel VIP 等级
     * @param roleLevel 角色等级
     */
    public static void LoginGameEvent(String roleId, String roleName,
            String serverId, String serverName, String gameUnionName,
            String vipLevel, String roleLevel) {
        if (null == session) {
            showLoginToast();
            return;
        } else {
            // Cached before sending so that RoleLevelUpEvent and doPay can reuse them without
            // being passed the role again.
            ZenvovoSDK.roleId = roleId;
            ZenvovoSDK.roleName = roleName;
            ZenvovoSDK.serverId = serverId;
            ZenvovoSDK.serverName = serverName;
            ZenvovoSDK.roleLevel = roleLevel;
            ZenvovoSDK.gameUnionName = gameUnionName;
            ZenvovoSDK.vipLevel = vipLevel;
        }

        ParamsContainer container = new ParamsContainer();
        container.putString("usermark",
                session.getmUserID());
        container.putString("role_id", roleId);
        container.putString("serverno", serverId);
        container.putString("server_name", serverName);
        container.putString("role_name", roleName);
        container.putString("role_vip_level", vipLevel);
        container.putString("role_gameunion_name", gameUnionName);
        container.putString("role_level", roleLevel);
        ZenvovoGameSdkProxy.getInstance().setDatas(AppActivity.instance,
                ZenvovoDataTypes.DATA_LOGIN, container);

        // Rewrites the same three cached fields and sends the server-role data set after the login
        // data.
        ServerRoleEvent(gameUnionName, vipLevel, roleLevel);
    }

    /**
     * 升级的时候调用
     * @param roleLevel 角色等级
     */
    public static void RoleLevelUpEvent(String roleLevel) {
        if (null == session) {
            showLoginToast();
            return;
        } else {
            ZenvovoSDK.roleLevel = roleLevel;
        }

        ParamsContainer container = new ParamsContainer();
        container.putString("usermark",
                session.getmUserID());
        container.putString("level", roleLevel);
        // Role id, server and name come from the cache, not from parameters, so they reflect the
        // last LoginGameEvent.
        container.putString("role_id", roleId);
        container.putString("serverno", serverId);
        container.putString("server_name", serverName);
        container.putString("role_name", roleName);
        ZenvovoGameSdkProxy.getInstance().setDatas(AppActivity.instance,
                ZenvovoDataTypes.DATA_ROLE_LEVELUP, container);
    }

    /**
     * 当角色的联盟信息和VIP等级变化的时候调用
     * @param gameUnionName 联盟名称
     * @param vipLevel VIP 等级
     * @param roleLevel 角色等级
     */
    public static void ServerRoleEvent(String gameUnionName, String vipLevel,
            String roleLevel) {
        if (null == session) {
            showLoginToast();
            return;
        } else {
            ZenvovoSDK.roleLevel = roleLevel;
            ZenvovoSDK.gameUnionName = gameUnionName;
            ZenvovoSDK.vipLevel = vipLevel;
        }

        ParamsContainer container = new ParamsContainer();
        container.putString("usermark",
                session.getmUserID());
        container.putString("role_id", roleId);
        container.putString("serverno", serverId);
        container.putString("server_name", serverName);
        container.putString("role_name", roleName);
        container.putString("role_gameunion_name", gameUnionName);
        container.putString("role_vip_level", vipLevel);
        ZenvovoGameSdkProxy.getInstance().setDatas(AppActivity.instance,
                ZenvovoDataTypes.DATA_SERVER_ROLE_INFO, container);
    }

    /**
     * The engine calls the role events on its game thread, which has no looper, so the toast is
     * shown on the UI thread.
     */
    private static void showLoginToast() {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.instance, "尚未登录，请登录", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    public static void initSdk() {
	
        // Resets to 0 before Init. A doLogin made before init finishes then records 3, which
        // onInitSuccess picks up.
        loginState = 0;
        ZenvovoGameSdkProxy.getInstance().Init(AppActivity.instance,
                new IZenvovoInitCallBack() {
                    @Override
                    public void onInitFailure(String message) {
                        Log.e(TAG, "-------onInitFailure");
                        // In state 1, doLogin only records 3; nothing in this class starts a login
                        // from there.
                        loginState = 1;
                    }

                    @Override
                    public void onInitSuccess() {
                        Log.e(TAG, "------onInitSuccess");
                        // Worked case: doLogin(false) in state 0 sets 3; when init then succeeds,
                        // this branch calls login instead of settling at 2.
                        if(loginState == 3){
                            login();
                        }
                        else
                        {
                            loginState = 2;
                        }
                    }
                }, new IZenvovoSessionCallBack()
		{
			public void onLoginCancel()
			{
                            Log.e(TAG, "------onLoginCancel");
                            // A cancelled or failed login calls login again at once, so loginState
                            // stays 3 and the login is offered until it succeeds.
                            login();
			}
			public void onLoginFailed(String reason)
			{
                            Log.e(TAG, "paramString:" + reason);
                            Log.e(TAG, "------onLoginFailed");
                            login();
			}
			public void onLoginSuccess(ZenvovoSession newSession)
			{
                            Log.e(TAG, "-------onLoginSuccess");
                            Log.e(TAG, "-------session");

                            // The session is stored before the token is posted, because the posted
                            // runnable reads the session field when it runs.
                            session = newSession;
                            loginState = 5;

                            // LoginSuccess is called on the engine's game thread rather than on
                            // the thread that ran this SDK callback.
                            AppActivity.instance.gameView.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoginSuccess(session.getmToken());
                                }
                            });
			}
			public void onLogout()
			{
                            Log.e(TAG, "------onLogout");
                            // Native code learns of the logout the next time handleLogout is
                            // called. The session ends here, so the next doLogin starts a new login.
                            session = null;
                            loginState = 2;
                            logoutPending = true;
			}
		}, new IZenvovoPayCallBack()
        {
            // The pay callbacks only log or do nothing; no result reaches native code from here.
            public void onCancel(String orderId)
            {
                Log.e(TAG, "IZenvovoPayCallBack onCancel");
            }
            public void onClosePayPage(String orderId, String sdkOrder, String extra)
            {
            }
            public void onFail(String errorId)
            {
                Log.e(TAG, "IZenvovoPayCallBack onFail");
            }
            public void onSuccess(String cpOrder, String sdkOrder, String extrasParams)
            {
                Log.e(TAG, "IZenvovoPayCallBack onSuccess");
                Log.e(TAG, "cpOrder:" + cpOrder);
                Log.e(TAG, "sdkOrder:" + sdkOrder);
                Log.e(TAG, "extrasParams:" + extrasParams);
            }
        });

        // Called after Init has registered the callbacks, using the same activity.
        ZenvovoGameSdkProxy.getInstance().onCreate(AppActivity.instance);
    }

    public static void logout() {
        // Only asks the SDK; session and state change later in the onLogout callback.
        ZenvovoGameSdkProxy.getInstance().Logout(AppActivity.instance);
    }
    
    public static void login() {
        // Marks the request before calling Login, so a request made before init completes is seen
        // in onInitSuccess.
        loginState = 3;
        ZenvovoGameSdkProxy.getInstance().Login(AppActivity.instance);
    }

    /**
     * Native code polls this; the flag is cleared before LoginOut so one logout yields a single
     * notification.
     */
    public static void handleLogout(){
        if (logoutPending == true) {
            logoutPending = false;
            LoginOut();
        }
    }

    //登陆 true强制登陆 false正常切换登陆
    public static void doLogin(boolean forceLogin){
        // State 5 with force logs out and starts a new login. Without force, the current token
        // goes straight to LoginSuccess on the caller's thread with no SDK round trip.
        if(loginState == 5){
            if(forceLogin == true)
            {
                logout();
                login();
            }
            else
            {
                LoginSuccess(session.getmToken());
            }
        }
        else if(loginState == 2)
        {
            login();
        }
        else
        {
            // States 0, 1 and 3 only record the request; for state 0 it is served when init
            // succeeds.
            loginState = 3;
        }
    }

    public static void doPay(String gameGoldBalance, String mItemId,
            String mItemAmount, String mItemType, String mItemName,
            String mItemDescription, String mItemCount) {
        // Role info comes entirely from the cached fields; no session check is made, so values may
        // be null before LoginGameEvent.
        ZenvovoRoleInfo roleInfo = new ZenvovoRoleInfo();
        roleInfo.setGameGoldBalance(gameGoldBalance);
        roleInfo.setGameUnionName(gameUnionName);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setRoleName(roleName);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setVipLevel(vipLevel);

        ZenvovoPayParams payParams = new ZenvovoPayParams();
        payParams.setmExtrasParams("productID");
        // Amount and count must be decimal integer text; "600" becomes 600, while null or
        // non-numeric text throws NumberFormatException before Pay is reached.
        payParams.setmItemAmount(Integer.parseInt(mItemAmount));
        payParams.setmItemCount(Integer.parseInt(mItemCount));
        payParams.setmItemDescription(mItemDescription);
        payParams.setmItemId(mItemId);
        payParams.setmItemName(mItemName);
        payParams.setmItemType(mItemType);
        payParams.setmRoleInfo(roleInfo);

        ZenvovoGameSdkProxy.getInstance().Pay(AppActivity.instance, payParams);
    }
	
    public static void initNative(){
        initJNI();
    }

    /**
     * Registered separately from initSdk through initNative.
     */
    private static native void initJNI();
}
