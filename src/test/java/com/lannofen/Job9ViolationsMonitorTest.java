/*
 * Robolectric tests cover the violations list and the car monitor screen, using
 * Job9CarCheckTest.login and car to sign in and to change seeded cars. The violations tests change
 * car fields or the reply under one key before tapping the entry point, then check the listed
 * texts and whether the no-violations view shows. The monitor tests go through requesting a code,
 * the countdown and a wrong then a right code against the seeded device record, and check that the
 * countdown stops when the screen is destroyed.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannofen.activity.R;
import com.lannofen.activity.act_BreakRules;
import com.lannofen.activity.act_CarMonitor;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Job9ViolationsMonitorTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
	}

	@Test
	public void violationsListTheCarsViolations() throws Exception {
		Activity main = Job9CarCheckTest.login("13800000001", "123456");
		Harness.tap(main, R.id.breakrulescount_toucharea);
		Activity a = Harness.next();
		assertEquals(act_BreakRules.class, a.getClass());
		Harness.settle();
		List<String> t = Harness.texts(a);
		// Plate, violation, penalty points with fine, and a second violation must all be listed.
		assertTrue(t.containsAll(List.of("湘A12345", "不按导向车道行驶", "扣分:2  罚款:￥100", "超速行驶（超过规定时速20%以下）")));
		// The no-violations view stays hidden while the list has entries.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.nobreakrlues).getVisibility());

		// another car whose answer holds no list: none of the first car's shown
		Harness.server.answers.put(43, "{\"stateCode\":152,\"stateMsg\":\"操作成功\"}");
		main = Job9CarCheckTest.login("13800000002", "654321");
		Harness.tap(main, R.id.breakrulescount_toucharea);
		Activity b = Harness.next();
		Harness.settle();
		// None of the first car's violations may carry over to the second car's screen.
		assertFalse(Harness.texts(b).contains("不按导向车道行驶"));
		assertEquals(View.VISIBLE, b.findViewById(R.id.nobreakrlues).getVisibility());
		// an unreadable answer: the loading closes
		Harness.server.answers.put(43, "<html>busy</html>");
		Harness.tap(main, R.id.breakrulescount_toucharea);
		Harness.next();
		Harness.settle();
		assertNull(Harness.dialog());
	}

	@Test
	public void violationsNeedPlateAndEngineNumberAndShowWhenNone() throws Exception {
		// An empty plate must stop the request with a prompt.
		Job9CarCheckTest.car(0).addProperty("carNum", "");
		Activity main = Job9CarCheckTest.login("13800000001", "123456");
		Harness.tap(main, R.id.breakrulescount_toucharea);
		assertTrue(Harness.dialogTexts().contains("您还未设置您的车牌号"));
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		// The prompt's button switches the main screen to index 3 and starts no new screen.
		assertEquals(3, dataFactory.currMainIndex);
		assertEquals(null, Harness.nextIntent());

		Job9CarCheckTest.car(0).addProperty("carNum", "湘A12345");
		Job9CarCheckTest.car(0).addProperty("engineSerialNumber", "");
		main = Job9CarCheckTest.login("13800000001", "123456");
		Harness.tap(main, R.id.breakrulescount_toucharea);
		assertTrue(Harness.dialogTexts().contains("您还未设置您的发动机号码"));

		// The second account's car has no violations, so the empty-state view must show.
		main = Job9CarCheckTest.login("13800000002", "654321");
		Harness.tap(main, R.id.breakrulescount_toucharea);
		Activity a = Harness.next();
		Harness.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.nobreakrlues).getVisibility());
	}

	@Test
	public void carMonitorSendsTheCodeAndStartsListeningWithIt() throws Exception {
		Job9CarCheckTest.login("13800000001", "123456");
		Activity a = Harness.start(act_CarMonitor.class);
		// The device object in the server's db is read after the taps, so it reflects what the
		// server stored.
		JsonObject device = Harness.server.db.getAsJsonArray("devices").get(0).getAsJsonObject();
		Harness.tap(a, R.id.start_monitor);
		// Starting without a code prompts for one.
		assertTrue(Harness.dialogTexts().contains("请输入验证码"));

		Harness.tap(a, R.id.get_confimcode);
		Harness.settle();
		String code = Harness.server.lastCode;
		// The code the server sent must be the one stored on the device.
		assertEquals(code, device.get("securityCode").getAsString());
		TextView button = (TextView) a.findViewById(R.id.get_confimcode);
		Harness.waitFor(() -> button.getText().toString().startsWith("获取验证码(")); // the countdown
		Harness.tap(a, R.id.get_confimcode);
		Harness.settle();
		// A second tap during the countdown must not produce a different code.
		assertEquals(code, Harness.server.lastCode);

		// Appending a digit makes the code wrong; monitorTime must then stay unset.
		Harness.type(a, R.id.monitor_confimcode, code + "9");
		Harness.tap(a, R.id.start_monitor);
		Harness.settle();
		assertTrue(Harness.dialogTexts().contains("验证码错误"));
		assertFalse(device.has("monitorTime"));
		Harness.type(a, R.id.monitor_confimcode, code);
		Harness.tap(a, R.id.start_monitor);
		Harness.settle();
		assertTrue(device.has("monitorTime"));
		a.onBackPressed();
	}

	@Test
	public void carMonitorCountdownStopsWithTheScreen() throws Exception {
		ActivityController<act_CarMonitor> c = Robolectric.buildActivity(act_CarMonitor.class).setup();
		// After the full lifecycle, Harness.ticking must report that the countdown has stopped.
		c.pause().stop().destroy();
		assertFalse(Harness.ticking(c.get()));
	}
}
