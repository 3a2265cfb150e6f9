/*
 * Maps integer codes to HTTP content types; fromValue returns the constant for 1, 2 or 3 and falls
 * back to unknown for every other value, including 0 and negatives.
 */
package com.lanviren.utils.net;

public enum HttpContentType {
	EXT_HTTP_UNKNOWN(0),
	EXT_HTTP_TEXT(1),
	EXT_HTTP_BINARY(2),
	EXT_HTTP_JSON(3);
	
	private int code = 0;
	
	private HttpContentType(int code) {
		this.code = code;
	}
	
	public static HttpContentType fromValue(int value) {
        switch (value) {
        case 1:
            return EXT_HTTP_TEXT;
        case 2:
            return EXT_HTTP_BINARY;
        case 3:
            return EXT_HTTP_JSON;
        default:
            return EXT_HTTP_UNKNOWN;
        }
    }
}
