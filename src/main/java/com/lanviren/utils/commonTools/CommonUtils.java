/*
 * Gathers static helpers that connect the game code to Android: device and app details from
 * DeviceInfo, network state, store and mail intents, locale saving, and web view and alert
 * control. Work for the native side goes one of two ways. Lifecycle and alert callbacks are posted
 * to the game thread with runOnGameThread and return at once. Web view and alert requests are
 * posted to the UI thread, and the caller blocks on the shared lock until the posted code sets
 * callbackDone. Nearly every method reads AppActivity.instance, so it must be set before any call.
 */
package com.lanviren.utils.commonTools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.lanviren.utils.data.DataUtils;
import com.lanviren.utils.dialog.MessageDialog;
import com.lanviren.utils.photo.PhotoUtils;
import com.lanviren.utils.system.DeviceInfo;
import com.lanviren.utils.system.Logger;
import com.lanviren.utils.webview.WebViewUtils;
import com.haowan123.dgys.R;
import com.zaltalin.stormofwar.AppActivity;

public class CommonUtils {
	/**
	 * Monitor shared by the five UI-thread handoffs (createWebview, CreateWebviewForCash,
	 * destroyWebview, hideWebview, showAlertView); each posted runnable notifies it after doing
	 * its work.
	 */
	private static Object lock = new Object();
	/**
	 * Handoff flag that the caller clears without holding the lock and the UI runnable sets inside
	 * it; volatile so both writes are seen across threads.
	 */
	private static volatile boolean callbackDone = false;

	public static native void UploadCustomizedPortrait(byte[] data);

	public static void initNative() {
		initJNI();
	}

	private static native void initJNI();

	private static native void releaseJNI();

	public static native void callLuaPressBack();

	private static native void callLuaOnPause();

	private static native void callLuaOnResume();

	private static native void callLuaOnAlertViewCanceled(int msg);

	public static void ExitGame() {
		AppActivity.instance.finish();
	}

	public static String Gelib_AppBundleIdentifier() {
		return DeviceInfo.getPackageName();
	}

	public static void Gelib_DisableIdleTimer(boolean flag) {
		// 8004: keep the screen on, 8005: let it turn off
		if (flag)
			AppActivity.messageHandler
					.sendEmptyMessage(8004);
		else
			AppActivity.messageHandler
					.sendEmptyMessage(8005);
	}

	public static String Gelib_GetAppVersion() {
		return DeviceInfo.getVersionName();
	}

