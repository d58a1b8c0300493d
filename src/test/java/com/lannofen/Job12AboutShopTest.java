/*
 * Tests the About screen (phone number, dial intent, share text, function page), the advice form's
 * checks and submission, and the shop goods list with its view count, each starting from a fresh
 * login through Job12UpkeepTest.begin. Screens the app opens are started from the next intent with
 * open(), which can keep a controller to pause and resume.
 */
package com.lannofen;

import static com.lannofen.Harness.*;
import static com.lannofen.Job12UpkeepTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.lannofen.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 12, jobs 5 and 6: about, advice, the goods list. */
@RunWith(RobolectricTestRunner.class)
public class Job12AboutShopTest {

	Activity main;

	@Before
	public void setUp() throws Exception {
		main = begin("13800000001", "123456").get();
	}

	Activity about() throws Exception {
		tap(main, R.id.m_btnMine);
		tap(main, R.id.my_about);
		// The About screen is started from the intent the Mine tab's about row produced.
		return open().get();
	}

	@Test
	public void aboutCallsSharesAndShowsTheFunctionPage() throws Exception {
		Activity a = about();
		assertTrue(texts(a).contains("     400-800-1234"));
		tap(a, R.id.about_call);
		assertEquals("tel:400-800-1234", nextIntent().getData().toString());
		tap(a, R.id.about_share);
		assertEquals("我在用这款行车助手，爱车状况随时掌握：http://download.example/web/download/downloadapp.jsp",
				OnekeyShare.lastShare.get("text"));
		assertEquals("http://download.example/web/download/downloadapp.jsp", OnekeyShare.lastShare.get("url"));
		tap(a, R.id.about_function);
		Activity f = open().get();
		assertEquals("http://www.app-vendor.example/web/cms/showinfo-8.html",
				shadowOf((WebView) f.findViewById(R.id.webView_function)).getLastLoadedUrl());
	}

	@Test
	public void adviceIsCheckedThenSent() throws Exception {
		tap(about(), R.id.about_advise);
		Activity a = open().get();
		JsonArray ideas = server.db.getAsJsonArray("ideas");
		// A text of spaces only counts as empty.
		type(a, R.id.editText_advise, "   ");
		tap(a, R.id.title_btn_right);
		assertTrue(dialogTexts().contains("请输入您要反馈的内容！"));
		type(a, R.id.editText_advise, " 希望增加油价提醒 ");
		type(a, R.id.editText_email, "abc@");
		tap(a, R.id.title_btn_right);
		assertTrue(dialogTexts().contains("无效的邮件地址"));
		type(a, R.id.editText_email, "");
		tap(a, R.id.title_btn_right);
		// Leading and trailing spaces are trimmed before sending, and an empty email is left out
		// of the record instead of being sent as an empty field.
		waitFor(() -> dialogTexts().contains("提交成功"));
		JsonObject o = ideas.get(0).getAsJsonObject();
		assertEquals("希望增加油价提醒", o.get("detail").getAsString());
		assertFalse(o.has("email"));
		tapDialog(R.id.positiveButton);
		type(a, R.id.editText_email, "a@b.cn");
		tap(a, R.id.title_btn_right);
		waitFor(() -> ideas.size() == 2);
		assertEquals("a@b.cn", ideas.get(1).getAsJsonObject().get("email").getAsString());
		server.answers.put(39, "<html>busy</html>");
		tap(a, R.id.title_btn_right);
		// With a busy answer to this numbered request, the loading dialog, read from the private
		// field loadingDialog, must still end up hidden.
		android.app.Dialog loading = ReflectionHelpers.getField(a, "loadingDialog");
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void goodsListShowsTheClassAndCountsAnOpenedItem() throws Exception {
		tap(main, R.id.m_btnshop);
		settle();
		tap(main, R.id.img_shop_recommand_2);
		Activity s = open().get();
		ListView lv = (ListView) s.findViewById(R.id.shop_list);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("高清行车记录仪"));
		// Drains the intents queued so far, so nextIntent returns the one the row tap starts.
		drain();
		tapRow(lv, 0);
		Intent web = nextIntent();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://shop.example/goods/GD3.html", web.getDataString());
		// The third goods record's browseCount rises to 1 after it is opened.
		waitFor(() -> server.db.getAsJsonArray("goods").get(2).getAsJsonObject().get("browseCount").getAsInt() == 1);
	}

	@Test
	public void busyAnswersToTheGoodsListAndAViewCountShowTheError() throws Exception {
		tap(main, R.id.m_btnshop);
		settle();
		tap(main, R.id.img_shop_recommand_2);
		ActivityController<? extends Activity> sc = open();
		ListView lv = (ListView) sc.get().findViewById(R.id.shop_list);
		waitFor(() -> lv.getAdapter() != null);
		drain();
		server.answers.put(63, "<html>busy</html>");
		tapRow(lv, 0);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		server.answers.put(62, "<html>busy</html>");
		// A busy reply to a view count gives one toast. Pausing and resuming reloads the list, and
		// its busy reply gives a second toast while the screen stays loaded.
		sc.pause().resume();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(loaded(sc.get()));
		assertEquals("main error", ShadowToast.getTextOfLatestToast());
	}
}
