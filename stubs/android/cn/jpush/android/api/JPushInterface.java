// Stand-in for JPush's JPushInterface: no push service; it keeps the alias and can deliver a notification-opened broadcast.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** The alias last set; null before any. */
	public static String alias;

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
	}

	/** Sends what a tap on a push notification sends: the alert text and the extra JSON string. */
	public static void sendNotificationOpened(Context context, String alert, String extraJson) {
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_EXTRA, extraJson);
		context.sendBroadcast(intent);
	}
}
