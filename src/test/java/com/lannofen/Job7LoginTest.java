/*
 * Robolectric tests of the login screen: a correct phone and password must reach the main screen,
 * refill the driving-history list and store the server's token. Bad fields, a wrong password, or
 * unreadable and refused follow-up replies must each show their message and open no screen. Each
 * test first calls Harness.server(). The failure tests drive one screen instance through all of
 * their cases.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lannofen.activity.R;
import com.lannofen.activity.act_Login;
import com.lannofen.activity.act_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Job7LoginTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
	}

	@Test
	public void loginLoadsDrivingHistoryOpensMainAndSavesToken() throws Exception {
		// The list is cleared first, so the non-empty check below can only pass if this login
		// fills it again.
		dataFactory.dataYearDriverTests = null;
		Activity main = Harness.login("13800000001", "123456");
		assertEquals(act_Main.class, main.getClass());
		assertEquals("", Harness.server.queries.get(0)); // the password went in the body
		assertFalse(dataFactory.dataYearDriverTests.isEmpty());
		// The token the server stored for its first user must match what the main screen reads
		// under "token" in the "token" preferences.
		String token = Harness.server.db.getAsJsonArray("users").get(0).getAsJsonObject()
				.get("token").getAsString();
		assertEquals(token, main.getSharedPreferences("token", 0).getString("token", ""));
	}

	@Test
	public void fieldChecksAndWrongPasswordShowTheirMessages() throws Exception {
		Activity a = Harness.start(act_Login.class);
		String[][] cases = { { "", "123456", "请输入您的手机号" },
				{ "12345678901", "123456", "非法的手机号码" },
				{ "13800000001", "", "请输入密码" },
				{ "13800000001", "000000", "手机号或密码错误" } };
		// Every case types both fields again, so no value carries over from the case before, and
		// the test waits for the expected message instead of asserting at once.
		for (String[] c : cases) {
			Harness.type(a, R.id.log_phoneNumber, c[0]);
			Harness.type(a, R.id.log_password, c[1]);
			Harness.tap(a, R.id.btn_login);
			Harness.waitFor(() -> Harness.dialogTexts().contains(c[2]));
		}
		assertTrue(Harness.nextIntent() == null);
	}

	@Test
	public void aFailedHistoryLoadIsShownAndEndsTheSpinnerAlsoForAnAccountWithoutCar() throws Exception {
		Activity a = Harness.start(act_Login.class);
		// The field is read once, before any tap, so every wait below polls this same dialog
		// instance.
		Dialog loading = ReflectionHelpers.getField(a, "loadingDialog");
		Harness.type(a, R.id.log_phoneNumber, "13800000001");
		Harness.type(a, R.id.log_password, "123456");
		String noCar = "{\"stateCode\":100,\"stateMsg\":\"登录成功\",\"data\":{\"user\":{\"token\":\"t\"}}}";
		String[][] cases = { { null, "{\"stateCode\":101,\"stateMsg\":\"服务器忙\"}", "服务器忙" },
				{ null, "<html>busy</html>", null },
				{ noCar, "{\"stateCode\":101,\"stateMsg\":\"没有车辆\"}", "没有车辆" } };
		// The loop removes no canned answer, so answers stay in the map from case to case. Only
		// the final case puts the key-0 reply, so the first two cases keep the server's normal
		// reply under that key.
		for (String[] c : cases) {
			if (c[0] != null)
				Harness.server.answers.put(0, c[0]);
			Harness.server.answers.put(59, c[1]);
			Harness.tap(a, R.id.btn_login);
			// A null expected message, as for the HTML body, only requires that the spinner has
			// closed.
			Harness.waitFor(() -> !loading.isShowing() && (c[2] == null || Harness.dialogTexts().contains(c[2])));
		}
		assertTrue(Harness.nextIntent() == null);
	}
}
