/*
 * Maps an integer to an HTTP request mode: 1 selects download, and any other value, 0 included,
 * yields normal mode.
 */
package com.lanviren.utils.net;

public enum HttpMode {
	EXT_HTTP_MODE_NORMAL(0),
	EXT_HTTP_MODE_DOWNLOAD(1);
	
	private int value = 0;
	
	private HttpMode(int value) {
		this.value = value;
	}
	
	public static HttpMode fromValue(int value) {
        switch (value) {
        case 1:
            return EXT_HTTP_MODE_DOWNLOAD;
        default:
            return EXT_HTTP_MODE_NORMAL;
        }
    }
}
