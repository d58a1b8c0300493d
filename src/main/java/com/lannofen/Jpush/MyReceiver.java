/*
 * Handles JPush broadcasts. Only the notification-opened action is acted on: it starts
 * act_Jpush_Msg with all the broadcast's extras, and every other action is ignored.
 */
package com.lannofen.Jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.lannofen.activity.act_Jpush_Msg;

/*
 * 推送接收：用户点开通知时打开推送消息界面，并带上通知的内容
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, act_Jpush_Msg.class);
			i.putExtras(intent.getExtras());
			// NEW_TASK is needed because a receiver's context is not an Activity, and starting an
			// activity from it requires a new task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
