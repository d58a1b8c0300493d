/*
 * Tests the service booking screen and the new-booking flow, and holds the static helpers the
 * other Job12 tests import. begin logs in through the login screen and returns the main screen's
 * controller, open starts the activity the app last asked for with that intent, and tapRow and
 * tapDialog act on list rows and dialogs. The tests check the current booking and its history, the
 * date and time pickers and their limits, choosing a shop by brand or by city, the saved
 * reservation in server.db, and that busy or rejected replies end the spinner without moving on.
 */
package com.lannofen;

import static com.lannofen.Harness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.activity.R;
import com.lannofen.custom.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 12, jobs 1 and 2: the service booking screen and a new booking. */
@RunWith(RobolectricTestRunner.class)
public class Job12UpkeepTest {

	Activity main;

	@Before
	public void setUp() throws Exception {
		main = begin("13800000001", "123456").get();
	}

	/** A fresh server, then a login as a seed user through the login screen; the main screen. */
	static ActivityController<? extends Activity> begin(String phone, String pw) throws Exception {
		server();
		// currMainIndex is reset so the main screen opens on its first tab.
		dataFactory.currMainIndex = 0;
		Activity a = start(com.lannofen.activity.act_Login.class);
		type(a, R.id.log_phoneNumber, phone);
		type(a, R.id.log_password, pw);
		tap(a, R.id.btn_login);
		// The main screen is the activity that the login starts.
		ActivityController<? extends Activity> m = open();
		// Discards the intents the main screen started on its own.
		drain();
		return m;
	}


	static void drain() {
		while (nextIntent() != null)
			;
	}

	/** A user's tap on row pos of a list. */
	static void tapRow(ListView lv, int pos) {
		// Advances the clock one second before the click. performItemClick gets a freshly built
		// row with the position as its id, so the list's item listener runs.
		android.os.SystemClock.sleep(1000);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		settle();
	}

	static void tapDialog(int id) {
		tap(dialog().findViewById(id));
	}

	/** Starts the screen the app opened, keeping its controller (to come back to it later). */
	static ActivityController<? extends Activity> open() throws Exception {
		Intent[] i = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled.
		waitFor(() -> (i[0] = nextIntent()) != null);
		// The class is loaded by the name in the intent's component and set up with that intent,
		// so its extras reach onCreate.
		return Robolectric.buildActivity(Class.forName(i[0].getComponent().getClassName())
				.asSubclass(Activity.class), i[0]).setup();
	}

	static ActivityController<? extends Activity> upkeep(Activity main) throws Exception {
		tap(main, R.id.m_btnMine);
		tap(main.findViewById(R.id.my_prekeep));
		return open();
	}

