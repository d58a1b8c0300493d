/*
 * Drives the app through Robolectric to check the safety-alarm list and the car valuation screens
 * against a local test server whose `answers` map can swap in a broken reply for one numbered
 * request. Each test logs in as 13800000001 with a cleared device list, then works through the
 * mine or detection tab. The helpers `assess` and `brand` open the valuation screen and walk the
 * three-level brand picker. Valuation tests compute the expected price with
 * `CarValuationAlgorithm` from the same inputs. They then compare it with the result screen, the
 * server's stored `valuations` record and the history list.
 */
package com.lannofen;

import static com.lannofen.Job10UserInfoTest.input;
import static com.lannofen.Job10UserInfoTest.open;
import static com.lannofen.Job10UserInfoTest.pick;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lannofen.Tools.CarValuationAlgorithm;
import com.lannofen.activity.R;
import com.lannofen.activity.act_AssessCar;
import com.lannofen.activity.act_Mine_safeWarm;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Job10AlarmValuationTest {

	/**
	 * Main screen returned by the login in `setUp`; every test starts its taps from here.
	 */
	Activity main;

	@Before
	public void setUp() throws Exception {
		Harness.server();
		Job10UserInfoTest.fresh();
		// Login runs after `fresh` so that the device list is loaded from scratch for this user.
		main = Harness.login("13800000001", "123456");
	}

	@Test
	public void safetyAlarmsListTheCarsMessagesNewestOpen() throws Exception {
		Harness.tap(main, R.id.m_btnMine);
		Harness.tap(main, R.id.my_safeWaraming);
		Activity warn = Harness.next();
		assertEquals(act_Mine_safeWarm.class, warn.getClass());
		ExpandableListView lv = (ExpandableListView) warn.findViewById(R.id.expSafeWarmListview);
		// The adapter is set only once the alarm reply has been handled, so group counts are read
		// only after that.
		Harness.waitFor(() -> lv.getExpandableListAdapter() != null);
		assertEquals(3, lv.getExpandableListAdapter().getGroupCount());
		assertTrue(lv.isGroupExpanded(0));
		// Lays out the rows so that `Harness.texts` sees the child views of the expanded first
		// group as well as the group headers.
		Job10UserInfoTest.row(lv, 0);
		// The expected order puts the expanded newest alarm first with its time and message, then
		// the two older group headers.
		assertEquals(List.of("2025-06-05 02:05", "警报时间：2025-06-05 02:05", "检测到车辆异常震动，请查看车辆状况",
				"2025-06-03 18:40", "2025-06-01 08:12"), Harness.texts(lv));
	}

	@Test
	public void safetyAlarmsBrokenReplyShowsAnError() throws Exception {
		// Only the reply keyed 40 becomes non-JSON, so login and navigation still get their usual
		// answers.
		Harness.server.answers.put(40, "<html>busy</html>");
		Harness.tap(main, R.id.m_btnMine);
		Harness.tap(main, R.id.my_safeWaraming);
		Activity warn = Harness.next();
		Harness.waitFor(() -> Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
		// Checks that the screen is left loaded rather than stuck behind a progress dialog once
		// the error is shown.
		assertTrue(Harness.loaded(warn));
	}

	/** Opens valuation from the detection tab. */
	ActivityController<? extends Activity> assess() throws Exception {
		Harness.tap(main, R.id.m_btndetection);
		Harness.tap(main, R.id.btn_clickmetoassess);
		// `open` waits for the started intent and builds the valuation activity itself, so the
		// returned controller can later be paused and resumed.
		ActivityController<? extends Activity> assess = open();
		assertEquals(act_AssessCar.class, assess.get().getClass());
		return assess;
	}

	/** Picks maker, series and model by row in the brand picker opened from valuation, and comes back. */
	static void brand(ActivityController<? extends Activity> assess, int... rows) throws Exception {
		// Rows are picked in order, maker then series then model. Three rows are needed before the
		// picker closes itself.
		Harness.tap(assess.get(), R.id.access_brand);
		Activity brand = open().get();
		ListView lv = (ListView) brand.findViewById(R.id.listview_brand);
		// A one-element array lets the lambda below read the previous adapter while the loop
		// replaces it.
		Object[] level = { null };
		for (int r : rows) {
			// each level comes as a new adapter
			Harness.waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != level[0]);
			level[0] = lv.getAdapter();
			pick(lv, r);
		}
		// After the last level the picker must already be finishing, which shows the model pick
		// was accepted.
		assertTrue(brand.isFinishing());
		// Pausing and resuming the valuation activity stands in for returning from the picker, so
		// it shows the chosen model.
		assess.pause().resume();
		Harness.settle();
	}

	@Test
	public void valuationFromBrandDateAndMileageIsSavedAndListed() throws Exception {
		ActivityController<? extends Activity> assess = assess();
		// An empty history text confirms the history reply has arrived before any other tap.
		Harness.waitFor(() -> Harness.texts(assess.get()).contains("您还未对任何车辆估值"));
		brand(assess, 0, 0, 0);
		Harness.tap(assess.get(), R.id.access_getcardtime);
		Job10CarInfoTest.date(2021, 3, 15);
		Harness.tap(assess.get(), R.id.access_historydistance);
		// Mileage is typed as plain digits; the screen shows it with a "km" suffix.
		input("35000");
		assertTrue(Harness.texts(assess.get()).containsAll(List.of("大众 速腾 1.6L 手动舒适型", "2021年03月15日", "35000km")));

		Harness.tap(assess.get(), R.id.act_mine_fastassess);
		Activity result = open().get();
		// Same inputs as the screen: model price "13.18", mileage "35000", and the date picked
		// above as yyyyMMdd.
		String price = CarValuationAlgorithm.getInstance().valuationFinalRange("13.18", "35000", "20210315");
		// The result screen breaks the range before its "~", so the expected text gets the same
		// line break.
		assertTrue(Harness.texts(result).contains(price.replace("~", "\n~")));
		Harness.tap(result, R.id.accessCarSaveResult);
		Harness.waitFor(() -> Harness.dialogTexts().contains("估价已保存"));
		// A successful save hides its button, so the same result cannot be saved twice from this
		// screen.
		assertEquals(View.GONE, result.findViewById(R.id.accessCarSaveResult).getVisibility());
		JsonObject v = Harness.server.db.getAsJsonArray("valuations").get(0).getAsJsonObject();
		// Joining the four stored fields with spaces checks model id M1, date, mileage and price
		// in a single assertion.
		assertEquals("M1 20210315 35000 " + price, v.get("brandId").getAsString() + " " + v.get("buyCarDate").getAsString()
				+ " " + v.get("historyMileage").getAsString() + " " + v.get("evaluate").getAsString());

		// A resume makes the valuation screen read its history again, which turns the count text
		// to one car.
		assess.pause().resume();
		Harness.waitFor(() -> Harness.texts(assess.get()).contains("您已经成功估值1辆汽车"));
		Harness.tap(assess.get(), R.id.assess_carnumber);
		Activity history = open().get();
		Harness.settle();
		// The text list is the failure message, so a mismatch shows what the history screen did
		// display.
		assertTrue(Harness.texts(history).toString(), Harness.texts(history).stream().anyMatch(t -> t.endsWith("估值：" + price)));
	}

	@Test
	public void valuationGoesOnAfterUnreadableReplies() throws Exception {
		// An unreadable reply keyed 25 must leave the valuation screen usable, with no dialog at
		// all.
		Harness.server.answers.put(25, "<html>busy</html>");
		ActivityController<? extends Activity> assess = assess();
		Harness.settle();
		assertNull(Harness.dialog());
		brand(assess, 0, 0, 0);
		assertTrue(Harness.texts(assess.get()).contains("大众 速腾 1.6L 手动舒适型"));
		Harness.tap(assess.get(), R.id.act_mine_fastassess);
		Activity result = open().get();
		// The save's reply keyed 24 is broken only after the result screen is open, so the
		// valuation itself is unaffected.
		Harness.server.answers.put(24, "<html>busy</html>");
		Harness.tap(result, R.id.accessCarSaveResult);
		Harness.settle();
		assertNull(Harness.dialog());
		// The save button stays visible after the failed save, so the user can try again.
		assertEquals(View.VISIBLE, result.findViewById(R.id.accessCarSaveResult).getVisibility());
	}

	@Test
	public void valuationNeedsABrandAndGoesOnWithoutDateOrMileage() throws Exception {
		ActivityController<? extends Activity> assess = assess();
		Harness.waitFor(() -> Harness.texts(assess.get()).contains("您还未对任何车辆估值"));
		Harness.tap(assess.get(), R.id.act_mine_fastassess);
		// Index 1 of the dialog texts holds its message. Nothing is started because no brand is
		// set yet.
		assertEquals("请设置您的车辆品牌", Harness.dialogTexts().get(1));
		assertNull(Harness.nextIntent());
		// Maker row 1 then the first series and model gives model M4, priced at "11.98".
		brand(assess, 1, 0, 0);
		Harness.tap(assess.get(), R.id.act_mine_fastassess);
		Activity result = open().get();
		// With no date and no mileage, the expected price uses "0" km and a null date.
		String price = CarValuationAlgorithm.getInstance().valuationFinalRange("11.98", "0", null);
		assertTrue(Harness.texts(result).containsAll(List.of(price.replace("~", "\n~"), "行驶里程：0公里")));
		Harness.tap(result, R.id.accessCarSaveResult);
		Harness.waitFor(() -> Harness.dialogTexts().contains("估价已保存"));
		JsonObject v = Harness.server.db.getAsJsonArray("valuations").get(0).getAsJsonObject();
		assertEquals("M4 0 " + price, v.get("brandId").getAsString() + " " + v.get("historyMileage").getAsString()
				+ " " + v.get("evaluate").getAsString());
		// With no date picked, the saved record has no `buyCarDate` key at all, rather than an
		// empty value.
		assertFalse(v.has("buyCarDate"));
	}
}
