/*
 * Each public method funnels into send. send calls onStart on the caller's thread, then on a new
 * thread opens the connection (query string for GET, multipart body for POST), reads the whole
 * reply into memory, and posts exactly one callback to the main looper. Calls share no state, and
 * the Context arguments are not used.
 */
package com.lannofen.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends each request on its own worker thread with HttpURLConnection and posts the outcome to
 * the main looper. GET carries the parameters UTF-8 URL-encoded in the query string; POST sends
 * them as multipart/form-data.
 */
public class AsyncHttpClient {

	public void get(String url, RequestParams params, AsyncHttpHandler handler) {
		send(false, url, params, handler);
	}

	public void get(Context context, String url, RequestParams params,
			AsyncHttpHandler handler) {
		send(false, url, params, handler);
	}

	public void post(Context context, String url, RequestParams params,
			AsyncHttpHandler handler) {
		send(true, url, params, handler);
	}

	// Callers are on the main thread, so onStart runs here, before the request goes out.
	private void send(final boolean post, final String url,
			final RequestParams params, final AsyncHttpHandler handler) {
		handler.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// status stays 0 and body stays null when no reply arrives, so onFailure receives
				// code 0. An IOException after the status is read but before the body completes
				// also leaves body null, and that status is passed on.
				int status = 0;
				byte[] body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(
							post ? url : url + query(params)).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (post) {
						multipart(conn, params);
					}
					status = conn.getResponseCode();
					// Statuses of 400 and above are read from the error stream, so error replies
					// still reach onSuccess with their body; a null stream yields an empty body.
					InputStream in = status < 400 ? conn.getInputStream()
							: conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					if (in != null) {
						copy(in, out);
					}
					conn.disconnect();
					body = out.toByteArray();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Copied into final locals because the anonymous Runnable can only capture final
				// variables.
				final int code = status;
				final byte[] data = body;
				main.post(new Runnable() {
					@Override
					public void run() {
						// A null body means an IOException occurred; an empty reply still counts
						// as success.
						if (data == null) {
							handler.onFailure(code, null);
						} else {
							handler.onSuccess(code, data);
						}
					}
				});
			}
		}.start();
	}

	private static String query(RequestParams params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.params.entrySet()) {
			// The first pair starts with "?" and the rest with "&", in insertion order. {a=1, b="x
			// y"} gives "?a=1&b=x+y"; empty params give "", leaving the url unchanged.
			sb.append(sb.length() == 0 ? "?" : "&")
					.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
		}
		return sb.toString();
	}

	private static void multipart(HttpURLConnection conn, RequestParams params)
			throws IOException {
		// The time-based boundary only needs to differ from the part contents.
		String boundary = "----lannofen" + System.currentTimeMillis();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, Object> e : params.params.entrySet()) {
			// Each part opens with the boundary line and a Content-Disposition naming the field.
			// Files add a filename and an octet-stream type; text values follow the blank line
			// directly.
			String head = "--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
			if (e.getValue() instanceof File) {
				File file = (File) e.getValue();
				out.write((head + "; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				copy(new FileInputStream(file), out);
			} else {
				out.write((head + "\r\n\r\n" + e.getValue()).getBytes("UTF-8"));
			}
			// A CRLF ends each part's content before the next boundary; the final boundary adds a
			// trailing "--".
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		// Closing the stream ends the body; getResponseCode then waits for the reply.
		out.close();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// Copies in 8 KB chunks until read returns -1, then closes the input stream.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
