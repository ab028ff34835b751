/*
 * postForm URL-encodes a map and post sends a JSON string; both go through send, which opens one
 * HttpURLConnection per call, writes the body as UTF-8 and reads the reply as UTF-8 text. postForm
 * lets exceptions reach its caller, while post logs them and returns null. The single instance
 * from getInstance carries no state.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * POSTs to the account server: a form, or a JSON body. The answer is the response body, or null
 * when the server can't be reached or answers with an error status.
 */
public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private static HttpUtils instance = null;

	public static synchronized HttpUtils getInstance(Context context) {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	public static String postForm(String url, Map params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			// '&' goes only between pairs: {a=1, b=x y} becomes a=1&b=x+y, in the map's iteration
			// order.
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as the key and '=' with nothing after it.
			body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
		}
		return send(url, "application/x-www-form-urlencoded", body.toString());
	}

	public String post(String url, String json) {
		try {
			return send(url, "application/json", json);
		} catch (Exception e) {
			LogUtils.info("HttpUtils.post", url + ": " + e);
			return null;
		}
	}

	private static String send(String url, String contentType, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200, including other 2xx codes, gives null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) > 0) {
					data.write(buffer, 0, count);
				}
				return data.toString("UTF-8");
			}
		} finally {
			// finally releases the connection on every path, including the early null return and
			// exceptions.
			conn.disconnect();
		}
	}
}
