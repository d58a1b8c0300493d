/*
 * Robolectric tests of the main screen and its tabs: the detection summary and the screens it
 * opens, the SOS popup, sharing, and the strategy post lists with paging and likes. They also
 * cover the shop shelf, the mine tab, the quit dialog, the fallbacks for a car lacking data, and
 * the expired-login and network-error reports. setUp resets act_Main's static tab indexes and post
 * lists before each test. NoKill turns the process kill after quitting into an exception that the
 * exit test catches. Helpers read views, find the opened screen, tap list items, drag lists and
 * look up server rows.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.lannofen.activity.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Job8MainTest.NoKill.class)
public class Job8MainTest {

	/** The process kill after the quit dialog stops the test there, before System.exit. */
	@Implements(android.os.Process.class)
	public static class NoKill extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			throw new IllegalStateException("killProcess");
		}
	}

	@Before
	public void setUp() throws Exception {
		Harness.server();
		// These are static fields, so values left by an earlier test could otherwise decide which
		// tab or item is current.
		dataFactory.currMainIndex = 0;
		dataFactory.curStraTabIndex = 0;
		act_Main.dataPostCream.clear();
		act_Main.dataPostAct4s.clear();
		act_Main.dataPostYAMA.clear();
		act_Main.CurCreamItemIndex = act_Main.CurAct4SItemIndex = act_Main.CurYamaItemIndex = 0;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the last tap opened. */
	static Class<?> opened() throws Exception {
		// When nextIntent gives null because nothing was started, null is returned rather than a
		// class.
		Intent i = Harness.nextIntent();
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}

	static void tapItem(AdapterView<?> l, int pos) {
		// Under Robolectric this advances the simulated clock by a second before each item tap.
		SystemClock.sleep(1000);
		// The row view comes fresh from the adapter, and both the position and the id passed are
		// pos.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static JsonObject row(String table, String k, String v) {
		for (com.google.gson.JsonElement e : Harness.server.db.getAsJsonArray(table))
			if (e.getAsJsonObject().get(k).getAsString().equals(v))
				return e.getAsJsonObject();
		return null;
	}

	static void logout() {
		// Only these two fields are cleared; the rest of the session data stays.
		dataFactory.isLogin = false;
		dataFactory.dataUser = null;
	}

	@Test
	public void detectionTabShowsTheCarCheckSummaryAndOpensItsScreens() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		Harness.waitFor(() -> text(main, R.id.detect_brandMain).equals("大众"));
		// The score label must be the value of dataFactory.dayAvgScore followed by "分".
		Harness.waitFor(() -> text(main, R.id.detect_score_lasttime).equals(dataFactory.dayAvgScore + "分"));
		List<String> t = Harness.texts(main);
		assertTrue(t.contains("速腾 1.6L 手动舒适型"));
		assertTrue(t.contains("检测显示一切正常"));
		assertEquals("2", text(main, R.id.text_breakrulescount));
		// The pattern accepts, for example, "￥123.50(本月)" and rejects an empty amount.
		assertTrue(text(main, R.id.btn_acsses_oil).matches("￥[0-9.,]+\\(本月\\)"));
		assertEquals("您已经预约05月05日09:30保养爱车！", text(main, R.id.detect_already_upkeep_data));
		assertTrue(t.contains("紧凑型车"));
		ViewGroup more = main.findViewById(R.id.CarCharacter_more);
		assertTrue(more.getChildCount() > 0);
		// The extra car details are already built but stay hidden until clike_extramore is tapped.
		assertEquals(View.GONE, more.getVisibility());
		Harness.tap(main, R.id.clike_extramore);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertTrue(Harness.texts(more).contains("1.6L 105马力 L4"));
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.layout_detect_milepost)).getChildCount());

		int[] ids = { R.id.detect_car_toucharea, R.id.relative_lasttime, R.id.relative_history,
				R.id.breakrulescount_toucharea, R.id.btn_clickmetoassess, R.id.oilbill_toucharea,
				R.id.btn_gomilepost, R.id.layout_already_upkeep, R.id.detect_title };
		// This array runs parallel to ids: tapping ids[i] must open screens[i].
		Class<?>[] screens = { act_DetectCarAction.class, act_DetectEvaluateToday.class,
				act_DetectEvaluateHistory.class, act_BreakRules.class, act_AssessCar.class,
				act_Detect_MyOilBill.class, act_Detect_Milepost.class, act_UpKeep.class, act_Carbrand.class };
		for (int i = 0; i < ids.length; i++) {
			Harness.tap(main, ids[i]);
			assertEquals(screens[i], opened());
		}

		logout();
		Activity off = Harness.start(act_Main.class);
		Harness.tap(off, R.id.detect_car_toucharea);
		assertTrue(Harness.dialogTexts().contains("您尚未登录，去登录"));
		// On this dialog the negative button leads to login. The positive one, tapped below after
		// the milepost button, leads to registration.
		Harness.tap(Harness.dialog().findViewById(R.id.negativeButton));
		assertEquals(act_Login.class, opened());
		Harness.tap(off, R.id.btn_gomilepost);
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		assertEquals(act_Register.class, opened());
	}

	@Test
	public void sosMenuDialsTheLoginReplyNumbersAndLocatesTheCar() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		Harness.tap(main, R.id.title_btn_left);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		AdapterView<?> grid = pop.getContentView().findViewById(R.id.gridMenu);
		// The first three grid items dial these numbers in order, and the fourth opens the map.
		String[] numbers = { "tel:95511", "tel:073188880001", "tel:4008001234" };
		for (int i = 0; i < 3; i++) {
			tapItem(grid, i);
			Intent dial = Harness.nextIntent();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals(numbers[i], dial.getDataString());
		}
		tapItem(grid, 3);
		assertEquals(act_map_baidu.class, opened());

		// With gpsLocation set to 2, the same item shows the location-off dialog instead of the
		// map.
		dataFactory.dataUser.setGpsLocation(2);
		tapItem(grid, 3);
		assertTrue(Harness.dialogTexts().contains("定位已关闭，无法获取车辆具体位置！"));
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		assertEquals(act_Setting.class, opened());
	}

	@Test
	public void shareCarriesTheLoginReplyShareEntry() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		// lastShare is cleared first, so the fields checked below come from this tap.
		OnekeyShare.lastShare = null;
		Harness.tap(main, R.id.title_btn_right);
		String link = "http://download.example/web/download/downloadapp.jsp";
		assertEquals("我的爱车刚做完安全车检：" + link, OnekeyShare.lastShare.get("text"));
		assertEquals(link, OnekeyShare.lastShare.get("url"));
	}

	static ListView list(Activity a, int id) {
		ViewGroup ptr = a.findViewById(id);
		// Returns the first ListView child of the pull-to-refresh container.
		for (int i = 0;; i++)
			if (ptr.getChildAt(i) instanceof ListView)
				return (ListView) ptr.getChildAt(i);
	}

	/** A finger drag on the pull-to-refresh list by dy pixels. */
	static void drag(Activity a, int id, int dy) {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// A positive dy drags down and a negative one drags up. dy 300 moves the finger from y 300
		// to 450 and then 600; dy -300 moves it to 150 and then 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	static Object styleID() throws Exception {
		java.lang.reflect.Field f = act_Shop_List.class.getDeclaredField("styleID");
		f.setAccessible(true);
		// The null target works because styleID is a static field.
		return f.get(null);
	}

	@Test
	public void strategyListsLoadPageLikeAndOpenPosts() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		Harness.tap(main, R.id.m_btnstrategy);
		Harness.waitFor(() -> list(main, R.id.listView_stra_cream).getCount() == 5);
		ListView cream = list(main, R.id.listView_stra_cream);
		assertTrue(Harness.texts(cream).contains("夏季空调使用指南"));

		// Gson reads this lenient form with unquoted names and values. The post goes into the
		// server table before the refresh.
		JsonObject p = new com.google.gson.Gson().fromJson("{noteID:N99,kind:1,headline:新帖,nickName:编辑部,"
				+ "postTime_s:'20250701090000',fans:[],replies:[]}", JsonObject.class);
		Harness.server.db.getAsJsonArray("posts").add(p);
		drag(main, R.id.listView_stra_cream, 300);
		// Pulling down brings the new post to the top while the count stays at 5, so the refresh
		// replaces the first page instead of adding to it.
		Harness.waitFor(() -> act_Main.dataPostCream.get(0).getNoteID().equals("N99"));
		assertEquals(5, cream.getCount());
		// The load-more drag is tried only once the list sits at its last item.
		cream.setSelection(4); // scrolled to the end
		Harness.settle();
		drag(main, R.id.listView_stra_cream, -300);
		// Dragging up at the end appends further posts, which brings the count to 7.
		Harness.waitFor(() -> cream.getCount() == 7);

		View row = cream.getAdapter().getView(0, null, cream);
		// Row 0 is now N99, so its like button must add the user's phone to the fans of p.
		Harness.tap(row.findViewById(R.id.post_img_zan));
		Harness.waitFor(() -> p.getAsJsonArray("fans").size() == 1);
		assertEquals("13800000001", p.getAsJsonArray("fans").get(0).getAsString());
		Harness.tap(row.findViewById(R.id.post_toucharea));
		assertEquals(act_PostCream_detail.class, opened());

		int[] tabs = { R.id.m_btnStra_act4s, R.id.m_btnStra_yama };
		int[] lists = { R.id.listView_stra_act4s, R.id.listView_stra_yama };
		// After loading, the act4s list must hold 2 posts and the yama list 5.
		int[] counts = { 2, 5 };
		Class<?>[] details = { act_Post4sAct_detail.class, act_PostYama_detail.class };
		for (int i = 0; i < 2; i++) {
			Harness.tap(main, tabs[i]);
			ListView l = list(main, lists[i]);
			Harness.waitFor(() -> l.getCount() > 0);
			assertEquals(counts[i], l.getCount());
			Harness.tap(l.getAdapter().getView(0, null, l).findViewById(R.id.post_toucharea));
			assertEquals(details[i], opened());
		}
		ListView yama = list(main, R.id.listView_stra_yama);
		// Row 3 of the yama list must be post N13, whose fans grow to one after the follow tap.
		Harness.tap(yama.getAdapter().getView(3, null, yama).findViewById(R.id.post_img_guanzhu));
		JsonObject q = row("posts", "noteID", "N13");
		Harness.waitFor(() -> q.getAsJsonArray("fans").size() == 1);
		Harness.tap(main, R.id.btn_add_yama);
		assertEquals(act_Stras_addYama.class, opened());
	}

	@Test
	public void shopShelfRotatesCountsBannerViewsAndOpensGoodsLists() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		Harness.tap(main, R.id.m_btnshop);
		ListView classes = main.findViewById(R.id.shop_stype_other);
		Harness.waitFor(() -> classes.getAdapter() != null);
		assertEquals(2, classes.getCount());
		ViewPager banner = main.findViewById(R.id.shop_adv);
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_shop_recommand_2).getVisibility());
		// The banner must move from page 0 to page 1 without any tap.
		Harness.waitFor(() -> banner.getCurrentItem() == 1);

		Harness.tap(banner.getChildAt(0));
		Intent view = Harness.nextIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// This keeps only the goods id from a link such as ".../GD12.html", giving "GD12", so the
		// server row can be found.
		String good = view.getDataString().replaceAll(".*/(GD\\d+)\\.html", "$1");
		Harness.waitFor(() -> row("goods", "goodDetailId", good).get("browseCount").getAsInt() == 1);

		Harness.tap(main, R.id.img_shop_recommand_1);
		assertEquals(act_Shop_List.class, opened());
		assertEquals("GC1", styleID());
		// Item 1 of the class list must open the goods list for GC4, while recommend image 1
		// opened it for GC1.
		tapItem(classes, 1);
		assertEquals(act_Shop_List.class, opened());
		assertEquals("GC4", styleID());
	}

	@Test
	public void aBusyShelfAnswerEndsTheSpinnerAndTheAnimationEndsWithTheScreen() throws Exception {
		logout();
		// Key 61 gets an HTML body, and after the shop tap the spinner must still close.
		Harness.server.answers.put(61, "<html>busy</html>");
		ActivityController<act_Main> c = Robolectric.buildActivity(act_Main.class).setup();
		Dialog loading = ReflectionHelpers.getField(c.get(), "loadingDialog");
		Harness.tap(c.get(), R.id.m_btnshop);
		Harness.waitFor(() -> !loading.isShowing());
		dataFactory.currMainIndex = 0; // the tab whose animation ticks every 20 ms
		// The full lifecycle runs to destroy before the test checks that no animation keeps
		// ticking.
		c.pause().stop().destroy();
		assertFalse(Harness.ticking(c.get()));
	}

	@Test
	public void mineTabShowsTheUserAndOpensItsRows() throws Exception {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		// A 4x4 PNG is served at the user's image path so that the head image has something to
		// load.
		Harness.server.files.put("/userImage/13800000001.png", png.toByteArray());
		// The image is cleared so the wait below passes only after this login loads it again.
		dataFactory.img_user_head = null;
		Activity main = Harness.login("13800000001", "123456");
		Harness.tap(main, R.id.m_btnMine);
		Harness.waitFor(() -> dataFactory.img_user_head != null);
		assertEquals("张三", text(main, R.id.mine_userNickName));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_head_logined).getVisibility());

		int[] ids = { R.id.title_btn_right, R.id.mine_head_logined, R.id.my_carInfo, R.id.my_safeWaraming,
				R.id.my_prekeep, R.id.my_strategyinfo, R.id.my_about };
		Class<?>[] screens = { act_Setting.class, act_MineUserInfo.class, act_Mine_CarInfo.class,
				act_Mine_safeWarm.class, act_UpKeep.class, act_Mine_Strategy.class, act_About.class };
		for (int i = 0; i < ids.length; i++) {
			Harness.tap(main, ids[i]);
			assertEquals(screens[i], opened());
		}

		logout();
		Activity off = Harness.start(act_Main.class);
		assertEquals(View.VISIBLE, off.findViewById(R.id.mine_head_offline).getVisibility());
		Harness.tap(off, R.id.loginItem);
		assertEquals(act_Login.class, opened());
		Harness.tap(off, R.id.ass_carbrand);
		assertEquals(act_AssessCar.class, opened());
	}

	@Test
	public void backAsksThenClearsTheSessionAndClosesEveryScreen() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		Harness.tap(main, R.id.btn_clickmetoassess);
		Activity assess = Harness.next();
		main.onBackPressed();
		// Declining must close the dialog and keep the session.
		Harness.tap(Harness.dialog().findViewById(R.id.negativeButton));
		assertNull(Harness.dialog());
		main.onBackPressed();
		assertTrue(Harness.dialogTexts().contains("确定退出行车助手吗？"));
		// Confirming must reach NoKill's throw. If the tap returns normally, the AssertionError
		// fails the test, because the catch only takes IllegalStateException.
		try {
			Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
			throw new AssertionError("no exit");
		} catch (IllegalStateException e) {
			assertEquals("killProcess", e.getMessage());
		}
		// After the throw, the session data must already be cleared, and both screens, including
		// the one opened from main, must be finishing.
		assertNull(dataFactory.dataUser);
		assertTrue(dataFactory.dataShare.isEmpty());
		assertTrue(main.isFinishing());
		assertTrue(assess.isFinishing());
	}

	@Test
	public void carWithoutReservationInsurerOrPlateTakesTheFallbacks() throws Exception {
		JsonObject car = row("cars", "carID", "C3");
		// Car C3 gets an abnormal inspection result and empty plate and engine numbers before the
		// login below.
		car.addProperty("lastCarInspectResult", 1);
		car.addProperty("carNum", "");
		car.addProperty("engineSerialNumber", "");
		Activity main = Harness.login("13800000002", "654321");
		Harness.waitFor(() -> text(main, R.id.detect_brandMain).equals("大众"));
		assertEquals("车辆异常，马上查看", text(main, R.id.detect_lasttime));
		assertEquals("0", text(main, R.id.text_breakrulescount));
		assertEquals("次，请继续保持！", text(main, R.id.text_breakrulescount_remind));
		assertEquals("您暂未预约爱车保养！", text(main, R.id.detect_already_upkeep_data));

		Harness.tap(main, R.id.title_btn_left);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> grid = pop.getContentView().findViewById(R.id.gridMenu);
		for (int i = 0; i < 2; i++) {
			tapItem(grid, i);
			// For this account both hotline items dial the same number.
			assertEquals("tel:4008001234", Harness.nextIntent().getDataString());
		}
		Harness.tap(pop.getContentView().findViewById(R.id.topbar_close_sos));
		assertFalse(pop.isShowing());

		Harness.tap(main, R.id.breakrulescount_toucharea);
		assertTrue(Harness.dialogTexts().contains("您还未设置您的车牌号"));
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		// Confirming the plate dialog must switch main to tab index 3.
		assertEquals(3, dataFactory.currMainIndex);
		dataFactory.dataCar.setCarNum("湘B24680"); // as the car info screen saves it
		Harness.tap(main, R.id.m_btndetection);
		Harness.tap(main, R.id.breakrulescount_toucharea);
		// With the plate set, the engine number is the next missing value, and still no screen
		// opens.
		assertTrue(Harness.dialogTexts().contains("您还未设置您的发动机号码"));
		assertNull(opened());
	}

	@Test
	public void expiredLoginAndLostNetworkAreReported() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		// The server's token changes, so the token this session holds no longer matches.
		row("users", "phoneNum", "13800000001").addProperty("token", "elsewhere");
		Harness.tap(main, R.id.m_btnstrategy);
		Harness.waitFor(() -> Harness.dialogTexts().contains("您的登录信息已过期，或者您的帐号在其他设备上登录，请重新登录。"));
		Harness.dialog().dismiss();
		System.setProperty("lannofen.host", "127.0.0.1:1"); // nothing answers there
		Harness.tap(main, R.id.m_btnshop);
		// The next request cannot connect and must report the network error.
		Harness.waitFor(() -> Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
	}
}
