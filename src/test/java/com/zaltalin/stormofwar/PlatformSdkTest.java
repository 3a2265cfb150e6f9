/*
 * Robolectric tests of the platform SDK glue: plugins built from funcellconfig.xml and their
 * lifecycle, role events, init and login handing tokens to the engine, and pay data. Helpers turn
 * ShadowLog entries into short "Plugin:message" strings and build maps from key/value pairs.
 * config packs an XML string into a temporary APK so that an AssetManager can serve it to the code
 * under test.
 */
package com.zaltalin.stormofwar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.haowan123.zenvovo.sdk.apiinterface.ZenvoVoPlatformSdkApi;
import com.lanviren.utils.sdk.zenvovo.ZenvovoSDK;
import com.zenvovo.platform.android.game.proxy.IZenvovoActivityStub;
import com.zenvovo.platform.android.game.proxy.ZenvovoActivityStubImpl;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.plugin.Wrapper;
import com.zenvovo.platform.android.plugin.ZenvovoPluginWrapper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// Named in run order: plugins and the session are app statics kept across the tests of this class.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformSdkTest {
    private final ZenvoVoPlatformSdkApi api = ZenvoVoPlatformSdkApi.getInstance();

    /**
     * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value; m("0", "a", "1", "b") gives {0=a, 1=b}.
     */
    static Map<String, String> m(String... kv) {
        Map<String, String> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    /**
     * String.matches needs the regex to match the whole tag. The first ten characters
     * ("ZenvovoSDK") are cut from the tag and each "----------->" becomes ":", so tag
     * "ZenvovoSDKCrash" with "----------->initSDK" gives "Crash:initSDK". A bare "ZenvovoSDK" tag
     * leaves just the message.
     */
    static List<String> logs(String tags) {
        List<String> r = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogs())
            if (i.tag.matches(tags)) r.add(i.tag.substring(10) + i.msg.replace("----------->", ":"));
        return r;
    }

    /**
     * The success message has seven dashes and no arrow, so logs() leaves it unchanged under the
     * bare tag.
     */
    static int logins() {
        return Collections.frequency(logs("ZenvovoSDK"), "-------onLoginSuccess");
    }

    /**
     * The same ten-character prefix is cut from class names, so ZenvovoSDKPush becomes "Push"; a
     * shorter name would throw StringIndexOutOfBoundsException.
     */
    static List<String> classes(List<IZenvovoActivityStub> plugins) {
        List<String> r = new ArrayList<>();
        for (Object p : plugins) r.add(p.getClass().getSimpleName().substring(10));
        return r;
    }

    /** Assets holding only this funcellconfig.xml. */
    static AssetManager config(String xml) throws Exception {
        // The try block must close the ZIP before addAssetPath, since the archive's central
        // directory is written on close; getBytes uses the platform charset.
        File apk = File.createTempFile("config", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/funcellconfig.xml"));
            zip.write(xml.getBytes());
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    /**
     * Every instance returns the one static field, so it must be set before the activity reads its
     * assets.
     */
    public static class ConfigActivity extends Activity {
        static AssetManager assets;

        public AssetManager getAssets() {
            return assets;
        }
    }

    /** Job 25. */
    @Test
    public void a25EnabledPluginsAreCreatedInFileOrderAndGetLifecycle() throws Exception {
        // The log holds each plugin's construction and initSDK in order, then only Analytics
        // reporting onResume, onPause and onStop.
        GameRun.startGame().pause().stop();
        List<IZenvovoActivityStub> plugins = ZenvovoPluginWrapper.getInstance().getActivityCallbacks();
        assertEquals(Arrays.asList("Analytics", "Crash", "Push"), classes(plugins));
        assertEquals(Arrays.asList("Analytics:ZenvovoSDKAnalytics", "Analytics:initSDK", "Crash:ZenvovoSDKCrash",
                "Crash:initSDK", "Push:ZenvovoSDKPush", "Push:initSDK", "Analytics:onResume", "Analytics:onPause",
                "Analytics:onStop"), logs("ZenvovoSDK.+"));

        // The file lists push enabled, talkingdata off, crash with no status, crash enabled, push
        // as "Enable", and talkingdata enabled. Only Push, Crash and Analytics are appended to the
        // list taken earlier: the bare crash and the "Enable" push add nothing, and talkingdata
        // shows as Analytics at its enabled element.
        final AssetManager assets = config("<config><push status=\"enable\"/><talkingdata status=\"off\"/><crash/>"
                + "<crash status=\"enable\"/><push status=\"Enable\"/><talkingdata status=\"enable\"/></config>");
        Wrapper.analysisDeveloperInfo(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            public AssetManager getAssets() {
                return assets;
            }
        });
        // The names read at start are kept (Wrapper), then the new file's enabled ones follow in its order.
        assertEquals(Arrays.asList("Analytics", "Crash", "Push", "Analytics", "Crash", "Push", "Push", "Crash", "Analytics"),
                classes(plugins));
    }

    /** Job 23: before login, from the engine's thread, each event only shows a toast. */
    @Test
    public void b23RoleEventsNeedLoginAndSendTheirKeys() throws Exception {
        // Before login, four events from another thread each post one toast once the main looper
        // idles, and no role data is stored for types 1 to 4.
        GameRun.startGame();
        Thread engine = new Thread(() -> {
            ZenvovoSDK.CreatRoleEvent("r1", "Ann", "s1", "S1", "U", "3", "7");
            ZenvovoSDK.LoginGameEvent("r1", "Ann", "s1", "S1", "U", "3", "7");
            ZenvovoSDK.RoleLevelUpEvent("8");
            ZenvovoSDK.ServerRoleEvent("U", "3", "8");
        });
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("尚未登录，请登录", ShadowToast.getTextOfLatestToast());
        for (int type = 1; type <= 4; type++) assertNull(api.getRoleData(type));

        ZenvovoSDK.doLogin(false);
        ZenvovoSDK.CreatRoleEvent("r1", "Ann", "s1", "S1", "U", "3", "7");
        // Only CreatRoleEvent has run since the guest login. Yet types 4 and 2 are also expected
        // filled from its arguments: vip "3" and union "U" for type 4, plus role_level "7" for
        // type 2.
        String u = api.getRoleData(1).get("usermark");
        assertTrue(u.startsWith("guest_"));
        String[] role = {"usermark", u, "role_id", "r1", "serverno", "s1", "server_name", "S1", "role_name", "Ann"};
        assertEquals(m(role), api.getRoleData(1));
        Map<String, String> login = m(role);
        login.putAll(m("role_vip_level", "3", "role_gameunion_name", "U"));
        assertEquals(login, api.getRoleData(4));
        Map<String, String> loginData = new HashMap<>(login);
        loginData.put("role_level", "7");
        assertEquals(loginData, api.getRoleData(2));
        ZenvovoSDK.RoleLevelUpEvent("8");
        Map<String, String> up = m(role);
        up.put("level", "8");
        assertEquals(up, api.getRoleData(3));
        // ServerRoleEvent replaces vip and union in type 4, and its third argument "8" does not
        // appear there. The toast count stays at 4 after login.
        ZenvovoSDK.ServerRoleEvent("V", "5", "8");
        login.putAll(m("role_vip_level", "5", "role_gameunion_name", "V"));
        assertEquals(login, api.getRoleData(4));
        assertEquals(4, ShadowToast.shownToastCount());
    }

    /** Job 22; an init the platform refuses reaches the init callback. */
    @Test
    public void c22InitThenLoginHandsTokenToEngineAndLogoutOnce() throws Exception {
        AppActivity a = GameRun.startGame().get();
        assertEquals(Arrays.asList("10001", "placeholder-app-key", true, "placeholder-dev-key"), Arrays.asList(
                api.getAppId(), api.getAppKey(), api.isInitialized(), AppsFlyerLib.getInstance().getDevKey()));
        final String s = "ZenvovoSDK.LoginSuccess(";
        final int n = GameRun.calls(s), out = GameRun.calls("ZenvovoSDK.LoginOut(");
        // The gate holds the game thread for up to ten seconds. Until countDown, no LoginSuccess
        // can be recorded, which separates the main-thread success log from the hand-off to the
        // engine.
        CountDownLatch gate = new CountDownLatch(1);
        a.gameView.runOnGameThread(() -> {
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        Thread engine = new Thread(ZenvovoSDK::initSdk);
        engine.start();
        engine.join();
        // The success is logged only when the main looper idles, and the engine count stays at n
        // while the game thread is held.
        ZenvovoSDK.doLogin(false);
        assertEquals(0, logins());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logins());
        assertEquals(n, GameRun.calls(s));
        gate.countDown();
        GameRun.idleUntil(() -> GameRun.calls(s) == n + 1);
        String token = GameRun.lines(s).get(n);

        // A second plain login hands back the same token without logging a new success.
        // doLogin(true) yields a new token and one LoginOut, which is seen after two polls.
        ZenvovoSDK.doLogin(false);
        assertEquals(Arrays.asList(token, token), GameRun.lines(s).subList(n, n + 2));
        assertEquals(1, logins());
        ZenvovoSDK.doLogin(true);
        GameRun.idleUntil(() -> GameRun.calls(s) == n + 3);
        assertNotEquals(token, GameRun.lines(s).get(n + 2));
        assertEquals(out, GameRun.calls("ZenvovoSDK.LoginOut("));
        AppActivity.pollEvents();
        AppActivity.pollEvents();
        assertEquals(out + 1, GameRun.calls("ZenvovoSDK.LoginOut("));

        // After logout, a plain login yields a token different from the previous one.
        ZenvovoSDK.logout();
        ZenvovoSDK.doLogin(false);
        GameRun.idleUntil(() -> GameRun.calls(s) == n + 4);
        assertNotEquals(GameRun.lines(s).get(n + 2), GameRun.lines(s).get(n + 3));

        List<String> inits = new ArrayList<>();
        // With an empty appId, applicationInit reports "appId or appKey is empty" to onInitFailure
        // once after idling, and never calls onInitSuccess.
        ConfigActivity.assets = config("<config><channel appId=\"\" appKey=\"k\"/></config>");
        ZenvovoActivityStubImpl.getInstance().applicationInit(Robolectric.buildActivity(ConfigActivity.class).get(),
                new IZenvovoInitCallBack() {
                    public void onInitFailure(String msg) { inits.add(msg); }
                    public void onInitSuccess() { inits.add("success"); }
                }, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("appId or appKey is empty"), inits);
    }

    /** Job 24. */
    @Test
    public void d24PayHandsItemAndRoleAndFailsUnpaid() {
        GameRun.startGame();
        ZenvovoSDK.doLogin(false);
        ZenvovoSDK.LoginGameEvent("r1", "Ann", "s1", "S1", "U", "3", "7");
        // The arguments map as follows: "100" goes to game_gold_balance, "gem" to item_id, "60" to
        // item_amount, "t" to item_type, "Gems" to item_name, "d" to item_description and "2" to
        // item_count. Role fields come from LoginGameEvent.
        ZenvovoSDK.doPay("100", "gem", "60", "t", "Gems", "d", "2");
        assertEquals(m("item_id", "gem", "item_name", "Gems", "item_type", "t", "item_description", "d", "item_amount", "60",
                "item_count", "2", "extras_params", "productID", "game_gold_balance", "100", "role_id", "r1",
                "role_name", "Ann", "role_level", "7", "role_vip_level", "3", "role_gameunion_name", "U",
                "serverno", "s1", "server_name", "S1"), api.getLastPayInfo());
        assertEquals(1, Collections.frequency(logs("ZenvovoSDK"), "IZenvovoPayCallBack onFail"));
        Map<String, String> sent = api.getLastPayInfo();
        // The amount "6.5" throws NumberFormatException, and the last pay info stays the same map
        // object.
        assertThrows(NumberFormatException.class, () -> ZenvovoSDK.doPay("100", "gem", "6.5", "t", "Gems", "d", "2"));
        assertSame(sent, api.getLastPayInfo());
    }
}
