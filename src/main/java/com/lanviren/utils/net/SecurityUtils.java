/*
 * Wraps URL coding, MD5 hex digests and AES with Base64 for NetUtils. The default helpers share
 * one fixed IV string and, when no key is given, take the key from NetUtils.tempKey. Both go as
 * raw bytes to aesEncrypt or aesDecrypt, which pick CBC when an IV is given and ECB when it is
 * null. Failures are logged and swallowed: string helpers return an empty string and byte helpers
 * return null.
 */
package com.lanviren.utils.net;

import android.util.Base64;

import com.lanviren.utils.system.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
	static final String TAG = "SecurityUtils";
	
	private static String encryptMode = "AES/CBC/PKCS7Padding";
	/**
	 * Its bytes in the platform charset are the IV for every default helper, so they must come to
	 * exactly 16 or aesEncrypt and aesDecrypt return null.
	 */
	private static String iv = "YOUR_IV_16_BYTES";
	public static String decodeUrlComponent(String url) {
		String res;
		try {
			// Any decoding error, such as a bad percent escape, leaves the input unchanged instead
			// of failing.
			res = URLDecoder.decode(url);
		} catch (Exception e) {
			res = url;
			Logger.logException(TAG, e);
		}
		return res;
	}

	public static String encodeUrlComponent(String url) {
		String res;
		try {
			res = URLEncoder.encode(url);
		} catch (Exception e) {
			res = url;
			Logger.logException(TAG, e);
		}
		// URLEncoder produces form encoding, where a space becomes a plus; swapping each plus for
		// %20 gives percent-encoding, and literal plus signs are already %2B so they are not
		// affected.
		return res.replaceAll("\\+", "%20");
	}

	public static String md5Hex(String param) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			Logger.logException(TAG, e);
			return "";
		}
		byte[] mdInString = param.getBytes(StandardCharsets.UTF_8);
		byte[] result = messageDigest.digest(mdInString);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			// Masking drops the sign, so byte -1 becomes 255 and prints as ff rather than a
			// negative value.
			int temp = result[i] & 0xFF;// byte has sign.
			// Pads values below 16 to two digits, so 0x0a gives 0a and the digest always has 32
			// hex characters.
			if (temp < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(temp));
		}
		return sb.toString().toUpperCase();
	}

	public static byte[] decryptDefault(byte[] base64Bytes){
		byte[] result = null;
		try{
			byte[] encrypted = Base64.decode(base64Bytes, Base64.DEFAULT);
			byte[] ivBytes = iv.getBytes();
			// The native key's bytes must be 16, 24 or 32 long; otherwise aesDecrypt logs an error
			// and the method returns null.
			byte[] keyBytes = NetUtils.tempKey().getBytes();
			
			result = aesDecrypt(encrypted, keyBytes, ivBytes); 

		}catch (NullPointerException e) {
			Logger.logException(TAG, e);	
    	}catch(Exception ex){
    		Logger.logException(TAG, ex);
    	}
		return result;
	}
	public static String encryptToBase64(String param, String key){
		String result = "";
		// A null or empty key falls back to the native default key.
		if(key == null || key.length() == 0){
			key = NetUtils.tempKey();
		}
		try{
			byte[] ivBytes = iv.getBytes();
			byte[] paramBytes = param.getBytes();
			byte[] keyBytes = key.getBytes();
			byte[] encrypted = aesEncrypt(paramBytes, keyBytes, ivBytes); 
			result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
		}catch (NullPointerException e) {
			Logger.logException(TAG, e);	
    	}catch(Exception ex){
    		Logger.logException(TAG, ex);
    	}

		if(result.equals("null"))
			result = "";
		return result;
	}
	public static String encryptAndUrlEncode(String param, String key){
		String result  = "";
		if(key == null || key.length() == 0){
			key = NetUtils.tempKey();
		}
		try{
			byte[] ivBytes = iv.getBytes();
			byte[] paramBytes = param.getBytes();
			byte[] keyBytes = key.getBytes();
			byte[] encrypted = aesEncrypt(paramBytes, keyBytes, ivBytes); 
			// Base64 uses plus, slash and equals, which are escaped here, so for example + becomes
			// %2B, letting the text go in a URL.
			result = encodeUrlComponent(Base64.encodeToString(encrypted, Base64.NO_WRAP));
		}catch (NullPointerException e) {
			Logger.logException(TAG, e);	
    	}catch(Exception ex){
    		Logger.logException(TAG, ex);
    	}
		if(result.equals("null"))
			result = "";
		return result;
	}
	
	public static String decryptBase64ToString(byte[] result){
		String output =  "";
		try{
			byte[] encrypted = Base64.decode(result, Base64.DEFAULT);
			byte[] ivBytes = iv.getBytes();
			byte[] keyBytes = NetUtils.tempKey().getBytes();
			byte[] decrypted = aesDecrypt(encrypted, keyBytes, ivBytes); 
			output = new String(decrypted, "UTF-8");

		}catch(UnsupportedEncodingException ues){
			Logger.logException(TAG, ues); 
			 
		}catch (NullPointerException e) {
			Logger.logException(TAG, e);	
    	}catch(Exception ex){
    		Logger.logException(TAG, ex);
    	}
		if(output.equals("null"))
			output = "";
		return output;
	}
	
	
    /** 
     * AES加密数据 
     *  
     * @param content 
     *            加密原文 
     * @param key 
     *            加密密钥 
     * @param iv 
     *            初始向量，为null时使用ECB模式 
     * @return 加密结果，失败时为null 
     */  
    public static byte[] aesEncrypt(byte[] content, byte[] key, byte[] iv) {  
    	byte[] encrypted = null;
    	// Only AES key sizes of 128, 192 or 256 bits are accepted; any other key yields null
    	// without a log entry, unlike aesDecrypt.
    	if (key != null && (key.length == 16 || key.length == 24 || key.length == 32)) {  
	        // A non-null IV shorter or longer than one 16-byte AES block also yields null.
	        if (iv != null && iv.length != 16) {  
	        	
	        } else { 
				try{ 
					Cipher cipher;
					if (iv != null) {
				        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");  
			            cipher = Cipher.getInstance(encryptMode);
			            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
					} else {
						SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");
						cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
						cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
					}
		            // doFinal adds PKCS padding, so output length is the input rounded up to the
		            // next 16-byte multiple, e.g. 20 bytes give 32 and 16 give 32.
		            encrypted   = cipher.doFinal(content);  
				}catch(Exception ex){
					Logger.logException(TAG, ex);
				}  		
	        }  
    	}
         return encrypted;
    }

	/** 
     * AES解密数据 
     *  
     * @param content 
     *            待解密数据 
     * @param key 
     *            解密密钥 
     * @param iv 
     *            初始向量，为null时使用ECB模式 
     * @return 解密结果，失败时为null 
     */  
    public static byte[] aesDecrypt(byte[] content, byte[] key, byte[] iv) {  
    	byte[] decrypted = null;
    	if (key != null && (key.length == 16 || key.length == 24 || key.length == 32)) {  
	        if (iv != null && iv.length != 16) {  
	        	Logger.logError(TAG, "iv's bit length is not 16");
	        } else { 	
				try{ 
					Cipher cipher;
					if (iv != null) {
				        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");  
			            cipher = Cipher.getInstance(encryptMode);
			            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
					} else {
						SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");
						cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
						cipher.init(Cipher.DECRYPT_MODE, skeySpec);
					}
		            // A wrong key, IV or damaged data usually fails the padding check here, and
		            // the exception is logged and null returned.
		            decrypted   = cipher.doFinal(content);  
				}catch(Exception ex){
					Logger.logException(TAG, ex);
				}  
	        }  
        }else{
        	Logger.logError(TAG, "key's bit length is not 128/192/256");
        } 
         return decrypted;
    }
	
}
