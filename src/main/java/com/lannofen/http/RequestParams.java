package com.lannofen.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a request: text values, and files for a multipart POST.
 */
public class RequestParams {
	/**
	 * A LinkedHashMap keeps the order of put, which the query and the parts follow. Putting a key
	 * again replaces its value but keeps its first place.
	 */
	final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		// Checked here, on the caller's thread, before any request starts.
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		params.put(key, file);
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
