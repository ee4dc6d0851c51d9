/*
 * Small HTTP helpers over HttpURLConnection: URL-encoding of single values, a query string built
 * from a map, and a blocking GET that returns the body as UTF-8 text or null.
 */
package com.norlaza.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Http_Client {

	private static final int TIMEOUT = 10000;

	public static String requestEncodeStr(String str) {
		// A null value becomes an empty string, so a missing value is sent as "k="; the catch runs
		// only if the runtime lacks UTF-8, and then the text goes out unencoded.
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * "k1=v1&k2=v2" with each value URL-encoded.
	 */
	public static String mapToHttpString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// The separator goes only between pairs, so {a=1, b=x y} gives "a=1&b=x+y"; keys are
			// not encoded, and pair order follows the map's iteration order.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(requestEncodeStr(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * The body of a GET answered with 200, or null when the request fails.
	 */
	public static String httpClientGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, including other 2xx codes, ends with null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				GALog.print("http " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			GALog.print("http failed " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
