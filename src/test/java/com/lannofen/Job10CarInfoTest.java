/*
 * Checks the car-info screens (base data, brand picker, insurance and annual inspection) through
 * Robolectric against the local test server and its stored `cars` record C1. `setUp` logs in and
 * opens the mine tab, `carInfo` opens the car-info screen from there, and the static `date` and
 * `level` helpers drive the date picker and one brand-picker level. Edits go through the shared
 * `input` dialog helper. Results are then checked both on screen and in the server's record via
 * `rec`. Failure cases put a non-JSON or refusing body into the server's `answers` for one
 * numbered request and remove it to restore the normal reply.
 */
package com.lannofen;

import static com.lannofen.Job10UserInfoTest.input;
import static com.lannofen.Job10UserInfoTest.open;
import static com.lannofen.Job10UserInfoTest.pick;
import static com.lannofen.Job10UserInfoTest.rec;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lannofen.activity.R;
import com.lannofen.activity.act_Carbrand;
import com.lannofen.activity.act_MineInsurance;
import com.lannofen.activity.act_MineYearCheck;
import com.lannofen.custom.WheelView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Job10CarInfoTest {

	/**
	 * Main screen from the login; car info and the detection tab are reached from it.
	 */
	Activity main;

	@Before
	public void setUp() throws Exception {
		Harness.server();
		Job10UserInfoTest.fresh();
		main = Harness.login("13800000001", "123456");
		// Each test starts on the mine tab, where the car-info entry lives.
		Harness.tap(main, R.id.m_btnMine);
	}

	/** Opens car info from the mine tab. */
	ActivityController<? extends Activity> carInfo() throws Exception {
		Harness.tap(main, R.id.my_carInfo);
		// Returns the controller so tests can pause and resume car info after returning from a
		// picker.
		return open();
	}

	/** Picks y-m-d in the date picker on top and taps its confirm button. */
	static void date(int y, int m, int d) {
		// Takes whichever dialog is on top, so a date row must have been tapped just before.
		// Values are calendar numbers: `date(2022, 6, 1)` shows as 2022-06-01 and is stored as
		// 20220601000000.
		Dialog p = Harness.dialog();
		((WheelView) p.findViewById(R.id.year_picker)).setValue(y);
		((WheelView) p.findViewById(R.id.month_picker)).setValue(m);
		((WheelView) p.findViewById(R.id.day_picker)).setValue(d);
		Harness.tap(p.findViewById(R.id.positiveButton));
	}

	@Test
	public void carInfoEditsAndSavesBaseDataAndOpensItsRows() throws Exception {
		Activity info = carInfo().get();
		// Seeded values of car C1, with mileage shown with a "KM" suffix.
		assertTrue(Harness.texts(info).containsAll(List.of("大众 速腾 1.6L 手动舒适型", "湘A12345", "EA211001",
				"LFI0F22I7U7139067", "2021-03-15", "35000KM")));
		Harness.tap(info, R.id.my_cardNumber);
		input("湘A54321");
		Harness.tap(info, R.id.my_enginNumber);
		input("EA999");
		Harness.tap(info, R.id.my_frameNumber);
		input("LFV999");
		Harness.tap(info, R.id.my_buytime);
		date(2022, 6, 1);
		Harness.tap(info, R.id.my_historydistand);
		input("40000");
		// Nothing is sent until the title bar's right button is tapped; each edit only changes the
		// screen.
		Harness.tap(info, R.id.title_btn_right);
		Harness.waitFor(() -> Harness.dialogTexts().contains("修改车辆基本信息成功"));
		JsonObject c = rec("cars", "carID", "C1");
		// `buyCarDate_s` carries the picked day followed by six zeros for the time of day.
		assertEquals("湘A54321 EA999 LFV999 40000 20220601000000", String.join(" ", c.get("carNum").getAsString(),
				c.get("engineSerialNumber").getAsString(), c.get("carFrameNum").getAsString(),
				c.get("historyMileage").getAsString(), c.get("buyCarDate_s").getAsString()));
		// The screen shows the saved values in its own formats, dashed date and "KM" mileage, not
		// the stored strings.
		assertTrue(Harness.texts(info).containsAll(List.of("湘A54321", "2022-06-01", "40000KM")));

		Harness.tap(info, R.id.my_carbrand);
		// Each row only starts its screen, so the started intent's class name is checked and no
		// activity is built.
		assertEquals(act_Carbrand.class.getName(), Harness.nextIntent().getComponent().getClassName());
		Harness.tap(info, R.id.my_insuranceinfo);
		assertEquals(act_MineInsurance.class.getName(), Harness.nextIntent().getComponent().getClassName());
		Harness.tap(info, R.id.my_yearcheckinfo);
		assertEquals(act_MineYearCheck.class.getName(), Harness.nextIntent().getComponent().getClassName());
	}

	@Test
	public void carInfoInputChecksAndSavesRefused() throws Exception {
		Activity info = carInfo().get();
		// Ids are kept as strings so that id, typed text and expected message fit in one
		// `String[][]`; the id is parsed back in the loop.
		String[][] cases = { { "" + R.id.my_cardNumber, "A12345", "您输入车牌号码不正确！" },
				{ "" + R.id.my_enginNumber, "EA-1", "请输入正确的发动机尾号" },
				{ "" + R.id.my_historydistand, "", "请输入您爱车的里程数！" },
				{ "" + R.id.my_historydistand, "3.5", "您输入数值不是正确的里程数！" } };
		for (String[] c : cases) {
			Harness.tap(info, Integer.parseInt(c[0]));
			input(c[1]);
			// Each bad value is refused with a message dialog before anything is sent.
			assertEquals(c[2], Harness.dialogTexts().get(1));
		}
		Harness.tap(info, R.id.my_frameNumber);
		input("LFV-1");
		// A bad frame number is refused by a toast, unlike the other fields, which use a dialog.
		assertEquals("车架号码只能是字母与数字的组合", ShadowToast.getTextOfLatestToast());
		// All refused inputs leave the shown values as seeded.
		assertTrue(Harness.texts(info).containsAll(List.of("湘A12345", "EA211001", "LFI0F22I7U7139067", "35000KM")));
		// nothing changed: nothing is sent
		Dialog last = ShadowDialog.getLatestDialog();
		Harness.tap(info, R.id.title_btn_right);
		Harness.settle();
		// The latest dialog is the same object, so saving with no change opened no progress or
		// result dialog.
		assertSame(last, ShadowDialog.getLatestDialog());
		// an expired login: the re-login dialog, and the car stays as it was
		Harness.tap(info, R.id.my_cardNumber);
		input("湘A54321");
		// Changing the stored token makes the app's token no longer match, so the save is answered
		// as an expired login.
		rec("users", "phoneNum", "13800000001").addProperty("token", "other");
		Harness.tap(info, R.id.title_btn_right);
		Harness.waitFor(() -> Harness.dialogTexts().contains("去登录"));
		assertEquals("湘A12345", rec("cars", "carID", "C1").get("carNum").getAsString());
		// The app's in-memory car keeps the old plate too, not just the server's record.
		assertEquals("湘A12345", dataFactory.dataCar.getCarNum());
		// a reply that is no JSON: the network error, and the loading dialog closes
		Harness.server.answers.put(11, "<html>busy</html>");
		Harness.tap(info, R.id.title_btn_right);
		Harness.waitFor(() -> Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
		// Checks that the screen is left loaded after the error, rather than stuck behind the
		// progress dialog.
		assertTrue(Harness.loaded(info));
	}

	@Test
	public void brandPickerSavesTheModelShownOnCarInfoAndDetection() throws Exception {
		// Starts without a cached brand list, so the picker's first level must come from the
		// server's answer.
		dataFactory.carBrandMain = null;
		ActivityController<? extends Activity> info = carInfo();
		Harness.tap(info.get(), R.id.my_carbrand);
		Activity brand = open().get();
		ListView lv = (ListView) brand.findViewById(R.id.listview_brand);
		// The first level is ready once the adapter holds the two makers.
		Harness.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals(List.of("大众", "丰田"), Harness.texts(lv));
		// Row 1 is the second maker; each later pick waits for the next level's text rather than
		// for a new adapter.
		pick(lv, 1);
		Harness.waitFor(() -> Harness.texts(lv).contains("卡罗拉"));
		pick(lv, 0);
		Harness.waitFor(() -> Harness.texts(lv).contains("1.8L CVT GL-i"));
		pick(lv, 1);
		// The picker closes itself only after the model pick is saved, so the stored
		// `typeDetailId` is read after that.
		Harness.waitFor(brand::isFinishing);
		assertEquals("M5", rec("cars", "carID", "C1").get("typeDetailId").getAsString());
		// A resume makes car info show the new model. The detection tab then shows maker and model
		// in separate texts.
		info.pause().resume();
		assertTrue(Harness.texts(info.get()).contains("丰田 卡罗拉 1.8L CVT GL-i"));
		Harness.tap(main, R.id.m_btndetection);
		Harness.waitFor(() -> Harness.texts(main.findViewById(R.id.detect_title)).containsAll(List.of("丰田", "卡罗拉 1.8L CVT GL-i")));
	}

	/** Row r of the brand list, its level's answer unreadable, then refused, then as usual. */
	static void level(ListView lv, int n, int r, String toast, String next) {
		Harness.server.answers.put(n, "<html>busy</html>");
		pick(lv, r);
		Harness.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		Harness.server.answers.put(n, "{\"stateCode\":500,\"stateMsg\":\"服务器忙\"}");
		pick(lv, r);
		Harness.waitFor(() -> Harness.dialogTexts().contains("服务器忙"));
		// Removing the key restores the server's normal reply for that request.
		Harness.server.answers.remove(n);
		pick(lv, r);
		Harness.waitFor(() -> Harness.texts(lv).contains(next));
	}

	@Test
	public void brandPickerGoesOnAfterUnreadableAndRefusedReplies() throws Exception {
		dataFactory.carBrandMain = null;
		Activity info = carInfo().get();
		Harness.server.answers.put(8, "<html>busy</html>");
		Harness.tap(info, R.id.my_carbrand);
		Activity brand = open().get();
		// A broken first-level reply gives only a toast; the picker opens no dialog and shows no
		// list.
		Harness.waitFor(() -> "main error".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Harness.dialog());
		// Back closes the empty picker, so car info can open a fresh one once the reply is
		// restored.
		brand.onBackPressed();
		Harness.server.answers.remove(8);
		Harness.tap(info, R.id.my_carbrand);
		Activity brand2 = open().get();
		ListView lv = (ListView) brand2.findViewById(R.id.listview_brand);
		Harness.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The two toast texts are matched exactly as the app spells them.
		level(lv, 9, 1, "second error", "卡罗拉");
		level(lv, 10, 0, "thrid error", "1.8L CVT GL-i");
		Harness.server.answers.put(11, "<html>busy</html>");
		pick(lv, 1);
		Harness.waitFor(() -> Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
		// A broken save reply at the last level keeps the picker open, so the model can be picked
		// again.
		assertFalse(brand2.isFinishing());
		Harness.server.answers.remove(11);
		pick(lv, 1);
		Harness.waitFor(brand2::isFinishing);
		assertEquals("M5", rec("cars", "carID", "C1").get("typeDetailId").getAsString());
	}

	@Test
	public void insuranceTakesTheInsurerFromTheListAndAStartDate() throws Exception {
		Harness.tap(carInfo().get(), R.id.my_insuranceinfo);
		ActivityController<? extends Activity> ins = open();
		// Seeded insurer and start date of car C1.
		assertTrue(Harness.texts(ins.get()).containsAll(List.of("中国平安", "2025-03-20")));
		Harness.tap(ins.get(), R.id.insurance_company);
		Activity list = open().get();
		ListView lv = (ListView) list.findViewById(R.id.listview_Insurance);
		// Three insurers come back. The row is then found by its text rather than a fixed
		// position, so the order does not matter.
		Harness.waitFor(() -> lv.getAdapter().getCount() == 3);
		int i = Harness.texts(lv).indexOf("太平洋保险");
		pick(lv, i);
		// Picking an insurer closes the list at once; the resume below makes the insurance screen
		// show the choice.
		assertTrue(list.isFinishing());
		ins.pause().resume();
		Harness.tap(ins.get(), R.id.insurance_startdate);
		date(2025, 7, 1);
		assertTrue(Harness.texts(ins.get()).containsAll(List.of("太平洋保险", "2025-07-01")));
		Harness.tap(ins.get(), R.id.title_btn_right);
		Harness.waitFor(() -> Harness.dialogTexts().contains("车险设置成功"));
		JsonObject c = rec("cars", "carID", "C1");
		// The stored company id 3 belongs to the insurer picked by name, and the start date
		// carries six trailing zeros.
		assertEquals("3 太平洋保险 20250701000000", c.get("carInsuranceCompanyId").getAsString() + " "
				+ c.get("companyName").getAsString() + " " + c.get("carInsuranceEffectiveDate_s").getAsString());
	}

	@Test
	public void insurerListShowsAnErrorForABrokenReply() throws Exception {
		Harness.tap(carInfo().get(), R.id.my_insuranceinfo);
		Activity ins = open().get();
		// no JSON; an insurer without its id and phone
		for (String body : new String[] { "<html>busy</html>",
				"{\"stateCode\":119,\"stateMsg\":\"\",\"data\":[{\"companyName\":\"x\"}]}" }) {
			Harness.server.answers.put(13, body);
			Harness.tap(ins, R.id.insurance_company);
			// The list screen must be built so that it fetches the insurers; its controller is not
			// needed.
			open();
			Harness.waitFor(() -> Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
			// Dismissing the error dialog keeps the next loop's wait from matching this one.
			Harness.dialog().dismiss();
		}
	}

	@Test
	public void annualInspectionSavesDateAndCycle() throws Exception {
		Harness.tap(carInfo().get(), R.id.my_yearcheckinfo);
		Activity yc = open().get();
		// Seeded last inspection date and cycle of car C1.
		assertTrue(Harness.texts(yc).containsAll(List.of("2025-03-10", "2年")));
		Harness.tap(yc, R.id.last_year_checkdate);
		date(2026, 1, 5);
		Harness.tap(yc, R.id.dvalue_year_check_time);
		Dialog p = Harness.dialog();
		((WheelView) p.findViewById(R.id.num_picker)).setCurrentItem(2);
		Harness.tap(p.findViewById(R.id.positiveButton));
		assertTrue(Harness.texts(yc).containsAll(List.of("2026-01-05", "6年")));
		Harness.tap(yc, R.id.title_btn_right);
		Harness.waitFor(() -> Harness.dialogTexts().contains("年检设置成功"));
		JsonObject c = rec("cars", "carID", "C1");
		assertEquals("20260105000000 6", c.get("lastAnnualIinspectionDate_s").getAsString() + " "
				+ c.get("annualInspectionCycle").getAsString());
	}
}
