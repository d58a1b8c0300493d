/*
 * Robolectric tests cover the driving screens reached from the detection tab: today's trips, the
 * month history, mileage, the oil bill and the map. Each test starts logged in with the first
 * account through Job9CarCheckTest.login, moves between screens with Harness taps, and sets dates
 * through pick. What the screens show is compared with the seeded server data or with sums of the
 * charts' own points. The helpers read internals directly (the chart's dataset, the map's first
 * overlay, static fields of the score screen), so they depend on those fields keeping their shape.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannofen.activity.R;
import com.lannofen.activity.act_DetectEvaluateHistory;
import com.lannofen.activity.act_DetectEvaluateSection;
import com.lannofen.activity.act_DetectEvaluateToday;
import com.lannofen.activity.act_Detect_Milepost;
import com.lannofen.activity.act_Detect_MyOilBill;
import com.lannofen.activity.act_map_baidu;
import com.lannofen.custom.WheelView;
import com.lannofen.data.Data_MonthInfo;
import com.lannofen.data.Data_Routes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Job9DrivingTest {

	/**
	 * Set afresh in setUp, so each test begins on the main screen with the detection tab showing.
	 */
	Activity main;

	@Before
	public void setUp() throws Exception {
		Harness.server();
		main = Job9CarCheckTest.login("13800000001", "123456");
	}

	/** Opens the picker behind button, turns its wheels to the date of c and taps 完成. */
	static void pick(Activity a, int button, Calendar c) {
		Harness.tap(a, button);
		Dialog d = Harness.dialog();
		((WheelView) d.findViewById(R.id.year_picker)).setValue(c.get(Calendar.YEAR));
		((WheelView) d.findViewById(R.id.month_picker)).setValue(c.get(Calendar.MONTH) + 1);
		WheelView day = (WheelView) d.findViewById(R.id.day_picker);
		if (day != null)
			day.setValue(c.get(Calendar.DAY_OF_MONTH));
		Harness.tap(d.findViewById(R.id.positiveButton));
		// Settling lets the screen finish reloading for the new date before callers read it.
		Harness.settle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Looking up through the decor view finds ids anywhere in the window.
		return text(a.getWindow().getDecorView(), id);
	}

	static String date(Calendar c, String pattern) {
		// Uses the default locale; patterns such as "yyyy年MM月" are built to match the titles the
		// screens show.
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** The points of the chart shown in layout id. */
	static List<Double> chart(Activity a, int id) {
		// The screen adds its chart view as the first child of the layout; y holds one value per
		// point of the first series, such as one per day in a month chart.
		return ((GraphicalView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).dataset.series.get(0).y;
	}

	static double sum(List<Double> l) {
		double s = 0;
		for (double d : l)
			s += d;
		return s;
	}

	/** The seed place a point of the map lies on. */
	static String place(GeoPoint p) {
		// Compares each seeded place to the point in microdegrees: a lat of 28.123456 becomes
		// 28123456 after rounding lat*1e6, the form GeoPoint keeps. Returns null when no place
		// matches.
		for (JsonElement e : Harness.server.db.getAsJsonArray("places")) {
			JsonObject o = e.getAsJsonObject();
			if (Math.round(o.get("lat").getAsDouble() * 1e6) == p.latE6
					&& Math.round(o.get("lon").getAsDouble() * 1e6) == p.lonE6)
				return o.get("name").getAsString();
		}
		return null;
	}

	/** The overlay the map screen the app opened puts on its map once the points arrive. */
	static Object overlay() throws Exception {
		// The next started activity must be the map screen; settling lets it receive its points
		// before the first overlay is read.
		Activity map = Harness.next();
		assertEquals(act_map_baidu.class, map.getClass());
		Harness.settle();
		return ((MapView) map.findViewById(R.id.mapview)).getOverlays().get(0);
	}

	static MKRoute route() throws Exception {
		// The cast fails if the first overlay is not a route overlay, such as a location overlay.
		return ((com.baidu.mapapi.map.RouteOverlay) overlay()).route;
	}

	@Test
	public void todaysDrivingReloadsAnotherDayAndOpensScoresAndTripPath() throws Exception {
		Harness.tap(main, R.id.relative_lasttime);
		Activity a = Harness.next();
		assertEquals(act_DetectEvaluateToday.class, a.getClass());
		Harness.settle();
		ListView list = (ListView) a.findViewById(R.id.routels_today_listview);
		Calendar c = Calendar.getInstance();
		// The do-while always moves off today at least once, so a reload is always tested; it
		// keeps going back one day at a time until the list has rows, leaving c on that day.
		do {
			c.add(Calendar.DAY_OF_MONTH, -1);
			pick(a, R.id.routels_select_otherdate, c);
		} while (list.getAdapter().getCount() == 0);
		assertEquals(date(c, "yyyy-MM-dd"), text(a, R.id.routels_title_data));
		// Sums the mileage of the listed trips; a tolerance of 0.05 lets a total shown to one
		// decimal still match, such as 12.34 shown as 12.3.
		double km = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			km += ((Data_Routes) list.getAdapter().getItem(i)).getMileagenumber();
		assertEquals(km, Double.parseDouble(text(a, R.id.totalMileage).replace("km", "")), 0.05);

		Harness.tap(a, R.id.avrgScore_lasttime);
		Activity day = Harness.next();
		assertEquals(act_DetectEvaluateSection.class, day.getClass());
		assertEquals("当日评分详情", text(day, R.id.detail_title));
		// The day's average score comes from the static dataFactory.dataRoutesAvrScore.
		assertTrue(text(day, R.id.score_section_des).startsWith("您当日驾驶测评分数为" + dataFactory.dataRoutesAvrScore + "分"));

		// getChildAt only sees rows that have been laid out, which the settle in pick gave time
		// for.
		View row = list.getChildAt(0);
		Harness.tap(row.findViewById(R.id.score_routelsitem));
		assertEquals("当段评分详情", text(Harness.next(), R.id.detail_title));
		Harness.tap(row.findViewById(R.id.go_routesre_view));
		MKRoute r = route();
		// The route's end points must map back, through the seeded places, to the addresses the
		// row shows.
		assertEquals(text(row, R.id.start_address), place(r.start));
		assertEquals(text(row, R.id.end_address), place(r.end));
	}

	@Test
	public void monthHistoryReloadsAnotherMonthAndOpensItsScore() throws Exception {
		Harness.tap(main, R.id.relative_history);
		Activity a = Harness.next();
		assertEquals(act_DetectEvaluateHistory.class, a.getClass());
		Harness.settle();
		Calendar c = Calendar.getInstance();
		// The history screen opens on the current month.
		assertEquals(date(c, "yyyy年MM月"), text(a, R.id.selectMonthdata));
		c.add(Calendar.MONTH, -1);
		pick(a, R.id.driver_select_otherdate, c);
		assertEquals(date(c, "yyyy年MM月"), text(a, R.id.selectMonthdata));
		List<Double> days = chart(a, R.id.historaccess_month);
		// One chart point per day of the picked month, such as 30 for April or 28 or 29 for
		// February.
		assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
		assertTrue(sum(days) > 0);

		Harness.tap(a, R.id.historyTestatThisMonth);
		Activity s = Harness.next();
		assertEquals("当月评分详情", text(s, R.id.detail_title));
		// Keeps only the digits of the history screen's text; the detail must show them followed
		// by ".0%".
		String rank = text(a, R.id.avrScoreAndOver).replaceAll("\\D", "");
		assertTrue(text(s, R.id.score_section_des).contains("超越了全国" + rank + ".0%"));
		Data_MonthInfo m = ((act_DetectEvaluateHistory) a).dataMonthDriverTests;
		// The detail screen reads its data from its static field dre, whose maximum turn and
		// maximum hydrology must equal the month record's.
		Data_Routes d = ReflectionHelpers.getStaticField(act_DetectEvaluateSection.class, "dre");
		assertEquals(m.getMaxturn() + " " + m.getMaxhydrology(), d.getMaxturn() + " " + d.getMaxhydrology());

		// rebuilt from its saved state after the app was stopped, the detail shows the same
		Bundle b = new Bundle();
		// Saves the detail's state, then clears dre and enterport, so the rebuilt screen can only
		// use the Bundle; matching texts show that the saved state alone restores it.
		ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(s, b);
		ReflectionHelpers.setStaticField(act_DetectEvaluateSection.class, "dre", null);
		ReflectionHelpers.setStaticField(act_DetectEvaluateSection.class, "enterport", 0);
		Activity again = Robolectric.buildActivity(act_DetectEvaluateSection.class).setup(b).get();
		assertEquals("当月评分详情", text(again, R.id.detail_title));
		assertEquals(text(s, R.id.score_section_des), text(again, R.id.score_section_des));
	}

	@Test
	public void mileageShowsMonthYearAndRecentDaysAndOpensTheirPaths() throws Exception {
		Harness.tap(main, R.id.btn_gomilepost);
		Activity a = Harness.next();
		assertEquals(act_Detect_Milepost.class, a.getClass());
		Harness.settle();
		// The year chart has 12 points, one per month.
		assertEquals(12, chart(a, R.id.layout_year_milepost).size());
		assertTrue(sum(chart(a, R.id.layout_year_milepost)) > 0);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		pick(a, R.id.milepost_selectdate, c);
		assertTrue(text(a, R.id.milepost_monthtitle).startsWith(date(c, "yyyy年MM月")));
		assertTrue(sum(chart(a, R.id.layout_month_milepost)) > 0);
		ListView list = (ListView) a.findViewById(R.id.milepost_listview);
		// days without driving: no path, and another day's path opens after
		Calendar e = Calendar.getInstance();
		// Six months back is expected to have no trips, so the path header must refuse with a
		// toast.
		e.add(Calendar.MONTH, -6);
		pick(a, R.id.milepost_select_otherdate, e);
		Harness.tap(a, R.id.milepost_imageheadview);
		assertEquals("您选择的日期内没有驾驶记录，不能生成驾驶路径!", ShadowToast.getTextOfLatestToast());
		// c still sits one month back, so the search starts three days before that and steps back
		// three days at a time until a range has trips.
		do {
			c.add(Calendar.DAY_OF_MONTH, -3);
			pick(a, R.id.milepost_select_otherdate, c);
		} while (list.getAdapter().getCount() == 0);
		assertTrue(text(a, R.id.milepost_routerDate).endsWith("至" + date(c, "MM月dd日")));
		View row = list.getChildAt(0);
		Harness.tap(row.findViewById(R.id.go_routesre_view));
		assertEquals(text(row, R.id.start_address), place(route().start));
		// The header path spans the range: it starts at the first row's start and ends at the last
		// laid-out row's end.
		Harness.tap(a, R.id.milepost_imageheadview);
		MKRoute r = route();
		assertEquals(text(row, R.id.start_address), place(r.start));
		assertEquals(text(list.getChildAt(list.getChildCount() - 1), R.id.end_address), place(r.end));
	}

	@Test
	public void drivingScreensGoOnAfterUnreadableReplies() throws Exception {
		// The replies under these three keys become unreadable HTML; each of the four screens
		// opened below must still close its loading without an error dialog.
		for (int n : new int[] { 20, 23, 26 })
			Harness.server.answers.put(n, "<html>busy</html>");
		for (int id : new int[] { R.id.relative_lasttime, R.id.relative_history, R.id.btn_gomilepost, R.id.oilbill_toucharea }) {
			Harness.tap(main, id);
			Harness.next();
			Harness.settle();
			assertNull(Harness.dialog());
		}
		// the score detail of a day with driving
		Harness.server.answers.remove(20);
		Harness.server.answers.put(58, "<html>busy</html>");
		Harness.tap(main, R.id.relative_lasttime);
		Activity a = Harness.next();
		ListView list = (ListView) a.findViewById(R.id.routels_today_listview);
		// The list's adapter is set once loading ends; counting before that would hit a null
		// adapter.
		Harness.waitFor(() -> list.getAdapter() != null);
		Calendar c = Calendar.getInstance();
		// Unlike the first test, this plain while keeps today when today already has trips.
		while (list.getAdapter().getCount() == 0) {
			c.add(Calendar.DAY_OF_MONTH, -1);
			pick(a, R.id.routels_select_otherdate, c);
		}
		Harness.tap(a, R.id.avrgScore_lasttime);
		Harness.settle();
		// The score tap must show the network-error dialog and open no detail screen.
		assertTrue(Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
		assertNull(Harness.nextIntent());
	}

	@Test
	public void oilBillShowsTotalsAndChartsAndSharesTheBill() throws Exception {
		Harness.tap(main, R.id.oilbill_toucharea);
		Activity a = Harness.next();
		assertEquals(act_Detect_MyOilBill.class, a.getClass());
		Harness.settle();
		// The year chart's points must add up to the shown total, within 0.05.
		assertEquals(sum(chart(a, R.id.myoilbill_year)), Double.parseDouble(text(a, R.id.mybill_total_oil)), 0.05);
		// The month chart has one point per day of the current month.
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), chart(a, R.id.myoilbill_month).size());
		assertTrue(text(a, R.id.mybill_avgmonth_pay).startsWith("￥"));

		Harness.tap(a, R.id.title_btn_right);
		// lastShare holds the parameters of the latest share; its text must be the bill message.
		assertEquals("我的油耗账单：http://download.example/web/download/downloadapp.jsp", OnekeyShare.lastShare.get("text"));
		// The bill image must be written to a file before the share is made.
		assertTrue(new File((String) OnekeyShare.lastShare.get("imagePath")).exists());
	}

	@Test
	public void mapShowsTheCarsLastPositionAndRulesOfEmptyDays() throws Exception {
		Harness.tap(main, R.id.title_btn_left);
		// The left title button opens a popup whose grid holds the menu.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView g = (GridView) p.getContentView().findViewById(R.id.gridMenu);
		// In Robolectric this moves the clock on by a second before the item click.
		SystemClock.sleep(1000);
		// Clicks the fourth item, position 3, which must open the map screen.
		g.performItemClick(null, 3, 3);
		MyLocationOverlay o = (MyLocationOverlay) overlay();
		// The location overlay's coordinates, turned into microdegrees, must fall on a seeded
		// place.
		assertTrue(place(new GeoPoint((int) Math.round(o.data.latitude * 1e6), (int) Math.round(o.data.longitude * 1e6))) != null);

		// a day without driving: no path and no score detail
		Harness.tap(main, R.id.relative_lasttime);
		Activity a = Harness.next();
		Calendar c = Calendar.getInstance();
		// One year back is expected to have no trips, so both taps must refuse with toasts and
		// open nothing.
		c.add(Calendar.YEAR, -1);
		pick(a, R.id.routels_select_otherdate, c);
		Harness.tap(a, R.id.imageheadview);
		assertEquals("您选择的日期没有驾驶记录，不能生成驾驶路径!", ShadowToast.getTextOfLatestToast());
		Harness.tap(a, R.id.avrgScore_lasttime);
		assertEquals("您选择的日期没有驾驶记录，不能生成驾驶详情!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Harness.nextIntent());
	}

	@Test
	public void mapEndsTheSpinnerOnABusyAnswerAndShowsNothingOnceLeft() throws Exception {
		// The map type is static and is set before the screen starts.
		act_map_baidu.setMapType(0);
		Harness.server.answers.put(21, "<html>busy</html>");
		Activity m = Harness.start(act_map_baidu.class);
		// loadingDialog is read by reflection; it must be hidden once the unreadable reply
		// arrives.
		Dialog loading = ReflectionHelpers.getField(m, "loadingDialog");
		Harness.waitFor(() -> !loading.isShowing());
		// A second map screen is backed out of and destroyed before its reply comes; the error
		// message in that reply must not appear once the screen is gone.
		Harness.server.answers.put(21, "{\"stateCode\":101,\"stateMsg\":\"定位服务忙\"}");
		ActivityController<act_map_baidu> c = Robolectric.buildActivity(act_map_baidu.class).create();
		c.get().onBackPressed(); // before the answer
		c.destroy();
		Harness.settle();
		assertFalse(Harness.dialogTexts().contains("定位服务忙"));
	}
}
