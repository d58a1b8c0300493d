// Stand-in for Baidu map v2's BMapManager: no map engine to start or stop.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public void init(Object listener) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}
