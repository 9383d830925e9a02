// Stand-in for the Snail SDK's HTTP helper: one request on a background thread, a form POST when
// params are given, else a GET; the answer goes to the listener on that thread.
package com.snail.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	public interface HttpCallbackListener {
		void onSuccess(String response);

		void onFailure(String message, Throwable e);
	}

	public static void sendHttpRequest(final String address, final Map<String, String> params,
			final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					if (params != null) {
						StringBuilder body = new StringBuilder();
						for (Map.Entry<String, String> e : params.entrySet()) {
							body.append(body.length() == 0 ? "" : "&")
									.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
						}
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(body.toString().getBytes("UTF-8"));
						out.close();
					}
					int code = connection.getResponseCode();
					if (code >= 400) {
						listener.onFailure("HTTP " + code, null);
						return;
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream response = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						response.write(buffer, 0, n);
					}
					in.close();
					listener.onSuccess(response.toString("UTF-8"));
				} catch (Exception e) {
					listener.onFailure(String.valueOf(e), e);
				}
			}
		}).start();
	}
}
