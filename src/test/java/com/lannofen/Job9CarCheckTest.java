/*
 * Robolectric tests run the car check flow against the server that Harness.server() sets up: log
 * in, show the detection tab, start a scan, wait for the result screen, then check both the shown
 * texts and what the server stored. The static helpers login, car and scan are also called from
 * the other test classes, so their waits and assertions apply there too. Tests edit
 * Harness.server.db or Harness.server.answers before acting, so those edits shape the replies the
 * app then receives.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannofen.activity.R;
import com.lannofen.activity.act_DetectCar;
import com.lannofen.activity.act_DetectCarAction;
import com.lannofen.data.Data_ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class Job9CarCheckTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so any edits a test makes to the server's db or answers come
		// after this setup.
		Harness.server();
	}

	/** Logs in and shows the detection tab (the main screen opens on the tab last shown). */
	static Activity login(String phone, String password) throws Exception {
		Activity main = Harness.login(phone, password);
		Harness.tap(main, R.id.m_btndetection);
		return main;
	}

	/**
	 * Gson hands back the car object held in the server's db, so addProperty on it changes what
	 * the server answers afterwards.
	 */
	static JsonObject car(int i) {
		return Harness.server.db.getAsJsonArray("cars").get(i).getAsJsonObject();
	}

	/** Taps the car check on the main screen and waits the scan's 12 s for the result screen. */
	static Activity scan(Activity main) throws Exception {
		Harness.tap(main, R.id.detect_car_toucharea);
		Activity scan = Harness.next();
		// The tap must open the scanning screen itself; any other activity here means the check
		// never started.
		assertEquals(act_DetectCarAction.class, scan.getClass());
		// the scan scrolls 15 rows of the fault codes read from res/xml/t_c_faultcode.xml
		assertEquals("P0100", dataFactory.errorArray.get(0).getFaultCode());
		// Each entry's code and description are joined without a separator, so a shown text
		// matches only if one TextView holds both, such as "P0100" followed by its description.
		List<String> codes = new ArrayList<String>();
		for (Data_ErrorCode e : dataFactory.errorArray)
			codes.add(e.getFaultCode() + e.getFaultCodeDesc());
		// retainAll drops every shown text that is not a code row, so the wait ends once exactly
		// 15 such texts are on screen; a text that is shown twice counts twice.
		Harness.waitFor(() -> {
			List<String> shown = Harness.texts(scan);
			shown.retainAll(codes);
			return shown.size() == 15;
		});
		// The hand-over intent may come well after the rows appear, so the loop settles the looper
		// and polls for up to 20 s of wall time, stopping at the first intent.
		long end = System.currentTimeMillis() + 20000;
		Intent[] i = new Intent[1];
		while ((i[0] = Harness.nextIntent()) == null && System.currentTimeMillis() < end)
			Harness.settle();
		// The scan screen must finish itself when it passes control to the result screen.
		assertTrue(scan.isFinishing());
		Activity result = Harness.open(i[0]);
		assertEquals(act_DetectCar.class, result.getClass());
		// Settling lets the result screen load its data before callers read its texts.
		Harness.settle();
		return result;
	}

	@Test
	public void carCheckShowsFaultsAndReadingsAndReportsTheResult() throws Exception {
		Activity main = login("13800000001", "123456");
		Activity result = scan(main);
		List<String> t = Harness.texts(result);
		// One fault, P0171 with its description, and a battery voltage of 13.8 shown beside its
		// range 11.5~15.
		assertTrue(t.containsAll(List.of("检测当前车辆故障码为1个", "故障码P0171", "系统过稀（第1排）",
				"电池电压", "13.8", "参11.5~15", "发动机机油温度(°C)")));
		// A check with faults is stored as 1; the fault-free test below expects 0.
		assertEquals(1, car(0).get("lastCarInspectResult").getAsInt());

		// Leaving the result screen and resuming main by hand makes the detection tab re-read the
		// last result, which now reports the car as abnormal.
		Harness.tap(result, R.id.title_btn_left);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		Harness.settle();
		assertEquals("车辆异常，马上查看", ((TextView) main.findViewById(R.id.detect_lasttime)).getText().toString());
	}

	@Test
	public void carCheckWithoutFaultsReportsAllNormal() throws Exception {
		// Without the first fault entry the scan reports 0 faults; presetting 1 proves that the
		// server's stored value is overwritten with 0.
		Harness.server.db.getAsJsonArray("faults").remove(0);
		car(0).addProperty("lastCarInspectResult", 1);
		Activity result = scan(login("13800000001", "123456"));
		assertTrue(Harness.texts(result).containsAll(List.of("检测当前车辆故障码为0个", "检测显示一切正常")));
		assertEquals(0, car(0).get("lastCarInspectResult").getAsInt());
	}

	@Test
	public void carCheckGoesOnAfterUnreadableReplies() throws Exception {
		Activity main = login("13800000001", "123456");
		// The reply stored under this key becomes HTML that is not JSON; the scan must carry on
		// without an error dialog.
		Harness.server.answers.put(19, "<html>busy</html>");
		Harness.tap(main, R.id.detect_car_toucharea);
		Activity scan = Harness.next();
		Harness.settle();
		assertNull(Harness.dialog());
		scan.onBackPressed();
		assertTrue(scan.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// the result report's answer, then a new check's from the result screen
		Harness.server.answers.remove(19);
		Harness.server.answers.put(27, "<html>busy</html>");
		Activity result = scan(main);
		assertNull(Harness.dialog());
		// The same unreadable reply for a new check started from the result screen must neither
		// show a dialog nor close that screen.
		Harness.server.answers.put(19, "<html>busy</html>");
		Harness.tap(result, R.id.btn_detectd_car);
		Harness.settle();
		assertNull(Harness.dialog());
		assertFalse(result.isFinishing());
	}

	@Test
	public void scanStopsWithoutDrivingRecordOnBackAndOnExpiredLogin() throws Exception {
		// no OBD sample: the app says so and its button closes the scan
		Harness.server.db.getAsJsonArray("obd").remove(0);
		// dataFactory is static app state that outlives a login; clearing it makes the scan depend
		// on the trimmed obd list.
		dataFactory.clearall();
		Activity main = login("13800000001", "123456");
		Harness.tap(main, R.id.detect_car_toucharea);
		Activity scan = Harness.next();
		Harness.settle();
		// Index 1 of the dialog texts holds the message that is checked.
		assertTrue(Harness.dialogTexts().get(1).startsWith("您暂无驾驶记录"));
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		assertTrue(scan.isFinishing());

		// back during the scan stops it without a result
		main = login("13800000002", "654321");
		Harness.tap(main, R.id.detect_car_toucharea);
		scan = Harness.next();
		Harness.settle();
		scan.onBackPressed();
		Harness.waitFor(scan::isFinishing);
		Harness.settle();
		// No intent means the back press ended the scan before it could hand over a result.
		assertNull(Harness.nextIntent());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);

		// the login expired (used elsewhere): asked to log in again
		Harness.server.db.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("token", "other");
		Harness.tap(main, R.id.detect_car_toucharea);
		Harness.next();
		Harness.settle();
		assertTrue(Harness.dialogTexts().get(1).startsWith("您的登录信息已过期"));
	}
}