	@Test
	public void upkeepShowsCurrentBookingAndHistoryAndCallsTheShop() throws Exception {
		Activity a = upkeep(main).get();
		waitFor(() -> texts(a).contains("共1条历史记录"));
		assertTrue(texts(a).contains("长沙一汽-大众4S店"));
		assertTrue(texts(a).contains("预约状态有更新"));
		tap(a, R.id.m_btnhistoryunkeep);
		// The history tab is page 1 of the ViewPager.
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.tab_unkeep)).getCurrentItem());
		android.widget.ExpandableListView h = (android.widget.ExpandableListView) a.findViewById(R.id.expUnkeepHistoryListView);
		assertTrue(texts(h.getExpandableListAdapter().getGroupView(0, false, null, h)).contains("2025-05-05 09:30"));
		tap(a, R.id.m_btnrecentunkeep);
		tap(a.findViewById(R.id.recentupkeep_callarea));
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0731-88880001", call.getData().toString());
	}

	@Test
	public void newBookingByBrandShowsOnUpkeepAndDetectTab() throws Exception {
		ActivityController<? extends Activity> upc = upkeep(main);
		Activity up = upc.get();
		tap(up, R.id.upkeep_add);
		ActivityController<? extends Activity> addc = open();
		Activity add = addc.get();
		tap(add, R.id.btn_add_date);
		tapDialog(R.id.positiveButton);
		tap(add, R.id.btn_add_time);
		((WheelView) dialog().findViewById(R.id.hour_picker)).setValue(10);
		tapDialog(R.id.positiveButton);
		assertEquals("10:30", ((TextView) add.findViewById(R.id.btn_add_time)).getText().toString());
		tap(add, R.id.btn_add_area);
		Activity sel = next();
		tap(sel, R.id.stroeByBrand);
		// Row 1 of the brand list leads to two stores, and the first one is chosen.
		tapRow((ListView) sel.findViewById(R.id.expUnkeepForBrand), 1);
		Activity stores = next();
		ListView lv = (ListView) stores.findViewById(R.id.store_listview);
		assertEquals(2, lv.getAdapter().getCount());
		tap(lv.getAdapter().getView(0, null, lv).findViewById(R.id.select_store));
		assertTrue(stores.isFinishing());
		// Pause and resume make the add screen show the store chosen on the store list.
		addc.pause().resume();
		assertEquals("长沙一汽丰田4S店", ((TextView) add.findViewById(R.id.btn_add_area)).getText().toString());
		tap(add, R.id.btn_send_add);
		waitFor(() -> dialogTexts().contains("预约成功，请等待门店确认"));
		tapDialog(R.id.positiveButton);
		assertTrue(add.isFinishing());
		JsonArray r = server.db.getAsJsonArray("reservations");
		JsonObject o = r.get(r.size() - 1).getAsJsonObject();
		assertEquals("K3", o.get("shopkeeperID").getAsString());
		String day = com.lannofen.Tools.Tool.dateToStringFromat(com.lannofen.Tools.Tool.getCurDate(), "yyyyMMdd");
		// The reservation time is today's yyyyMMdd followed by 103000.
		assertEquals(day + "103000", o.get("reservationTime_s").getAsString());
		upc.pause().resume();
		waitFor(() -> texts(up).contains("共2条历史记录"));
		assertTrue(texts(up).contains("预约反馈等待中..."));
		tap(main, R.id.m_btndetection);
		waitFor(() -> texts(main).toString().contains("您已经预约"));
	}

	@Test
	public void upkeepEndsTheSpinnerOnUnreadableReplies() throws Exception {
		// For each numbered request, a busy answer must leave no dialog. The entry is removed
		// again so each pass breaks only one request.
		for (int n : new int[] { 14, 18 }) {
			server.answers.put(n, "<html>busy</html>");
			upkeep(main);
			settle();
			assertNull(dialog());
			server.answers.remove(n);
		}
	}

	Activity addScreen() throws Exception {
		tap(upkeep(main).get(), R.id.upkeep_add);
		return open().get();
	}

	@Test
	public void bookingGoesOnAfterUnreadableReplies() throws Exception {
		tap(upkeep(main).get(), R.id.upkeep_add);
		ActivityController<? extends Activity> addc = open();
		Activity add = addc.get();
		// With carBrandMain cleared, each busy answer to the area tap must leave no dialog and
		// start no screen.
		dataFactory.carBrandMain = null;
		for (int n : new int[] { 15, 8 }) {
			server.answers.put(n, "<html>busy</html>");
			tap(add, R.id.btn_add_area);
			settle();
			assertNull(dialog());
			assertNull(nextIntent());
			server.answers.remove(n);
		}
		tap(add, R.id.btn_add_date);
		tapDialog(R.id.positiveButton);
		tap(add, R.id.btn_add_time);
		tapDialog(R.id.positiveButton);
		tap(add, R.id.btn_add_area);
		Activity sel = next();
		tap(sel, R.id.stroeByBrand);
		tapRow((ListView) sel.findViewById(R.id.expUnkeepForBrand), 1);
		ListView lv = (ListView) next().findViewById(R.id.store_listview);
		tap(lv.getAdapter().getView(0, null, lv).findViewById(R.id.select_store));
		addc.pause().resume();
		// A busy answer to the send request leaves no dialog, and the add screen stays open.
		server.answers.put(17, "<html>busy</html>");
		tap(add, R.id.btn_send_add);
		settle();
		assertNull(dialog());
		assertFalse(add.isFinishing());
	}

	@Test
	public void bookingAsksForDateTimeAndShopInTurn() throws Exception {
		Activity add = addScreen();
		tap(add, R.id.btn_send_add);
		assertTrue(dialogTexts().contains("请设置预约日期"));
		tap(add, R.id.btn_add_date);
		tapDialog(R.id.positiveButton);
		tap(add, R.id.btn_send_add);
		assertTrue(dialogTexts().contains("请设置预约时间"));
		tap(add, R.id.btn_add_time);
		tapDialog(R.id.positiveButton);
		tap(add, R.id.btn_send_add);
		assertTrue(dialogTexts().contains("请选择预约店面"));
		// The checks run as date, then time, then shop, and the reservations keep their single
		// seed entry.
		assertEquals(1, server.db.getAsJsonArray("reservations").size());
	}

	@Test
	public void dateWithinAYearTimeWithinOpeningHoursShopsByArea() throws Exception {
		Activity add = addScreen();
		tap(add, R.id.btn_add_date);
		java.util.Date today = Tool.getCurDate();
		((WheelView) dialog().findViewById(R.id.year_picker)).setValue(today.getYear() + 1905);
		((WheelView) dialog().findViewById(R.id.month_picker)).setValue(12);
		((WheelView) dialog().findViewById(R.id.day_picker)).setValue(31);
		tapDialog(R.id.positiveButton);
		assertEquals(Tool.dateToStringFromat(Tool.computationYear(today, 1), "yyyy-MM-dd"),
				((TextView) add.findViewById(R.id.btn_add_date)).getText().toString());
		tap(add, R.id.btn_add_time);
		((WheelView) dialog().findViewById(R.id.hour_picker)).setValue(23);
		((WheelView) dialog().findViewById(R.id.minute_picker)).setValue(59);
		tapDialog(R.id.positiveButton);
		// Asking for 23:59 gives 21:30, the latest time the picker allows.
		assertEquals("21:30", ((TextView) add.findViewById(R.id.btn_add_time)).getText().toString());
		tap(add, R.id.btn_add_area);
		Activity sel = next();
		tap(sel, R.id.stroeByCity);
		// City row 2 lists a single store.
		tapRow((ListView) sel.findViewById(R.id.expUnkeepForCity), 2);
		ListView lv = (ListView) next().findViewById(R.id.store_listview);
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("湘潭一汽丰田4S店"));
	}

	@Test
	public void anExpiredLoginOnTheShopChoiceAsksToLogInAndOpensNoShops() throws Exception {
		tap(addScreen(), R.id.btn_add_area);
		Activity sel = next();
		// The token changes after the shop-choice screen opens, so the brand request gets the
		// expired-login dialog and no store list opens.
		server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "elsewhere");
		tap(sel, R.id.stroeByBrand);
		tapRow((ListView) sel.findViewById(R.id.expUnkeepForBrand), 1);
		waitFor(() -> dialogTexts().contains("您的登录信息已过期，或者您的帐号在其他设备上登录，请重新登录。"));
		assertNull(nextIntent());
		assertFalse(sel.isFinishing());
	}

	@Test
	public void upkeepWithoutBookingsAndWithAnExpiredLogin() throws Exception {
		// The second seed user has no bookings.
		main = begin("13800000002", "654321").get();
		Activity a = upkeep(main).get();
		waitFor(() -> texts(a).contains("共0条历史记录"));
		assertTrue(texts(a).contains("您还未添加保养预约"));
		// The token changes on the server, so opening the booking screen again shows the
		// expired-login dialog.
		server.db.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("token", "elsewhere");
		tap(main, R.id.my_prekeep);
		open();
		waitFor(() -> dialogTexts().contains("您的登录信息已过期，或者您的帐号在其他设备上登录，请重新登录。"));
	}
}
