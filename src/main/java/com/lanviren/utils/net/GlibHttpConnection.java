/*
 * Runs one HTTP request per instance on a background thread and delivers the result to native
 * callbacks on the game's GL thread. A caller builds the connection, applies the setters and then
 * calls start(). start() connects, sends any POST body, saves cookies and unwraps gzip. It then
 * either streams the body into a file (download mode) or buffers it and dispatches it by content
 * format. An optional daemon timer disconnects the request on timeout. The finished and timedOut
 * flags, checked under the instance lock, let only one of the worker's result and the timer's
 * error be reported. A single static CookieJar, created by init(), supplies cookies to each new
 * connection and stores Set-Cookie responses.
 */
package com.lanviren.utils.net;

import android.content.Intent;
import android.net.Uri;

import com.lanviren.utils.system.Logger;
import com.haowan123.dgys.R;
import com.zaltalin.stormofwar.AppActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

public class GlibHttpConnection {
	private HttpURLConnection connection;
	private String connectionName = "";
	/**
	 * Set only by cancle(). It changes only the logging in dispatchError(); callbacks are still
	 * delivered.
	 */
	private volatile boolean canceled = false;
	/**
	 * Becomes true when the worker claims the outcome in cancelTimeoutTimer(). The timer task
	 * reads it under the same lock.
	 */
	private volatile boolean finished = false;
	private HttpMode mode = HttpMode.EXT_HTTP_MODE_NORMAL;
	/**
	 * EXT_HTTP_UNKNOWN means the format is taken from the response's Content-Type after the body
	 * is read.
	 */
	private HttpContentType format = HttpContentType.EXT_HTTP_UNKNOWN;
	/**
	 * Set on the worker before any dispatch. The posted runnables read the field when they run on
	 * the GL thread.
	 */
	private int statusCode = 0;
	private boolean hasAuthCallBack = false;
	private boolean hasProgressCallBack = false;
	private boolean hasCommonCallBack = false;
	private String localPath;
	/**
	 * Shared by all instances. It is null until init() and again after shutdown(), and the
	 * constructor uses it.
	 */
	private static CookieJar cookieJar;
	/**
	 * Holds the POST body from setRequestBody() until start() writes it after connecting.
	 */
	private ByteArrayOutputStream requestBody = null;

	/**
	 * 0 means no timeout timer is started.
	 */
	private int timeoutMillis = 0;
	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	/**
	 * Set only by the timer task, under the instance lock. The read loops check it after each read
	 * to stop early.
	 */
	private volatile boolean timedOut = false;

	public native void jniCallLuaBinaryCallback(int statusCode, byte[] content);

	public native void jniCallLuaDownloadCallback(int statusCode,
			String fileName);

	public native void jniCallLuaErrorCallback(int statusCode, String text);

	public native void jniCallLuaJsonCallback(int statusCode, String jsonStr);

	public native void jniCallLuaProgressCallback(float percent, byte[] binary);

	public native void jniCallLuaTextCallback(int statusCode, String text);

	public native void jniLuaLError(String text);

	/**
	 * openConnection() does not connect yet, so caching, cookies and later setters can still
	 * change the request. If the URL is malformed or opening fails, the exception goes to
	 * jniLuaLError() and connection is left null.
	 */
	public GlibHttpConnection(String url, String name) {
		String fullUrl = withHttpScheme(url);
		try {
			connection = (HttpURLConnection) new URL(fullUrl).openConnection();
			connection.setUseCaches(false);
			cookieJar.addCookies(connection);
			connectionName = name;
			Logger.logWarning(
					"GlibHttpConnection",
					String.format("Init Connection with URL: %s, Name: %s",
							fullUrl, name));
		} catch (MalformedURLException e) {
			Logger.logException("GlibHttpConnection", e);
			jniLuaLError(e.getMessage());
		} catch (IOException e) {
			Logger.logException("GlibHttpConnection", e);
			jniLuaLError(e.getMessage());
		}
	}

