/*
 * Blocking HTTP helpers. send posts URL-encoded UTF-8 form fields and send_get does a plain GET;
 * both read the body through read, which gives null for any status but 200. Every exception is
 * printed and turned into null, so callers can't tell a timeout from a bad status. Both block, so
 * they belong off the main thread.
 */
package com.allaria.tloos;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/** 网络请求：返回服务器的正文，失败时返回null */
public class Tools_send {

	// 表单POST（UTF-8）
	public static String send(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Joins name=value pairs with &: uid "7" and content "a b" give uid=7&content=a+b.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// GET
	public static String send_get(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 10 s and each read may wait up to 20 s; a timeout ends in
		// null.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// Any status other than 200, even another 2xx, gives null without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		// Bytes are collected first and decoded once, so multi-byte characters split across chunks
		// stay intact.
		return buffer.toString("UTF-8");
	}
}
