/*
 * Checks the user-info, head-picture and device screens through Robolectric against the local test
 * server. It also holds the static helpers the other two test classes import: `fresh`, `input`,
 * `rec`, `open`, `pick` and `row`. Tests log in, open a screen either by tapping through (`open`
 * and `Harness.next`) or directly with `Harness.start`, and act through dialogs and list rows laid
 * out by `row`. Each result is then checked in the app's `dataFactory` state, on screen, and in
 * the server's `db` tables or its `files` map of uploaded heads. Failure cases put a broken body
 * into `answers` for one numbered request.
 */
package com.lannofen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannofen.activity.R;
import com.lannofen.activity.act_MineUserInfo;
import com.lannofen.activity.act_Mine_Device_Add;
import com.lannofen.activity.act_Mine_Device_Switch;
import com.lannofen.activity.act_ModifiyAndFindPassword;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Job10UserInfoTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
		// The device list is cleared before every test, because the tests check when it gets
		// loaded.
		fresh();
	}

	/** As at a fresh start: no device list yet. */
	static void fresh() {
		// `dataFactory` fields are static, so without this one test's devices would carry over
		// into the next.
		dataFactory.data_device = null;
	}

	/** Types into the input dialog on top and taps its confirm button. */
	static void input(String text) {
		// Takes whichever dialog is on top, so the field's row must have been tapped just before.
		Dialog d = Harness.dialog();
		((EditText) d.findViewById(R.id.dialogInput)).setText(text);
		Harness.tap(d.findViewById(R.id.positiveButton));
	}

	@Test
	public void userInfoShowsUserAndDevicesAndChangesNicknameAndHead() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		Harness.tap(main, R.id.m_btnMine);
		Harness.tap(main, R.id.mine_head_logined);
		Activity info = Harness.next();
		assertEquals(act_MineUserInfo.class, info.getClass());
		// The device list is filled only once its reply is handled, so its size is read after this
		// wait.
		Harness.waitFor(() -> dataFactory.data_device != null);
		assertEquals(2, dataFactory.data_device.size());
		assertTrue(Harness.texts(info).containsAll(List.of("张三", "13800000001", "860000000000001")));

		Harness.tap(info, R.id.user_nickname);
		input("王五");
		// Waiting on the app's in-memory user ensures the reply was handled before the server
		// record is read.
		Harness.waitFor(() -> "王五".equals(dataFactory.dataUser.getNickName()));
		assertEquals("王五", rec("users", "phoneNum", "13800000001").get("nickName").getAsString());
		assertTrue(Harness.texts(info).contains("王五"));

		// the gallery answers request 100 with its crop written to the file the intent names
		byte[] seedHead = Harness.server.files.get("/userImage/13800000001.png");
		Harness.tap(info, R.id.userHead);
		AlertDialog pick = (AlertDialog) Harness.dialog();
		// Item 1 of the head dialog is the album choice.
		shadowOf(pick).clickOnItem(1);
		Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
		Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// The app names the crop's output file in `EXTRA_OUTPUT`. The red PNG is written there,
		// and its parent directories may not exist yet.
		File out = new File(((android.net.Uri) asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		// The result carries no data, so the app has to read the picture from the file it named.
		shadowOf(info).receiveResult(asked, Activity.RESULT_OK, null);
		Harness.waitFor(() -> Harness.server.files.get("/userImage/13800000001.png") != seedHead);
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.userHead)).getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(5, 5));
		// Downloading the head from the URL built from `getImageHeadUrl` and the user's image path
		// must return exactly the uploaded bytes.
		try (InputStream in = new URL(com.lannofen.ProtocalData.getImageHeadUrl() + dataFactory.dataUser.getImageUrl()).openStream()) {
			assertArrayEquals(Harness.server.files.get("/userImage/13800000001.png"), in.readAllBytes());
		}

		Harness.tap(info, R.id.user_password);
		// Only the started intent is checked; the password screen is not built.
		assertEquals(act_ModifiyAndFindPassword.class.getName(), Harness.nextIntent().getComponent().getClassName());
	}

	@Test
	public void addDeviceTypedNumberIsBoundAndListed() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		Harness.tap(main, R.id.m_btnMine);
		Harness.tap(main, R.id.mine_head_logined);
		// The controller is kept so user info can be resumed after adding a device.
		ActivityController<? extends Activity> infoCtrl = open();
		Harness.waitFor(() -> dataFactory.data_device != null);
		Harness.tap(infoCtrl.get(), R.id.btn_add_device);
		Activity add = open().get();
		assertEquals(act_Mine_Device_Add.class, add.getClass());
		Harness.tap(add, R.id.my_deviceImei);
		input("860000000000004");
		Harness.tap(add, R.id.my_deviceNickName);
		input("新车");
		Harness.tap(add, R.id.btn_add_finish);
		// The add screen finishes only on success, so the server record is read after that.
		Harness.waitFor(add::isFinishing);
		assertEquals("13800000001", rec("devices", "deviceID", "D4").get("phoneNum").getAsString());

		// A resume makes user info fetch the devices again, so the list grows from 2 to 3.
		infoCtrl.pause().resume();
		Harness.waitFor(() -> dataFactory.data_device.size() == 3);
		Harness.tap(infoCtrl.get(), R.id.btn_switch_device);
		Activity sw = open().get();
		assertTrue(Harness.texts(sw).contains("设备编号：860000000000004"));
		assertTrue(Harness.texts(sw).contains("设备别名：新车"));
	}

	@Test
	public void switchRenamesAndMakesAnotherDeviceCurrent() throws Exception {
		Activity main = Harness.login("13800000001", "123456");
		Harness.tap(main, R.id.m_btnMine);
		Harness.tap(main, R.id.mine_head_logined);
		Activity info = Harness.next();
		Harness.waitFor(() -> dataFactory.data_device != null);
		Harness.tap(info, R.id.btn_switch_device);
		Activity sw = Harness.next();
		assertEquals(act_Mine_Device_Switch.class, sw.getClass());
		ListView lv = (ListView) sw.findViewById(R.id.listView_device);

		// Row 1 is the second device; `row` lays the list out first so that its child views exist.
		Harness.tap(row(lv, 1).findViewById(R.id.edit_device_name));
		input("爸爸的车");
		Harness.waitFor(() -> Harness.texts(sw).contains("设备别名：爸爸的车"));
		assertEquals("爸爸的车", rec("devices", "deviceID", "D2").get("deviceNickName").getAsString());

		Harness.tap(row(lv, 1).findViewById(R.id.device_changearea));
		// Switching asks for confirmation first; nothing changes until the positive button is
		// tapped.
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		// A switch is complete only once the current car and the yearly test data both belong to
		// C2.
		Harness.waitFor(() -> "C2".equals(dataFactory.dataCar.getCarID()) && !dataFactory.dataYearDriverTests.isEmpty()
				&& "C2".equals(dataFactory.dataYearDriverTests.get(0).getCarID()));
		// The server records D2 as the user's current device.
		assertEquals("D2", rec("users", "phoneNum", "13800000001").get("curDevice").getAsString());
		assertEquals("860000000000002", dataFactory.dataCar.getBusinessDeviceNum());
	}

	@Test
	public void switchKeepsUserAndCarWhenTheReloginLacksThemAndEndsOnABadReply() throws Exception {
		Harness.login("13800000001", "123456");
		Activity info = Harness.start(act_MineUserInfo.class);
		Harness.waitFor(() -> dataFactory.data_device != null);
		Harness.tap(info, R.id.btn_switch_device);
		ListView lv = (ListView) Harness.next().findViewById(R.id.listView_device);
		// endpoint, its reply, the last toast, the car: a re-login without user and car, broken replies
		Object[][] cases = { { 1, "{\"stateCode\":129,\"stateMsg\":\"\",\"data\":{}}", "数据刷新成功，请继续使用", "C1" },
				{ 1, "<html>busy</html>", "设备切换成功，正在为您刷新当前设备信息", "C1" },
				{ 59, "<html>busy</html>", "设备切换成功，正在为您刷新当前设备信息", "C2" } };
		for (Object[] c : cases) {
			// Clearing first keeps one case's broken reply from leaking into the next.
			Harness.server.answers.clear();
			Harness.server.answers.put((Integer) c[0], (String) c[1]);
			Harness.tap(row(lv, 1).findViewById(R.id.device_changearea));
			Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
			// Each case ends when no dialog is left on top.
			Harness.waitFor(() -> Harness.dialog() == null);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertEquals(c[3], dataFactory.dataCar.getCarID());
			// In every case the logged-in user is kept.
			assertEquals("13800000001", dataFactory.dataUser.getPhoneNum());
		}
	}

	@Test
	public void nicknameRefusedByItsChecksOrAnExpiredLogin() throws Exception {
		Harness.login("13800000001", "123456");
		Activity info = Harness.start(act_MineUserInfo.class);
		// An empty nickname and one that starts with a space are each refused with their own
		// message.
		for (String bad : new String[] { "", " 王五" }) {
			Harness.tap(info, R.id.user_nickname);
			input(bad);
			assertEquals(bad.isEmpty() ? "请输入用户昵称！" : "用户昵称首字不能为空格！", Harness.dialogTexts().get(1));
		}
		// Changing the stored token makes the next save answer as an expired login, so the
		// nickname stays as it was both on the server and in the app.
		rec("users", "phoneNum", "13800000001").addProperty("token", "other");
		Harness.tap(info, R.id.user_nickname);
		input("王五");
		Harness.waitFor(() -> Harness.dialogTexts().contains("去登录"));
		assertEquals("张三", rec("users", "phoneNum", "13800000001").get("nickName").getAsString());
		assertEquals("张三", dataFactory.dataUser.getNickName());
		// a reply that is no JSON is not taken for a success
		Harness.server.answers.put(3, "<html>busy</html>");
		Harness.tap(info, R.id.user_nickname);
		input("王五");
		Harness.waitFor(() -> Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
	}

	@Test
	public void cameraPhotoIsCroppedThenUploaded() throws Exception {
		Harness.login("13800000001", "123456");
		Activity info = Harness.start(act_MineUserInfo.class);
		byte[] seedHead = Harness.server.files.get("/userImage/13800000001.png");
		Harness.tap(info, R.id.userHead);
		// Item 0 of the head dialog is the camera choice.
		shadowOf((AlertDialog) Harness.dialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera result alone is not uploaded; it starts a crop, whose intent is checked next.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		// The crop result carries its bitmap in the "data" extra, and the app keeps that same
		// object as its head image.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", b));
		Harness.waitFor(() -> Harness.server.files.get("/userImage/13800000001.png") != seedHead);
		assertSame(b, dataFactory.img_user_head);
		// an upload answered with a reply that is no JSON is not taken for a success
		Harness.server.answers.put(2, "<html>busy</html>");
		Harness.tap(info, R.id.userHead);
		shadowOf((AlertDialog) Harness.dialog()).clickOnItem(0);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", b));
		Harness.waitFor(() -> Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
	}

	@Test
	public void deviceCountLimitsAddingAndSwitching() throws Exception {
		// Giving device D4 to this user before login makes three devices, which is the limit the
		// add button refuses at.
		rec("devices", "deviceID", "D4").addProperty("phoneNum", "13800000001");
		Harness.login("13800000001", "123456");
		Activity info = Harness.start(act_MineUserInfo.class);
		Harness.waitFor(() -> dataFactory.data_device != null && dataFactory.data_device.size() == 3);
		Harness.tap(info, R.id.btn_add_device);
		assertEquals("当前设备数已经达到上限（3台），无法继续添加！", ShadowToast.getTextOfLatestToast());
		Harness.tap(info, R.id.btn_switch_device);
		Activity sw = Harness.next();
		// Row 0 is the current device, so tapping its icon only shows a toast and opens no
		// confirmation dialog.
		Harness.tap(row((ListView) sw.findViewById(R.id.listView_device), 0).findViewById(R.id.cur_device_icon));
		assertEquals("已经是当前设备，无需切换！", ShadowToast.getTextOfLatestToast());
		assertNull(Harness.dialog());

		// The second user has one device, so switching is refused with a toast and no screen is
		// started.
		Harness.login("13800000002", "654321");
		info = Harness.start(act_MineUserInfo.class);
		Harness.waitFor(() -> dataFactory.data_device.size() == 1);
		Harness.tap(info, R.id.btn_switch_device);
		assertEquals("当前没有更多设备，请先添加设备后再切换！", ShadowToast.getTextOfLatestToast());
		assertNull(Harness.nextIntent());
	}

	@Test
	public void addDeviceRefusesABadNumberAndShowsTheServersRefusal() throws Exception {
		Harness.login("13800000001", "123456");
		Activity add = Harness.start(act_Mine_Device_Add.class);
		Harness.tap(add, R.id.my_deviceImei);
		// A number with dashes is refused locally with a message dialog, before anything is sent.
		input("8600-0004");
		Harness.tap(add, R.id.btn_add_finish);
		assertEquals("不正确的设备编号", Harness.dialogTexts().get(1));
		Harness.tap(add, R.id.my_deviceImei);
		// This number is already bound to the other user: the server's refusal text is shown, the
		// add screen stays open and D3 keeps its owner.
		input("860000000000003");
		Harness.tap(add, R.id.btn_add_finish);
		Harness.waitFor(() -> Harness.dialogTexts().contains("该设备已被绑定"));
		assertFalse(add.isFinishing());
		assertEquals("13800000002", rec("devices", "deviceID", "D3").get("phoneNum").getAsString());
		// a reply that is no JSON
		Harness.server.answers.put(55, "<html>busy</html>");
		Harness.tap(add, R.id.btn_add_finish);
		Harness.waitFor(() -> Harness.dialogTexts().contains("网络连接超时或网络错误，请检查您的网络后重试"));
		assertTrue(Harness.loaded(add));
	}

	@Test
	public void headPickerOffersTheAlbumAndACancelKeepsTheHead() throws Exception {
		Harness.login("13800000001", "123456");
		Bitmap head = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// A known head bitmap is preset, so a cancel can be checked by object identity.
		dataFactory.img_user_head = head;
		Activity info = Harness.start(act_MineUserInfo.class);
		// Drains the activities already started for a result, so the next one read is the album
		// intent.
		while (shadowOf(info).getNextStartedActivityForResult() != null)
			; // the main screen the login opened
		byte[] seedHead = Harness.server.files.get("/userImage/13800000001.png");
		Harness.tap(info, R.id.userHead);
		shadowOf((AlertDialog) Harness.dialog()).clickOnItem(1);
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
		// A cancelled album result starts nothing and changes nothing.
		shadowOf(info).receiveResult(album, Activity.RESULT_CANCELED, null);
		Harness.tap(info, R.id.userHead);
		shadowOf((AlertDialog) Harness.dialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		// A cancelled camera result starts no crop, which the next line checks.
		shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(info).getNextStartedActivityForResult());
		Harness.settle();
		// The head is unchanged in memory, in the view and on the server after both cancels.
		assertSame(head, dataFactory.img_user_head);
		assertSame(head, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.userHead)).getDrawable()).getBitmap());
		assertSame(seedHead, Harness.server.files.get("/userImage/13800000001.png"));
	}

	/** The stand-in's stored record of table whose k is v. */
	static JsonObject rec(String table, String k, String v) {
		for (JsonElement e : Harness.server.db.getAsJsonArray(table))
			if (e.getAsJsonObject().get(k).getAsString().equals(v))
				return e.getAsJsonObject();
		return null;
	}

	/** Starts the screen the app opened and keeps its controller. */
	static ActivityController<? extends Activity> open() throws Exception {
		// A one-element array lets the wait's lambda hand the intent out.
		Intent[] i = new Intent[1];
		// Waits until the app has started some screen, since it may do so only after a reply.
		Harness.waitFor(() -> (i[0] = Harness.nextIntent()) != null);
		// Builds the activity class the intent names, with that intent, and runs `setup`. The
		// caller gets the controller so that it can pause and resume that screen.
		return Robolectric.buildActivity(Class.forName(i[0].getComponent().getClassName()).asSubclass(Activity.class), i[0]).setup();
	}

	/** A user's tap on row i of a list. */
	static void pick(ListView lv, int i) {
		// Moves the app's clock on by a second before each tap, so taps in a row are a second
		// apart as the app sees them.
		android.os.SystemClock.sleep(1000);
		// The clicked view, position and id are passed as a real tap would give them, after `row`
		// has laid the list out.
		lv.performItemClick(row(lv, i), i, lv.getItemIdAtPosition(i));
		// Lets the tap's work and any reply it triggers run before the caller goes on.
		Harness.settle();
	}

	/** Row i of a list, laid out as on screen. */
	static View row(ListView lv, int i) {
		// An exact 480 by 2000 measure and layout makes the list create its row views, which have
		// none until laid out.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		// Child views are indexed from the first visible row. A row below the 2000-pixel height
		// has no child, so the result is null.
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}
}
