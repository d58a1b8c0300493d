/*
 * Robolectric tests of opening a push notification. The simulated notification must show its alert
 * text and the title from its extras JSON on the message screen. After a login, the screen's check
 * button opens the safety-warning screen. When logged out, the check button is hidden and the
 * dismiss button starts the app.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lannofen.activity.R;
import com.lannofen.activity.act_Jpush_Msg;
import com.lannofen.activity.act_Mine_safeWarm;
import com.lannofen.activity.act_StartApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Job7PushTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
	}

	/** The user taps a safety-alarm notification; returns the message screen it opens. */
	private static Activity openNotification() throws Exception {
		JPushInterface.sendNotificationOpened(RuntimeEnvironment.getApplication(),
				"您的爱车发生碰撞报警", "{\"bType\":5,\"title\":\"安全提醒\"}");
		Activity a = Harness.next();
		assertEquals(act_Jpush_Msg.class, a.getClass());
		// The title comes from the extras JSON and the body from the alert text.
		assertTrue(Harness.texts(a).containsAll(java.util.List.of("安全提醒", "您的爱车发生碰撞报警")));
		return a;
	}

	@Test
	public void notificationShowsTheMessageAndItsButtonOpensTheNamedScreen() throws Exception {
		Harness.login("13800000001", "123456");
		Harness.tap(openNotification(), R.id.btn_gocheck);
		assertEquals(act_Mine_safeWarm.class.getName(), Harness.nextIntent().getComponent().getClassName());
	}

	@Test
	public void withoutLoginTheCheckIsHiddenAndDismissStartsTheApp() throws Exception {
		// Both static flags are set to false before the notification is opened, so the screen sees
		// the logged-out state.
		dataFactory.isLogin = false;
		dataFactory.isPlatformStateFromJpush = false;
		Activity a = openNotification();
		assertEquals(View.GONE, a.findViewById(R.id.btn_gocheck).getVisibility());
		Harness.tap(a, R.id.btn_getit);
		assertEquals(act_StartApplication.class.getName(), Harness.nextIntent().getComponent().getClassName());
	}
}
