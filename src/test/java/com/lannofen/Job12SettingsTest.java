/*
 * Tests the settings screens: the location switch and its confirm dialog, logging out, the alarm
 * count, the reminder pickers and input, and the other switches. Each change is checked in
 * dataFactory.dataUser, in the server's first user record, and on a newly opened screen that shows
 * the saved value. The helpers set a wheel item or the input text, then confirm with the positive
 * button.
 */
package com.lannofen;

import static com.lannofen.Harness.*;
import static com.lannofen.Job12UpkeepTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lannofen.activity.R;
import com.lannofen.custom.WheelView;
import com.lannofen.custom.mySwitch;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

/** Issue 12, jobs 3 and 4: settings, log out, alarm, reminder and other settings. */
@RunWith(RobolectricTestRunner.class)
public class Job12SettingsTest {

	/**
	 * Kept so that after logging out the main screen can be paused and resumed.
	 */
	ActivityController<? extends Activity> mainc;
	Activity main;

	@Before
	public void setUp() throws Exception {
		mainc = begin("13800000001", "123456");
		main = mainc.get();
	}

	JsonObject user() {
		// The first seed user, who is the one setUp logs in.
		return server.db.getAsJsonArray("users").get(0).getAsJsonObject();
	}

	Activity settings() throws Exception {
		tap(main, R.id.m_btnMine);
		tap(main, R.id.title_btn_right);
		return open().get();
	}

	/** Opens a screen from a settings row. */
	static Activity from(Activity a, int id) throws Exception {
		tap(a, id);
		return open().get();
	}

