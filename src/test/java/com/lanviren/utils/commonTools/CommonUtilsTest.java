/*
 * Robolectric tests that start the game through GameRun and check CommonUtils, DataUtils,
 * LanguageUtils and GlibHttpConnection against shadowed Android services. Each test calls start
 * before anything else, so an AppActivity exists for the code under test and for the shadows.
 * Calls the game makes from its own thread go through engine, and started reads the intents the
 * activity fired. Locale, time zone and resource qualifiers are set before start so the activity
 * sees them.
 */
package com.lanviren.utils.commonTools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.net.*;
import android.net.wifi.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanviren.utils.data.DataUtils;
import com.lanviren.utils.net.GlibHttpConnection;
import com.zaltalin.stormofwar.AppActivity;
import com.zaltalin.stormofwar.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    /**
     * Set by start; every shadow below is reached through it.
     */
    private AppActivity app;

    private void start() {
        app = GameRun.startGame().get();
    }

    /**
     * Runs r on a new thread, standing in for the game's thread, and returns only after
     * GameRun.idleUntil sees that thread has ended.
     */
    private static void engine(Runnable r) {
        Thread t = new Thread(r);
        t.start();
        GameRun.idleUntil(() -> !t.isAlive());
    }

    /**
     * Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI; the shadow then reports that
     * network as connected or disconnected according to up.
     */
    private void net(int type, boolean up) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Job 9. */
    @Test
    public void deviceQueries() {
        // Set before start, so FR, fr and Asia/Tokyo in the expected list come from here.
        Locale.setDefault(Locale.FRANCE);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        start();
        // Expected in order: package name, version name, app label, then country, language, OS
        // release and time-zone id.
        assertEquals(Arrays.asList("com.haowan123.dgys", "1.0", "Game", "FR", "fr", "15", "Asia/Tokyo"),
                Arrays.asList(CommonUtils.Gelib_AppBundleIdentifier(), CommonUtils.Gelib_GetAppVersion(),
                        CommonUtils.Gelib_SysAPPName(), CommonUtils.Gelib_SysCountry(), CommonUtils.Gelib_SysLanguage(),
                        CommonUtils.Gelib_SysOSVersion(), CommonUtils.Gelib_SysTimeZone()));
        // mobile, wifi -> IsAviableWifi, IsNetWorking
        int[][] cases = {{0, 1, 1, 1}, {1, 0, 0, 1}, {0, 0, 0, 0}, {1, 1, 1, 1}};
        // E.g. {1, 0, 0, 1}: mobile up and wifi down, so the wifi check gives 0 while the network
        // check still gives 1.
        for (int[] c : cases) {
            net(0, c[0] == 1);
            net(1, c[1] == 1);
            assertEquals(c[2], CommonUtils.Gelib_IsAviableWifi());
            assertEquals(c[3], CommonUtils.Gelib_IsNetWorking());
        }
        WifiManager wifi = app.getApplicationContext().getSystemService(WifiManager.class);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("aa:bb:cc:dd:ee:ff", CommonUtils.getMacAddress());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("imei-1");
        // With the phone-state permission denied, the shadow's getDeviceId throws
        // SecurityException, so the UDID falls back to the Android id stored above.
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("android-id", CommonUtils.getUDID());
        assertEquals("android-id", CommonUtils.getSDKUseID());
        shadowOf(tm).setReadPhoneStatePermission(true);
        // Once the device id is readable, it wins over the Android id.
        assertEquals("imei-1", CommonUtils.getUDID());
        // At a vertical density of 264 dpi the drag distance is expected to be 12 pixels.
        shadowOf(app.getWindowManager().getDefaultDisplay()).setYdpi(264);
        assertEquals(12, CommonUtils.getDragPixes());
        // One Chinese character is expected to count as three bytes, its length in UTF-8.
        assertEquals(3, CommonUtils.getByteLength("中"));
    }

    /** Job 11: a second web view replaces the first; hide and destroy return once done, with no view too. */
    @Test
    public void webViewShownScaledHiddenAndRemoved() {
        // hdpi means a density of 1.5, which scales the web view's box checked below.
        RuntimeEnvironment.setQualifiers("hdpi");
        start();
        RelativeLayout layout = app.getGameLayout();
        // Child count before any web view; the web view is expected at index n.
        int n = layout.getChildCount();
        engine(() -> {
            CommonUtils.hideWebview(true);
            CommonUtils.destroyWebview();
        });
        engine(() -> assertTrue(CommonUtils.createWebview("<b>one</b>", 10, 20, 400, 300)));
        assertEquals("<b>one</b>", shadowOf((WebView) layout.getChildAt(n)).getLastLoadDataWithBaseURL().data);
        engine(() -> assertTrue(CommonUtils.CreateWebviewForCash("<i>cash</i>", 2, 4, 101, 50)));
        assertEquals(n + 1, layout.getChildCount());
        WebView web = (WebView) layout.getChildAt(n);
        assertEquals("<i>cash</i>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
        // Each value is the argument times 1.5: 2 gives 3, 4 gives 6, 50 gives 75, and 101 gives
        // 151.5, kept as 151.
        assertArrayEquals(new int[] {3, 6, 151, 75}, new int[] {lp.leftMargin, lp.topMargin, lp.width, lp.height});
        int[] seen = new int[3];
        engine(() -> {
            // hideWebview(false) is expected to leave the view INVISIBLE and hideWebview(true) to
            // make it VISIBLE; results are copied into seen so the asserts run on the test thread.
            CommonUtils.hideWebview(false);
            seen[0] = web.getVisibility();
            CommonUtils.hideWebview(true);
            seen[1] = web.getVisibility();
            CommonUtils.destroyWebview();
            seen[2] = layout.getChildCount();
        });
        assertArrayEquals(new int[] {View.INVISIBLE, View.VISIBLE, n}, seen);
    }

    /**
     * With a null title the next started intent must itself be ACTION_VIEW; otherwise it must be a
     * chooser with that title, and the intent it wraps is returned.
     */
    private Intent started(String chooserTitle) {
        GameRun.idleUntil(() -> true);
        Intent i = shadowOf(app).getNextStartedActivity();
        if (chooserTitle == null) {
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            return i;
        }
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals(chooserTitle, i.getStringExtra(Intent.EXTRA_TITLE));
        return i.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Job 13; a market URL no app takes falls back to the web store. */
    @Test
    public void storeUrlAndMailIntents() {
        start();
        CommonUtils.OpenGooglePlayStore();
        // The id is the app's own package, the same one Gelib_AppBundleIdentifier returns.
        assertEquals("market://details?id=com.haowan123.dgys", started(null).getDataString());
        GlibHttpConnection.openURL("market://details?id=x");
        // A market URL that can be started goes out as a plain ACTION_VIEW, with no chooser.
        assertEquals("market://details?id=x", started(null).getDataString());
        GlibHttpConnection.openURL("example.com/a");
        Intent i = started("Open with");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://example.com/a", i.getDataString());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "android";
        ri.activityInfo.name = "Chooser";
        // With an activity registered for ACTION_CHOOSER and checkActivities on, only intents that
        // resolve can start: the chooser still can, the market intent below now cannot.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), ri);
        shadowOf(app.getApplication()).checkActivities(true);
        GlibHttpConnection.openURL("market://details?id=y");
        assertEquals("http://play.google.com/store/apps/details?id=y", started("Open with").getDataString());
        // sendMail is expected to return true and to wrap an ACTION_SEND of type plain/text, with
        // the address as the first EXTRA_EMAIL entry.
        assertTrue(CommonUtils.sendMail("a@b.c", "subj", "body"));
        i = started("Send mail with");
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "plain/text", "a@b.c", "subj", "body"), Arrays.asList(i.getAction(), i.getType(),
                i.getStringArrayExtra(Intent.EXTRA_EMAIL)[0], i.getStringExtra(Intent.EXTRA_SUBJECT), i.getStringExtra(Intent.EXTRA_TEXT)));
    }

    /** Job 14. */
    @Test
    public void setLocaleStoresCodeAndLanguageNames() {
        start();
        // The mapped code is stored, not the short one passed in: cn is saved as zh_Hans.
        CommonUtils.setLocale("cn");
        assertEquals("zh_Hans", app.getSharedPreferences("ageofwarriors_config", 0).getString("KEY_USER_SET_LANGUAGE", null));
        // Pairs of input and expected code; CN and xx both give en, so the mapping tells case
        // apart and unknown codes fall back to en.
        String[] m = "cn zh_Hans zh zh_Hant jp ja ger de fr fr kr ko it it po pt sp es ru ru CN en xx en".split(" ");
        for (int k = 0; k < m.length; k += 2) {
            assertEquals(m[k + 1], LanguageUtils.toLocaleCode(m[k]));
        }
        // getLanguageName takes a language code, here upper-case ZH, and gives the same zh_Hans
        // name.
        assertEquals("zh_Hans", LanguageUtils.getLanguageName("ZH"));
        assertEquals("fr", LanguageUtils.getLanguageName("fr"));
    }

    /** Job 14: a Traditional Chinese device starts with its localized name. */
    @Test
    public void traditionalChineseDeviceDefaultsToZhHant() {
        // Qualifiers must be set before start for the activity's configuration to use them.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        start();
        assertEquals("zh_Hant", DataUtils.getUserLanguage());
    }

    /** Job 17. */
    @Test
    public void dataHelpers() {
        start();
        // Sizes step by 1024 per unit: 1000/1024 is 0.977, shown as 0.98KB; 5000/1024 is 4.883,
        // shown as 4.88KB; 50000/1024 is 48.83KB. 900 stays in bytes, 2L<<30 is 2 × 1024³, shown
        // as 2.00GB, and 1000L<<50 is 1000 × 1024⁵, shown as 1000PB. Passing true gives the
        // shorter forms 4.9KB and 49KB.
        assertEquals(Arrays.asList("0.98KB", "4.9KB", "4.88KB", "49KB", "48.83KB", "900B", "2.00GB", "1000PB"),
                Arrays.asList(DataUtils.formatSize(1000), DataUtils.formatSize(5000, true), DataUtils.formatSize(5000),
                        DataUtils.formatSize(50000, true), DataUtils.formatSize(50000), DataUtils.formatSize(900),
                        DataUtils.formatSize(2L << 30), DataUtils.formatSize(1000L << 50)));
        // The save helpers write to the ageofwarriors_config preferences, which are read back
        // directly below.
        DataUtils.saveInt("i", 7);
        DataUtils.saveString("s", "v");
        DataUtils.saveBoolean("b", true);
        SharedPreferences prefs = app.getSharedPreferences("ageofwarriors_config", 0);
        assertEquals(Arrays.asList(7, "v", true), Arrays.asList(prefs.getInt("i", 0), prefs.getString("s", null), prefs.getBoolean("b", false)));
        // With no saved choice the default test locale gives en; a saved KEY_USER_SET_LANGUAGE
        // value is returned as it is, and removing it brings back en.
        assertEquals("en", DataUtils.getUserLanguage());
        DataUtils.saveString("KEY_USER_SET_LANGUAGE", "ko");
        assertEquals("ko", DataUtils.getUserLanguage());
        prefs.edit().remove("KEY_USER_SET_LANGUAGE").commit();
        assertEquals("en", DataUtils.getUserLanguage());
    }
}
