package com.lannofen.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images off the main thread and keeps them in a memory cache. The callback runs on the
 * main thread with the ImageView passed in, and gets null when loading failed.
 */
public class AsyncBitmapLoader {
	// Used on the main thread only.
	private final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public void loadBitmap(final ImageView imageView, final String url,
			final ImageCallBack callBack) {
		// An entry whose bitmap has been reclaimed counts as a miss and is loaded again.
		SoftReference<Bitmap> ref = imageCache.get(url);
		if (ref != null && ref.get() != null) {
			callBack.imageLoad(imageView, ref.get());
			return;
		}
		// Each miss starts its own thread; two requests for one url made before the first returns
		// both download.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// Stays null on any exception; decodeStream also gives null for data it cannot
				// decode, and null is never cached.
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				// The cache write and callback are posted to the main thread, so the map is only
				// touched there.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							imageCache.put(url, new SoftReference<Bitmap>(result));
						}
						callBack.imageLoad(imageView, result);
					}
				});
			}
		}.start();
	}
}
