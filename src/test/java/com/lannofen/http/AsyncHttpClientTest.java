/*
 * Runs AsyncHttpClient against a local com.sun HttpServer and records what the server receives and
 * which callbacks fire. The handler runs on the server's own thread, so it stores the raw query,
 * content type and body of the last request in volatile fields. It answers every path with the
 * same JSON, with status 404 for /missing and 200 otherwise. run() sends one request and then
 * drains the Robolectric main looper until a callback marks itself done, so that callbacks posted
 * to the main thread get delivered.
 */
package com.lannofen.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
	HttpServer server;
	String base;
	volatile String query, contentType, body;

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				query = ex.getRequestURI().getRawQuery();
				contentType = ex.getRequestHeaders().getFirst("Content-Type");
				body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				byte[] reply = "{\"stateCode\":100}".getBytes("UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getSendsEncodedQueryAndCallsBackOnMainThread() throws Exception {
		RequestParams params = new RequestParams();
		params.put("jdata", "{\"content\":\"你好 a&b=c\"}");
		Recorder r = run(false, base + "/terminalService_login.action", params);
		// onStart runs on the caller's thread before get returns, and onSuccess runs on the main
		// looper with the status and the raw body.
		assertEquals(" start success 200 {\"stateCode\":100} main", r.log.toString());
		// The raw query is URL-encoded. Decoding it gives back the space, & and = unchanged, so
		// those characters were escaped and did not split the parameter.
		assertEquals("jdata={\"content\":\"你好 a&b=c\"}", URLDecoder.decode(query, "UTF-8"));
		run(false, base + "/x", new RequestParams());
		// With no parameters the URL carries no query at all, so the raw query is null.
		assertNull(query);
	}

	@Test
	public void postSendsTextAndFileAsMultipart() throws Exception {
		File file = File.createTempFile("head", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write("PNGDATA".getBytes("UTF-8"));
		out.close();
		RequestParams params = new RequestParams();
		params.put("jdata", "{\"nickName\":\"小明\"}");
		params.put("file1", file);
		Recorder r = run(true, base + "/upload", params);
		assertTrue(r.log.toString(), r.log.toString().startsWith(" start success 200"));
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		assertTrue(contentType.startsWith("multipart/form-data"));
		// Exact multipart layout: CRLF line ends, a text part with no content type, a file part
		// with its file name and application/octet-stream, and a closing boundary ending in "--".
		assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"jdata\"\r\n\r\n{\"nickName\":\"小明\"}\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\nPNGDATA\r\n--" + boundary + "--\r\n", body);
		// A missing file is refused when it is added, with FileNotFoundException, before any
		// request is sent.
		try {
			params.put("file1", new File(file.getPath() + ".none"));
			fail();
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void errorStatusGoesToSuccessAndNoReplyToFailure() throws Exception {
		// An error status still goes to onSuccess, together with the body.
		assertEquals(" start success 404 {\"stateCode\":100} main",
				run(false, base + "/missing", new RequestParams()).log.toString());
		// Binds a free port and then closes it, so nothing listens there. The connection fails,
		// and onFailure gets status 0 and a null body.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		assertEquals(" start failure 0 null main",
				run(false, "http://127.0.0.1:" + port + "/x", new RequestParams()).log.toString());
	}

	static class Recorder extends AsyncHttpHandler {
		final StringBuilder log = new StringBuilder();
		volatile boolean done;

		@Override
		public void onStart() {
			log.append(" start");
		}

		@Override
		public void onSuccess(int statusCode, byte[] responseBody) {
			log.append(" success " + statusCode + " " + new String(responseBody) + main());
		}

		@Override
		public void onFailure(int statusCode, byte[] responseBody) {
			log.append(" failure " + statusCode + " " + responseBody + main());
		}

		/**
		 * Marks the request finished for run()'s loop and names the thread the callback ran on.
		 */
		String main() {
			done = true;
			return Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker";
		}
	}

	// Sends one request, then idles the main looper until its callback has run.
	Recorder run(boolean post, String url, RequestParams params) throws InterruptedException {
		// Cleared so that a request sent without a query shows as null.
		query = null;
		Recorder r = new Recorder();
		if (post) {
			new AsyncHttpClient().post(null, url, params, r);
		} else {
			new AsyncHttpClient().get(url, params, r);
		}
		assertEquals(" start", r.log.toString());
		// Waits at most 1000 rounds of 10 ms, about 10 seconds, in case no callback ever comes.
		for (int i = 0; i < 1000 && !r.done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return r;
	}
}