	static int check(Activity a, int id) {
		// The tests expect 1 before a switch is toggled and 2 after.
		return ((mySwitch) a.findViewById(id)).getCheck();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks item i of the number picker on top and confirms. */
	static void pick(int i) {
		((WheelView) dialog().findViewById(R.id.num_picker)).setCurrentItem(i);
		// The wheel takes an index, not a value: pick(2) on the alarm count stores 20, and pick(6)
		// on the maintenance reminder stores 8000.
		tapDialog(R.id.positiveButton);
	}

	static void input(String s) {
		((EditText) dialog().findViewById(R.id.dialogInput)).setText(s);
		// The dialog checks the text only on confirm; reminderDaysAreChecked... covers the
		// refusals.
		tapDialog(R.id.positiveButton);
	}

	@Test
	public void locationSwitchIsSavedAndLogOutReturnsAsGuest() throws Exception {
		Activity s = settings();
		assertEquals(1, check(s, R.id.switch_gps));
		// Turning location off asks for confirmation, and the new value 2 must reach both dataUser
		// and the server.
		tap(s, R.id.switch_gps);
		tapDialog(R.id.positiveButton);
		waitFor(() -> dataFactory.dataUser.getGpsLocation() == 2);
		assertEquals(2, user().get("gpsLocation").getAsInt());
		// A new settings screen reads the saved value back.
		assertEquals(2, check(settings(), R.id.switch_gps));
		tap(s, R.id.log_out);
		assertEquals("", JPushInterface.alias); // cleared, no longer the user's phone
		assertTrue(s.isFinishing());
		assertFalse(dataFactory.isLogin);
		assertNull(dataFactory.dataUser);
		// The token preference must hold an empty string. The default "x" would mean the key was
		// missing.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("token", 0).getString("token", "x"));
		// Resuming the main screen must show the guest header.
		mainc.pause().resume();
		assertTrue(texts(main).contains("未登录，点击登录"));
	}

	@Test
	public void locationSwitchAnswersAgainAfterAFailedSave() throws Exception {
		Activity s = settings();
		String host = System.getProperty("lannofen.host");
		// The second tap works only because the saved host is restored before it.
		System.setProperty("lannofen.host", "127.0.0.1:1"); // nothing answers there
		tap(s, R.id.switch_gps);
		tapDialog(R.id.positiveButton);
		waitFor(() -> dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
		System.setProperty("lannofen.host", host);
		tap(s, R.id.switch_gps);
		// The failed save leaves the switch at 1, and the next tap reaches the server.
		assertEquals(1, check(s, R.id.switch_gps));
		waitFor(() -> user().has("gpsLocation"));
	}

	@Test
	public void alarmReminderAndOtherSettingsAreSavedAndShownAgain() throws Exception {
		Activity s = settings();
		Activity safe = from(s, R.id.setting_safe);
		tap(safe, R.id.btn_safewarmNumber);
		pick(2);
		waitFor(() -> dialogTexts().contains("设置成功"));
		// Index 2 on the alarm wheel is stored as 20.
		assertEquals(20, user().get("safeAlarmDisplayCount").getAsInt());
		assertEquals("20", text(from(s, R.id.setting_safe), R.id.btn_safewarmNumber));

		Activity r = from(s, R.id.setting_remind);
		tap(r, R.id.item_setting_upkeep);
		pick(6);
		waitFor(() -> dataFactory.dataUser.getWarnMaintainMileage() == 8000);
		tap(r, R.id.item_setting_tried);
		pick(2);
		// Index 2 on the fatigue wheel is stored as 3, shown as "3.0".
		waitFor(() -> dataFactory.dataUser.getFatigueDrivingWarnHour() == 3f);
		tap(r, R.id.item_setting_insurece);
		input("60");
		waitFor(() -> dataFactory.dataUser.getCarInsuranceRemindDays() == 60);
		tap(r, R.id.switch_checkforyear);
		waitFor(() -> dataFactory.dataUser.getAnnualInspectionWarn() == 2);
		assertEquals(8000, user().get("warnMaintainMileage").getAsInt());
		assertEquals(3f, user().get("fatigueDrivingWarnHour").getAsFloat(), 0);
		assertEquals(60, user().get("carInsuranceRemindDays").getAsInt());
		r = from(s, R.id.setting_remind);
		assertEquals("8000", text(r, R.id.item_setting_upkeep));
		assertEquals("3.0", text(r, R.id.item_setting_tried));
		assertEquals("60", text(r, R.id.item_setting_insurece));
		assertEquals(2, check(r, R.id.switch_checkforyear));
		assertEquals(1, check(r, R.id.switch_keep));

		Activity o = from(s, R.id.setting_other);
		tap(o, R.id.switch_prekeep);
		waitFor(() -> user().has("maintainOrderWarn"));
		// settle lets each switch's save end before the next switch is tapped.
		settle();
		tap(o, R.id.switch_push);
		waitFor(() -> user().has("receivePushMessage"));
		settle();
		assertEquals(2, user().get("maintainOrderWarn").getAsInt());
		o = from(s, R.id.setting_other);
		assertEquals(2, check(o, R.id.switch_prekeep));
		assertEquals(2, check(o, R.id.switch_push));
	}

	@Test
	public void reminderDaysAreCheckedAndPickersOpenOnlyWhenOn() throws Exception {
		Activity r = from(settings(), R.id.setting_remind);
		tap(r, R.id.item_setting_insurece);
		// Each invalid entry shows its message and keeps the input dialog open. 366 is refused
		// while 365 is accepted and closes the dialog.
		android.app.Dialog in = dialog();
		for (String[] c : new String[][] { { "", "请输入车险续费提醒天数" },
				{ "366", "输入的提醒天数只能少于一年（365天）" }, { "1a", "车险续费提醒天数值只能为数字，并小于一年" } }) {
			((EditText) in.findViewById(R.id.dialogInput)).setText(c[0]);
			tap(in.findViewById(R.id.positiveButton));
			assertTrue(dialogTexts().contains(c[1]));
			assertTrue(in.isShowing());
		}
		((EditText) in.findViewById(R.id.dialogInput)).setText("365");
		tap(in.findViewById(R.id.positiveButton));
		assertFalse(in.isShowing());
		waitFor(() -> user().get("carInsuranceRemindDays").getAsInt() == 365);
		// Turning the maintenance switch off means the mileage row opens no picker, so the top
		// dialog stays the same one.
		tap(r, R.id.switch_keep);
		waitFor(() -> user().has("maintainAlert"));
		settle();
		android.app.Dialog top = dialog();
		tap(r, R.id.item_setting_upkeep);
		assertSame(top, dialog());
	}
}
