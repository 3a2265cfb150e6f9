/*
 * Gathers device and package facts for the game, all through AppActivity.instance. What needs the
 * activity's managers once is fetched by init and held in static fields until release. The screen
 * and scale getters and getConnectivityManager depend on that cache, while the other getters ask
 * the activity, Locale, TimeZone, Build or a system service afresh on every call. The UDID prefers
 * the telephony device id and uses the Android id when that is absent or forbidden.
 */
package com.lanviren.utils.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zaltalin.stormofwar.AppActivity;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and package facts, read through the activity. init caches the display metrics, the
 * package info and the connectivity manager; release drops them.
 */
public class DeviceInfo {
	/**
	 * Filled by init; getScreenWidth, getScreenHeight and both scale getters dereference it, so
	 * they need init to have run and release not to have run since.
	 */
	private static DisplayMetrics metrics = null;
	private static PackageInfo packageInfo = null;
	private static ConnectivityManager connectivityManager = null;

	public static void init() {
		metrics = new DisplayMetrics();
		AppActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure packageInfo keeps its old value, null on a first init, and getVersionName
			// then returns an empty name instead of throwing.
			Logger.logException("DeviceInfo", e);
		}
		connectivityManager = (ConnectivityManager) AppActivity.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static void release() {
		metrics = null;
		packageInfo = null;
		connectivityManager = null;
	}

	public static String getPackageName() {
		return AppActivity.instance.getPackageName();
	}

	public static String getVersionName() {
		return packageInfo == null ? "" : packageInfo.versionName;
	}

	public static String getAppName() {
		return AppActivity.instance.getApplicationInfo()
				.loadLabel(AppActivity.instance.getPackageManager()).toString();
	}

	public static ConnectivityManager getConnectivityManager() {
		return connectivityManager;
	}

	public static String getCountry2() {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) AppActivity.instance.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * The telephony device id where the app may read it, otherwise the Android id.
	 */
	public static String getUdid() {
		String udid = null;
		try {
			TelephonyManager tm = (TelephonyManager) AppActivity.instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may return null, or throw SecurityException without the phone-state
			// permission; both cases end in the Android id below.
			udid = tm.getDeviceId();
		} catch (SecurityException e) {
			Logger.logWarning("DeviceInfo", "device id not readable: " + e.getMessage());
		}
		return udid == null ? getAndroidId() : udid;
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(AppActivity.instance.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static int getScreenWidth() {
		return metrics.widthPixels;
	}

	public static int getScreenHeight() {
		return metrics.heightPixels;
	}

	/**
	 * Pixels per game unit: the display's density.
	 */
	public static float getWidthScale() {
		// The same density serves both axes, e.g. 1.5 on an hdpi screen for width and height
		// alike.
		return metrics.density;
	}

	public static float getHeightScale() {
		return metrics.density;
	}
}
