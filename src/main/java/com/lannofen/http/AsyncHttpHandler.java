package com.lannofen.http;

/**
 * Callbacks of one request made by AsyncHttpClient, all on the main thread: onStart before the
 * request goes out, then onSuccess with the HTTP status and body of any reply, or onFailure
 * when no reply came.
 */
public class AsyncHttpHandler {

	/**
	 * Empty defaults, so a subclass overrides only what it needs.
	 */
	public void onStart() {
	}

	public void onSuccess(int statusCode, byte[] responseBody) {
	}

	/**
	 * From AsyncHttpClient, statusCode is 0 and responseBody is null here.
	 */
	public void onFailure(int statusCode, byte[] responseBody) {
	}
}
