package com.lanviren.utils.net;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies kept across connections, by name; a later cookie of the same name replaces the earlier,
 * and one that the server expires (Max-Age=0 or a past Expires) is dropped.
 */
public class CookieJar {
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	/**
	 * Must run before the request is sent.
	 */
	public synchronized void addCookies(HttpURLConnection connection) {
		if (cookies.isEmpty()) {
			return;
		}
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		connection.setRequestProperty("Cookie", header.toString());
	}

	public synchronized void saveCookies(HttpURLConnection connection) {
		for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(field.getKey())) {
				continue;
			}
			for (String header : field.getValue()) {
				for (HttpCookie cookie : HttpCookie.parse(header)) {
					if (cookie.hasExpired()) {
						cookies.remove(cookie.getName());
					} else {
						cookies.put(cookie.getName(), cookie.getValue());
					}
				}
			}
		}
	}
}
