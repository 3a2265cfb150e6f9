/*
 * Keeps the game's settings in a SharedPreferences file and unpacks the bundled data archive into
 * internal storage. setupDefaults must run first, since it creates the preferences and editor that
 * every save and read uses; release drops them again. isVersionUpgraded reads the installed
 * versionCode into a static field that unzipDataAsync later saves, so it should be called before
 * the unzip. The background unzip reports start, progress, failure and end to
 * AppActivity.messageHandler by message code.
 */
package com.lanviren.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lanviren.utils.commonTools.LanguageUtils;
import com.lanviren.utils.system.Logger;
import com.zaltalin.stormofwar.AppActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUtils {

	/**
	 * These paths are built when the class loads, so AppActivity.instance must already exist then
	 * or class loading fails.
	 */
	public final static String externalDataPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/zaltalin/aow/en/AppOriginalData";
	public final static String internalDataPath = AppActivity.instance
			.getFilesDir()
			+ "/zaltalin/aow/en/AppOriginalData";

	public final static String externalDocsPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/zaltalin/aow/en/Documents";
	public final static String internalDocsPath = AppActivity.instance
			.getFilesDir() + "/zaltalin/aow/en/Documents";

	private static SharedPreferences preferences = null;
	private static SharedPreferences.Editor editor = null;
	/**
	 * Filled by isVersionUpgraded and written as KEY_CURRENT_VERSION_CODE after a good unzip;
	 * stays 0 if isVersionUpgraded never ran.
	 */
	private static int versionCode = 0;

	public static SharedPreferences getPreferences() {
		return preferences;
	}

	public static String formatSize(long szVal) {
		return formatSize(szVal, false);
	}

	/**
	 * Divides by 1024 while the value exceeds 900, then picks decimals by size. Example: 1536000
	 * gives 1500 KB, then 1.46 MB, printed "1.46MB", or "1.5MB" with isFloat; 950 gives "0.93KB".
	 * String.format uses the default locale, so the decimal mark can be a comma.
	 */
	public static String formatSize(long szVal, boolean isFloat) {
		float size = szVal;
		String unitStr = "B";

		if (size > 900) {
			unitStr = "KB";
			size = size / 1024;
		}
		if (size > 900) {
			unitStr = "MB";
			size = size / 1024;
		}
		if (size > 900) {
			unitStr = "GB";
			size = size / 1024;
		}
		if (size > 900) {
			unitStr = "TB";
			size = size / 1024;
		}
		if (size > 900) {
			unitStr = "PB";
			size = size / 1024;
		}

		String resultStr = null;
		if (size < 1)
			resultStr = String.format("%.2f", size);
		else if (size < 10) {
			if (isFloat)
				resultStr = String.format("%.1f", size);
			else
				resultStr = String.format("%.2f", size);
		} else if (size < 100) {
			if (isFloat)
				resultStr = String.format("%.0f", size);
			else
				resultStr = String.format("%.2f", size);
		} else
			resultStr = String.format("%.0f", size);

		resultStr += unitStr;
		return resultStr;
	}

	public static void unzip(Context context, String assetName,
			String outputDirectory, boolean isReWrite) throws IOException {
		// 创建解压目标目录
		File file = new File(outputDirectory);
		// 如果目标目录不存在，则创建
		if (!file.exists()) {
			file.mkdirs();
		}
		// 打开压缩文件
		InputStream inputStream = context.getAssets().open(assetName);

		CheckedInputStream checksum = new CheckedInputStream(inputStream,
				new Adler32());
		BufferedInputStream bis = new BufferedInputStream(checksum);
		ZipInputStream zipInputStream = new ZipInputStream(bis);
		byte[] buffer = new byte[1024 * 20];
		float progress = 0, oldProgress = progress;
		int percent = 0;
		// Fixed expected total of uncompressed bytes; progress sums every byte written across all
		// entries, so the percent only tracks the real work when the archive inflates to about
		// this size.
		float maxFileSize = 66050000;
		// 解压时字节计数
		int count = 0;

		ZipEntry zipEntry = null;

		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			// 如果是一个目录
			if (zipEntry.isDirectory()) {
				// 文件需要覆盖或者是文件不存在
				file = new File(outputDirectory + File.separator
						+ zipEntry.getName());
				if (isReWrite || !file.exists()) {
					file.mkdir();
				}
			} else {
				// 如果是文件
				file = new File(outputDirectory + File.separator
						+ zipEntry.getName());
				// 文件需要覆盖或者是文件不存在
				if (isReWrite || !file.exists()) {
					file.createNewFile();
				} else {
					// Existing files are left as they are when isReWrite is false, and their bytes
					// never reach progress.
					continue;
				}

				FileOutputStream fileOutputStream = new FileOutputStream(file);
				CheckedOutputStream checkOutStream = new CheckedOutputStream(
						fileOutputStream, new Adler32());
				BufferedOutputStream bos = new BufferedOutputStream(
						checkOutStream);
				while ((count = zipInputStream.read(buffer)) > 0) {
					bos.write(buffer, 0, count);
					progress += count;

					// Example: 33025000 bytes written gives 50. A message goes out only when the
					// whole percent changes, not on every 20 KB chunk.
					percent = (int) (progress * 100 / maxFileSize);
					if (oldProgress != percent) {
						// 8002: unzip progress in percent
						AppActivity.messageHandler
								.sendMessage(AppActivity.messageHandler
										.obtainMessage(
												8002,
												percent, 0));
						oldProgress = percent;
					}
				}
				// 关闭输出流
				bos.close();
			}
		}
		zipInputStream.close();
	}

	/**
	 * All three savers commit at once, blocking until written; editor is null before setupDefaults
	 * or after release, and these calls then throw.
	 */
	public static void saveInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public static void saveString(String key, String str) {
		editor.putString(key, str);
		editor.commit();
	}

	public static void saveBoolean(String key, boolean b) {
		editor.putBoolean(key, b);
		editor.commit();
	}

	public static void setupDefaults() {
		initPreferences();
		// Defaults are written while KEY_HAS_UNZIP_DATA is false: before the first complete unzip,
		// and again after a failed one, since unzipDataAsync clears the flag before starting. That
		// rewrite also resets the saved language.
		if (!preferences.getBoolean("KEY_HAS_UNZIP_DATA", false)) {
			// Default settings here
			editor.putBoolean("BUILD", true);
			editor.putBoolean("COMBAT", true);
			// Default locale setting
			editor.putString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
			editor.commit();
		}
	}

	public static boolean isVersionUpgraded() {
		boolean result = false;
		PackageManager manager = AppActivity.instance.getPackageManager();
		try {
			versionCode = manager.getPackageInfo(
					AppActivity.instance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException("DataUtils", e);
		}

		// A missing key reads as -1, so a first run always counts as an upgrade; if the package
		// lookup fails, the previous versionCode is compared instead.
		if (getPreferences().getInt("KEY_CURRENT_VERSION_CODE", -1) < versionCode) {
			result = true;
		}

		return result;
	}

	public static void unzipDataAsync() {

		// Cleared before the thread starts, so an unzip that fails or is cut off leaves the flag
		// false and the next check sees the data as not unpacked.
		DataUtils.saveBoolean("KEY_HAS_UNZIP_DATA", false);
		new Thread() {
			public void run() {
				try {
					// 8000: unzip started
					AppActivity.messageHandler
							.sendEmptyMessage(8000);
					// Extracts with isReWrite true, overwriting files from any earlier unzip.
					DataUtils.unzip(AppActivity.instance, "gamedata.zip",
							AppActivity.instance.getFilesDir()
									.getAbsolutePath(), true);

				} catch (Exception e) {
					Logger.logException("DataUtils", e);
					// 8001: unzip failed
					AppActivity.messageHandler
							.sendEmptyMessage(8001);
					return;
				}

				// Flag and version are saved only on success; the failure path returns before
				// reaching them.
				DataUtils.saveBoolean("KEY_HAS_UNZIP_DATA", true);
				DataUtils.saveInt("KEY_CURRENT_VERSION_CODE", versionCode);

				// 8003: unzip finished
				AppActivity.messageHandler
						.sendEmptyMessage(8003);
			}
		}.start();
	}

	public static String getDefaultLanguage() {
		// Takes the system locale's language code and passes it through getLanguageName, so "zh"
		// becomes the language string resource and other codes, such as "en", stay as they are.
		return LanguageUtils.getLanguageName(Locale.getDefault().getLanguage());
	}

	public static String getUserLanguage() {
		return preferences.getString("KEY_USER_SET_LANGUAGE",
				getDefaultLanguage());
	}

	public static void release() {
		preferences = null;
		editor = null;
	}

	private static void initPreferences() {
		preferences = AppActivity.instance.getSharedPreferences(
				"ageofwarriors_config", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
}
