// Stand-in for ShareSDK's OnekeyShare: no sharing service; show() keeps the share and reports it completed.
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	/** The last share shown: title, text, url, imageUrl, imagePath as set. */
	public static HashMap<String, Object> lastShare;

	private final HashMap<String, Object> share = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		share.put("title", title);
	}

	public void setText(String text) {
		share.put("text", text);
	}

	public void setUrl(String url) {
		share.put("url", url);
	}

	public void setImageUrl(String imageUrl) {
		share.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		share.put("imagePath", imagePath);
	}

	public void setSilent(boolean silent) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		lastShare = share;
		// This completes at once with action 0, while the real share sheet waits for the user.
		if (callback != null)
			callback.onComplete(new Platform("OnekeyShare"), 0, share);
	}
}
