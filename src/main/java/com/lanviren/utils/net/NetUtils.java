/*
 * Gives static entry points that wrap SecurityUtils for URL encoding, MD5 and AES with Base64, and
 * GzipUtils for gzip inflation. initialize sets up the native side. releaseAsync tears it down
 * later by posting releaseJNI onto the game view's queue, so teardown runs wherever that queue is
 * processed rather than on the caller's thread.
 */
package com.lanviren.utils.net;

import com.lanviren.utils.compression.GzipUtils;
import com.zaltalin.stormofwar.AppActivity;

import java.io.UnsupportedEncodingException;

public class NetUtils {
	
	private static native void initJNI();
	
	private static native void releaseJNI();
	//native bridging methods 
	
	public static void initialize() {
		initJNI();
	}
	public static void releaseAsync()
	{
		Runnable releaser = new Runnable(){
			@Override
			public void run() {
				releaseJNI();
			}
		};
		AppActivity.instance.gameView.queueRunnable(releaser);
		
	}
	public static String urlEncode(String param){
		return SecurityUtils.encodeUrlComponent(param);
	}
	public static String urlDecode(String param){
		return SecurityUtils.decodeUrlComponent(param);
	}	
	public static String md5Encode(String param){
		return SecurityUtils.md5Hex(param);
	}	
	public static final String UnGZIP(String param, int format){
		String result = null;
		try {
			// ISO-8859-1 turns each char from 0 to 255 into one byte, so the string carries the
			// compressed bytes unchanged before the inflated output is read as UTF-8.
			result = new String(GzipUtils.decompress(param.getBytes("ISO-8859-1")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}	
	public static native String tempKey();
	
	public static String aesDefaultEncrypt(String param, String key){
		return SecurityUtils.encryptAndUrlEncode(param, key);
	}
	
	public static String aesDefaultDecrypt(byte[] param){
		return SecurityUtils.decryptBase64ToString(param);
	}
	public static byte[] aesDefaultDecryptC(String param){
		byte[] base64Bytes = null;
		try {
			base64Bytes = param.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return SecurityUtils.decryptDefault(base64Bytes);
	}
	public static String aesDefaultEncryptNoURL(String param, String key){
		return SecurityUtils.encryptToBase64(param, key);
	}	
}
