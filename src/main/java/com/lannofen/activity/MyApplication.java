/*
 * Keeps the app's Application object in a static field and records each Activity passed to
 * addActivity. exit() can then finish all of them at once. onCreate stores the instance that
 * getInstance returns.
 */
package com.lannofen.activity;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/*
 * 应用对象：保存打开过的界面，退出时全部关闭
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		if (instance == null)
			instance = new MyApplication();
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭保存的所有界面 */
	public void exit() {
		// Finishes the activities in the order they were added.
		for (Activity activity : activityList)
			activity.finish();
	}
}