	private static String withHttpScheme(String url) {
		String fullUrl;
		if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("market://")) {
			fullUrl = String.format("http://%s", url);
		} else {
			fullUrl = url;
		}
		return fullUrl;
	}

	/**
	 * Returns false, and changes nothing, when the timer has already timed the request out. Else
	 * finished is set first, so a timer task that fires now skips its timeout error. The timer task
	 * checks and sets under the same lock, so only one of them reports an outcome.
	 */
	private synchronized boolean cancelTimeoutTimer() {
		if (timedOut) {
			return false;
		}
		finished = true;
		Logger.logWarning("GlibHttpConnection",
				"Cancel TimeOut Timer " + connectionName);
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
		return true;
	}

	/**
	 * Disconnecting does not stop callbacks from being posted; the flag only marks later errors as
	 * expected in the log.
	 */
	public void cancle() {
		connection.disconnect();
		Logger.logVerbose(
				"GlibHttpConnection",
				String.format("Canceling connection: Method: %s, URL: %s",
						connection.getRequestMethod(), connection.getURL()
								.toExternalForm()));
		canceled = true;
	}

	private void dispatchBinary(final byte[] binary) {

		Logger.logWarning("GlibHttpConnection", String.format(
				"%s callLuaBinaryCallback, statusCode: %d", connectionName,
				statusCode));
		AppActivity.instance.gameView.runOnGLThread(new Runnable(){          
			           @Override
			           public void run() {
			               jniCallLuaBinaryCallback(statusCode, binary);
			           }
			       });
	}

	private void dispatchDownload() {
		Logger.logWarning("GlibHttpConnection", String.format(
				"%s callLuaDownloadCallback, statusCode: %d", connectionName,
				statusCode));
		AppActivity.instance.gameView.runOnGLThread(new Runnable(){          
	           @Override
	           public void run() {
	               jniCallLuaDownloadCallback(statusCode, localPath);
	           }
	       });
	}

	private void dispatchError(final String msg) {
		Logger.logWarning(
				"GlibHttpConnection",
				String.format("%s callLuaErrorCallback, statusCode: %d",
						connectionName, statusCode));
		if (!canceled) {
			Logger.logError("GlibHttpConnection",
					"Connection failed without initiative cancellation, errorMsg: "
							+ msg);
		}
		AppActivity.instance.gameView.runOnGLThread(new Runnable(){          
	           @Override
	           public void run() {
	               jniCallLuaErrorCallback(statusCode, msg);
	           }
	       });
	}
	
	/**
	 * The product is computed in long, so a large byte count times 100 cannot overflow int. The
	 * division truncates to a whole percent: 512 of 2048 gives 25.0, and 1 of 3 gives 33.0. An
	 * unknown length (0 or less, such as -1 from getContentLength()) always reports 0.
	 */
	private void reportProgress(int totalRead, int totalSize) {
		float progressPercent = 0.0f;
		if (totalSize > 0) {
			progressPercent = (totalRead * 100L) / totalSize;
		}
		Logger.logWarning(
				"GlibHttpConnection",
				String.format(
						"callLuaProgressCallback, progressPercent: %f",
						progressPercent));
		final float progress = progressPercent;
		AppActivity.instance.gameView.runOnGLThread(new Runnable(){          
	           @Override
	           public void run() {
	               jniCallLuaProgressCallback(progress, new byte[]{});
	           }
	       });
	}

	/**
	 * The progress callback receives the whole body buffered so far, not only the latest chunk,
	 * and the percent is based on its length.
	 */
	private void reportBytesProgress(final byte[] data, int totalSize) {
		float progressPercent = 0.0f;
		if (totalSize > 0) {
			progressPercent = (data.length * 100L) / totalSize;
		}
		Logger.logWarning(
				"GlibHttpConnection",
				String.format(
						"callLuaProgressCallback, progressPercent: %f",
						progressPercent));
		final float progress = progressPercent;
		AppActivity.instance.gameView.runOnGLThread(new Runnable(){          
	           @Override
	           public void run() {
	               jniCallLuaProgressCallback(progress, data);
	           }
	       });
	}

	private void dispatchJson(final String jsonStr) {
		Logger.logWarning("GlibHttpConnection", String.format(
				"%s callLuaJsonCallback, statusCode: %d", connectionName,
				statusCode));
		AppActivity.instance.gameView.runOnGLThread(new Runnable(){          
	           @Override
	           public void run() {
	               jniCallLuaJsonCallback(statusCode, jsonStr);
	           }
	       });
	}

	private void dispatchText(final String text) {
		Logger.logWarning("GlibHttpConnection", String.format(
				"%s callLuaTextCallback, statusCode: %d", connectionName,
				statusCode));
		AppActivity.instance.gameView.runOnGLThread(new Runnable(){          
	           @Override
	           public void run() {
	               jniCallLuaTextCallback(statusCode, text);
	           }
	       });
	}

	/**
	 * Writes to localPath plus "_temp" and renames it to localPath only after the loop. Readers of
	 * localPath therefore never see a file that is still being written. The buffer holds 100 ×
	 * 1024 bytes.
	 */
	private void downloadToFile(int totalLen, InputStream input) throws IOException {
		File file = new File(localPath + "_temp");
		File parentDir = file.getParentFile();

		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		final int BUFFER_SIZE = 102400;
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		byte[] buf = new byte[BUFFER_SIZE];
		int totalRead = 0;
		try {
			while (true) {
				int len = input.read(buf);
				// On timeout the loop ends early, and the partial file is still renamed. Because
				// setTimeOut() stores 0 in download mode, a timer runs here only if the timeout
				// was set before the mode.
				if (len == -1 || timedOut) {
					break;
				}
				totalRead += len;
				bos.write(buf, 0, len);
				if (hasProgressCallBack) {
					reportProgress(totalRead, totalLen);
				}
			}
		} finally {
			bos.close();
		}
		input.close();
		File localFile = new File(localPath);
		file.renameTo(localFile);
		Logger.logWarning("GlibHttpConnection", String.format(
				"Connection download file finished, file: %s", localPath));
		// The download callback is posted only if this thread wins the outcome and the caller
		// asked for common callbacks. Progress reports alone don't need that flag.
		if (cancelTimeoutTimer()) {
			if (hasCommonCallBack && !timedOut) {
				dispatchDownload();
			}
		}
	}

	/**
	 * Must run before any connection is constructed, because the constructor uses the cookie jar.
	 */
	public static void init() {
		cookieJar = new CookieJar();
		initJNI();
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Reads in 1 KB chunks into memory. If the timer has already reported a timeout,
	 * cancelTimeoutTimer() returns false and the body is dropped without a callback.
	 */
	private void readResponse(int totalLen, InputStream input) throws IOException {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while (true) {
			int len = input.read(buf);
			if (len == -1 || timedOut) {
				break;
			}
			bos.write(buf, 0, len);
			if (hasProgressCallBack) {
				reportBytesProgress(bos.toByteArray(), totalLen);
			}
		}
		if (cancelTimeoutTimer()) {
			if (hasCommonCallBack) {
				if (this.format.equals(HttpContentType.EXT_HTTP_UNKNOWN)) {
					String contentType = connection
							.getHeaderField("Content-Type");
					detectFormat(contentType);
				}
				this.handleBody(bos.toByteArray());
			}
		}
		bos.close();
		input.close();

	}

	/**
	 * Matches by case-sensitive prefix, so parameters are ignored: "application/json;
	 * charset=utf-8" becomes JSON, "image/png" becomes BINARY, and XML, "text/html" or any
	 * unlisted type becomes TEXT.
	 */
	private void detectFormat(String contentType) {
		// A response without Content-Type is read as text.
		if (contentType == null) {
			contentType = "";
		}

		if (contentType.startsWith("application/xml")
				|| contentType.startsWith("text/xml")) {
			this.format = HttpContentType.EXT_HTTP_TEXT;
		} else if (contentType.startsWith("application/json")
				|| contentType.startsWith("text/json")
				|| contentType.startsWith("application/javascript")
				|| contentType.startsWith("text/javascript")) {
			this.format = HttpContentType.EXT_HTTP_JSON;
		} else if (contentType.startsWith("image/")
				|| contentType.startsWith("audio/")
				|| contentType.startsWith("application/octet-stream")) {
			this.format = HttpContentType.EXT_HTTP_BINARY;
		} else {
			this.format = HttpContentType.EXT_HTTP_TEXT;
		}
	}

	/**
	 * An empty body is only logged: neither a result nor an error callback is posted. Text is
	 * decoded as UTF-8. JSON bodies go through NetUtils.aesDefaultDecrypt(), and an empty result
	 * is reported as an error. Binary bodies are passed through unchanged. Any other format value
	 * gets an error callback.
	 */
	private void handleBody(byte[] buf) {
		if (buf.length == 0) {
			Logger.logWarning("GlibHttpConnection",
					"Connection Get Null Content");
		} else {
			switch (this.format) {
			case EXT_HTTP_TEXT:
				String text;
				try {
					text = new String(buf, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Logger.logVerbose(
							"GlibHttpConnection",
							"UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
					text = new String(buf);
				}
				Logger.logWarning("GlibHttpConnection", "Connection Get Text: \n"
						+ text);
				this.dispatchText(text);
				break;
			case EXT_HTTP_JSON:
				String jsonStr = NetUtils.aesDefaultDecrypt(buf);
				Logger.logWarning("GlibHttpConnection", "Connection Get JSON: "
						+ jsonStr);
				if (jsonStr.length() == 0) {
					this.dispatchError("Connection get null json, maybe AES Decryption Error");
				} else {
					this.dispatchJson(jsonStr);
				}
				break;
			case EXT_HTTP_BINARY:
				this.dispatchBinary(buf);
				break;
			default:
				this.dispatchError("Error format");
				break;
			}
		}
	}

	public void setHasAuthCallBack(boolean hasAuth) {
		hasAuthCallBack = hasAuth;
	}

	public void setHasCommonCallBack(boolean hasCommon) {
		hasCommonCallBack = hasCommon;
	}

	public void setHasProgressCallBack(boolean hasProgress) {
		hasProgressCallBack = hasProgress;
	}

	public void setHeaderValue(String key, String value) {
		Logger.logWarning("GlibHttpConnection", String.format(
				"Connection Set Header: %s, Value: %s", key, value));
		connection.setRequestProperty(key, value);
	}

	public void setLocalPath(String path) {
		localPath = path;
		Logger.logWarning("GlibHttpConnection", "Connection Set LocalPath: "
				+ localPath);
	}

	/**
	 * The body is kept only when the method is already POST, so setRequestMethod() must be called
	 * first; for other methods it is ignored. Fixed-length streaming declares the exact byte count
	 * before connecting.
	 */
	public void setRequestBody(byte[] body) {
		if (connection.getRequestMethod().equals("POST")) {
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(body.length);
			try {
				requestBody = new ByteArrayOutputStream(body.length);
				requestBody.write(body);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Upper-cases the name, so "post" becomes "POST", which setRequestBody() compares against. A
	 * rejected method is reported through jniLuaLError().
	 */
	public void setRequestMethod(String method) {
		try {
			connection.setRequestMethod(method.toUpperCase());
			Logger.logWarning("GlibHttpConnection", "Connection set method: "
					+ method.toUpperCase());
		} catch (ProtocolException e) {
			e.printStackTrace();
			jniLuaLError(e.getMessage());
		}
	}

	/**
	 * A value that maps to neither mode leaves the current mode unchanged.
	 */
	public void setRequestMode(int mode) {
		switch (HttpMode.fromValue(mode)) {
		case EXT_HTTP_MODE_NORMAL:
			this.mode = HttpMode.EXT_HTTP_MODE_NORMAL;
			break;
		case EXT_HTTP_MODE_DOWNLOAD:
			this.mode = HttpMode.EXT_HTTP_MODE_DOWNLOAD;
			break;
		default:
			break;
		}
		Logger.logWarning("GlibHttpConnection", "Connection Set Mode: "
				+ this.mode.name());
	}

	public void setRequsetFormat(int format) {
		this.format = HttpContentType.fromValue(format);
		Logger.logWarning("GlibHttpConnection", "Connection Set Format: "
				+ this.format.name());
	}

	/**
	 * Converts seconds to whole milliseconds, so 2.5 becomes 2500 and 0.0004 becomes 0 (no timer).
	 * The mode is read now, so setRequestMode() must come first; in download mode the timeout is
	 * always 0.
	 */
	public void setTimeOut(double timeOut) {
		switch (this.mode) {
		case EXT_HTTP_MODE_NORMAL:
			timeoutMillis = (int) (timeOut * 1000);
			break;
		case EXT_HTTP_MODE_DOWNLOAD:
			timeoutMillis = 0;
			break;
		default:
			break;
		}
		Logger.logWarning("GlibHttpConnection", "Connection Set timeout: "
				+ timeOut);
	}

	/**
	 * The request runs on a thread named after the connection. The timer is started afterwards on
	 * the calling thread.
	 */
	public void start() {
		Logger.logDebug("GlibHttpConnection", "Start to connnect "
				+ connectionName);
		new Thread(connectionName) {
			public void run() {
				try {
					connection.connect();
					// The body can be written only after connect(), and only for a POST that set
					// both doOutput and a body. It is then closed and dropped.
					if (connection.getDoOutput() && requestBody != null) {
						requestBody.writeTo(connection.getOutputStream());
						requestBody.close();
						requestBody = null;
					}
					final int contentLength = connection.getContentLength();
					Logger.logDebug("GlibHttpConnection",
							"Connection Content-Length is:" + contentLength);
					if (contentLength <= 0) {
						Logger.logVerbose("GlibHttpConnection",
								"Connection Content-Lenght Unknown");
					}
					// The status code is stored before getInputStream(). For an error status,
					// HttpURLConnection throws there, so the error callback still carries the real
					// code.
					statusCode = connection.getResponseCode();
					// Handle cookies
					if (connection.getHeaderField("Set-Cookie") != null) {
						cookieJar.saveCookies(connection);
					}
					InputStream response = connection.getInputStream();
					if (response == null) {
						throw new RuntimeException("Connection Content Null");
					}
					String contentEncoding = connection
							.getContentEncoding();
					// A gzip body is wrapped for decompression, and contentLength stays the length
					// the server sent.
					if (contentEncoding != null
							&& contentEncoding.toLowerCase().contains("gzip")) {
						response = new GZIPInputStream(response);
					} else if (contentEncoding != null) {
						Logger.logVerbose("GlibHttpConnection",
								"Connection Content Not Gzipped");
					}
					BufferedInputStream input = new BufferedInputStream(
							response);
					switch (mode) {
					case EXT_HTTP_MODE_DOWNLOAD:
						downloadToFile(contentLength, input);
						break;

					case EXT_HTTP_MODE_NORMAL:
						readResponse(contentLength, input);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					if (cancelTimeoutTimer()) {
						if (hasCommonCallBack) {
							dispatchError(e.getMessage());
						}
					}
					Logger.logException("GlibHttpConnection", e);
					e.printStackTrace();
				}
			}
		}.start();
		startTimeoutTimer();
	}

	/**
	 * Synchronized with cancelTimeoutTimer, so a request that has already finished starts no timer.
	 */
	private synchronized void startTimeoutTimer() {
		if (timeoutMillis > 0 && !finished) {
			Logger.logWarning("GlibHttpConnection", String.format(
					"%s Start Connection Timout Timer, for milliseconds: %d",
					connectionName, timeoutMillis));
			// A daemon timer thread, so a pending timeout does not keep the process alive.
			timeoutTimer = new Timer(connectionName + "_timeroutTimer", true);
			timeoutTask = new TimerTask() {

				@Override
				public void run() {
					// Uses the same lock as cancelTimeoutTimer(). Once timedOut is set, the
					// worker's later cancelTimeoutTimer() call returns false and reports nothing,
					// and its read loops stop on the flag.
					synchronized (GlibHttpConnection.this) {
						if (!finished) {
							timedOut = true;
							Logger.logError("GlibHttpConnection", String.format(
									"Connection Timout for milliseconds: %d, disconnect connection", timeoutMillis));
							connection.disconnect();
							if (hasCommonCallBack) {
								dispatchError("Connection Timout");
							}
						}
					}
				}
			};
			timeoutTimer.schedule(timeoutTask, timeoutMillis);
		}
	}
	
	private native static void initJNI();
	
	private native static void releaseJNI();
	
	public static void openURL(final String url) {
		Logger.logDebug("GlibHttpConnection", "openURL: " + url);
		final String fullUrl = withHttpScheme(url);
		AppActivity.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl));
					if (fullUrl.indexOf("market://") != -1) {
						AppActivity.instance.startActivity(intent);
					} else {
						Intent chooser = 
								Intent.createChooser(intent, 
										AppActivity.instance.getString(R.string.open_url_tip));
						AppActivity.instance.startActivity(chooser);
					}
				} catch (Exception e) {
					if (fullUrl.indexOf("market://") != -1) {
						String googlePlayUrl = "http://play.google.com/store/apps/details?"
								+ fullUrl.substring("market://details?".length());
						Intent nativeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
						Intent chooser =
								Intent.createChooser(nativeIntent, 
										AppActivity.instance.getString(R.string.open_url_tip));
						AppActivity.instance.startActivity(chooser);
						
					} else {
						Logger.logException("GlibHttpConnection", e);
					}
				}
			}
		});
	}
	
	/**
	 * The cookie jar is dropped at once, while native teardown runs later on the GL thread. init()
	 * must run again before any new connection is made.
	 */
	public static void shutdown() {
		AppActivity.instance.gameView.runOnGLThread(new Runnable(){          
	           @Override
	           public void run() {
				releaseJNI();
	           }
	       });
		cookieJar = null;
	}
}