	/**
	 * Returns 1 only when Wi-Fi is connected.
	 */
	public static int Gelib_IsAviableWifi() {
		DeviceInfo.getConnectivityManager();

		// isNetworkTypeValid only checks that the constant names a known type; the connection
		// state comes from the NetworkInfo below, and a null NetworkInfo gives 0.
		boolean validWifi = ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI);
		if (validWifi) {
			NetworkInfo wifiInfo = DeviceInfo.getConnectivityManager()
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null && wifiInfo.isConnected()) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Returns 1 if mobile or Wi-Fi is connected, checking mobile first.
	 */
	public static int Gelib_IsNetWorking() {

		boolean validMobile = ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE);
		boolean reliableMobile = false;
		if (validMobile == true) {
			NetworkInfo mobileInfo = DeviceInfo.getConnectivityManager()
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileInfo != null && mobileInfo.isConnected()) {
				reliableMobile = true;
			}
		}
		// Wi-Fi is checked only when mobile is not connected, so with both up the answer comes
		// from the mobile check alone; either way it is 1.
		if (reliableMobile == false
				&& ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
			NetworkInfo wifiInfo = DeviceInfo.getConnectivityManager()
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null && wifiInfo.isConnected()) {
				reliableMobile = true;
			}
		}
		return reliableMobile ? 1 : 0;
	}

	public static String Gelib_SysAPPName() {
		return DeviceInfo.getAppName();
	}

	public static String Gelib_SysCountry() {
		return DeviceInfo.getCountry2();
	}

	public static String Gelib_SysDeviceVersion() {
		return DeviceInfo.getVersionName();
	}

	public static String Gelib_SysLanguage() {
		return DeviceInfo.getLanguage();
	}

	public static String Gelib_SysOSVersion() {
		return DeviceInfo.getOsVersion();
	}

	public static String Gelib_SysTimeZone() {
		return DeviceInfo.getTimeZone();
	}

	public static String getMacAddress() {
		return DeviceInfo.getMacAddress();
	}

	public static String getUDID() {
		return DeviceInfo.getUdid();
	}

	public static String getSDKUseID() {
		return DeviceInfo.getAndroidId();
	}

	/**
	 * Posts releaseJNI to the game thread and returns before it runs; pauseLua and resumeLua below
	 * follow the same fire-and-forget pattern, unlike the web view methods.
	 */
	public static void releaseLua() {
		AppActivity.instance.gameView.runOnGameThread(new Runnable() {
			public void run() {
				releaseJNI();
			}
		});
	}

	public static void resumeLua() {
		AppActivity.instance.gameView.runOnGameThread(new Runnable() {
			public void run() {
				callLuaOnResume();
			}
		});
	}

	public static void pauseLua() {
		AppActivity.instance.gameView.runOnGameThread(new Runnable() {
			public void run() {
				callLuaOnPause();
			}
		});
	}

	public static boolean createWebview(final String url, final int x, final int y,
			final int width, final int height) {
		// Cleared before posting so the wait below cannot pass on a true left over from an earlier
		// handoff.
		callbackDone = false;
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					WebViewUtils.showHtml(url, x, y, width, height);
					callbackDone = true;
					lock.notify();
				}
			}
		});
		// The loop re-checks the flag, so a runnable that finishes before this thread reaches
		// wait() causes no hang. Spurious wakeups and interrupts, which are logged and then waited
		// out, do not end the wait early. The method always returns true once showHtml has run.
		synchronized (lock) {
			while (!callbackDone) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Logger.logException("CommonUtils", e);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Same body as createWebview: shows the page with showHtml on the UI thread and blocks until
	 * it has run.
	 */
	public static boolean CreateWebviewForCash(final String url, final int x, final int y,
			final int width, final int height) {
		callbackDone = false;
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					WebViewUtils.showHtml(url, x, y, width, height);
					callbackDone = true;
					lock.notify();
				}
			}
		});
		synchronized (lock) {
			while (!callbackDone) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Logger.logException("CommonUtils", e);
				}
			}
		}
		
		return true;
	}

	/**
	 * Same handoff as createWebview: blocks the caller until the UI thread has removed the view.
	 */
	public static void destroyWebview() {
		callbackDone = false;
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					WebViewUtils.remove();
					callbackDone = true;
					lock.notify();
				}
			}
		});
		synchronized (lock) {
			while (!callbackDone) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Logger.logException("CommonUtils", e);
				}
			}
		}
	}

	/**
	 * visible goes straight to setVisible, so true shows the view. Blocks the caller until the
	 * UI thread has run it, as destroyWebview does.
	 */
	public static void hideWebview(final boolean visible) {
		callbackDone = false;
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					WebViewUtils.setVisible(visible);
					callbackDone = true;
					lock.notify();
				}
			}
		});
		synchronized (lock) {
			while (!callbackDone) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Logger.logException("CommonUtils", e);
				}
			}
		}
	}

	/**
	 * Blocks only until the dialog is shown, not until it is answered; the answer arrives later
	 * when OK is tapped, which posts callLuaOnAlertViewCanceled with msgID to the game thread.
	 */
	public static void showAlertView(final String msg, final int msgID) {
		callbackDone = false;
		AppActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					MessageDialog dialog = new MessageDialog(AppActivity.instance);
					dialog.setIndex(msgID)
							.withMessage(msg == null ? "" : msg)
							.withPositiveButton(
									AppActivity.instance
											.getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											// msgID travels on the dialog itself through setIndex
											// and is read back here from the DialogInterface,
											// which is the MessageDialog built above.
											final int finalID = ((MessageDialog) dialog)
													.getIndex();
											AppActivity.instance.gameView.runOnGameThread(new Runnable() {
												public void run() {
													callLuaOnAlertViewCanceled(finalID);
												}
											});
										}
									}).setCancelable(false);
					// setCancelable(false) just above stops Back and outside taps from closing the
					// dialog, so the OK button is the only path that reports back to the game
					// thread.
					dialog.show();
		
					callbackDone = true;
					lock.notify();
				}
			}
		});
		synchronized (lock) {
			while (!callbackDone) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Logger.logException("CommonUtils", e);
				}
			}
		}
	}

	public static void OpenGooglePlayStore() {
		String curPkg = AppActivity.instance.getPackageName();
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri content_url = Uri.parse("market://details?id=" + curPkg);
		intent.setData(content_url);
		AppActivity.instance.startActivity(intent);
	}

	public static void OpenUploadPic() {
		PhotoUtils.openPicker();
	}

	/**
	 * Always returns true once the chooser is started; whether a mail is sent is not known here.
	 * The address goes in a one-element array because EXTRA_EMAIL takes a String array.
	 */
	public static boolean sendMail(String address, String subject, String body) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("plain/text");
		String[] content = { address };
		i.putExtra(android.content.Intent.EXTRA_EMAIL, content);
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		i.putExtra(android.content.Intent.EXTRA_TEXT, body);
		AppActivity.instance.startActivity(Intent.createChooser(i,
				AppActivity.instance.getString(R.string.send_mail_tip)));
		return true;
	}

	public static int getByteLength(String str) {
		// Counts bytes in the platform default charset, UTF-8 on Android, so "ab中" gives 5 rather
		// than 3; a null str throws.
		byte[] strBuffer = str.getBytes();
		return strBuffer.length;
	}

	public static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Converts a game language code first, e.g. "jp" becomes "ja", and then stores it only if it
	 * differs from the saved value.
	 */
	public static void setLocale(String language) {
		CommonUtils.setLocale(AppActivity.instance,
				LanguageUtils.toLocaleCode(language));
	}

	public static void setLocale(Activity context, String language) {
		// context is not read; the write goes through DataUtils, which needs setupDefaults to have
		// run so its editor is set.
		if (!language.equals(DataUtils.getUserLanguage())) {
			DataUtils.saveString("KEY_USER_SET_LANGUAGE", language);
		}
	}

	public static int getDragPixes() {
		DisplayMetrics dm = new DisplayMetrics();
		AppActivity.instance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Scales 6 pixels at a 132 dpi baseline to the screen's vertical density, truncating: ydpi
		// 264 gives 12, and ydpi 160 gives 7 (from 7.27).
		return (int) (dm.ydpi * 6 / 132.f);
	}

	public static String getDeviceToken() {
		return "";
	}
}
