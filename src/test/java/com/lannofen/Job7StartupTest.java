/*
 * Robolectric tests of app launch. A saved token that the server knows logs in again and loads the
 * driving history before main. An unknown token offers login and empties the stored value. A
 * different server version offers an update that can be declined. Unreadable replies at start
 * still lead on to the welcome or main screen. saveToken marks the guide as seen and stores the
 * token that the launch reads.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.lannofen.activity.R;
import com.lannofen.activity.act_Login;
import com.lannofen.activity.act_Main;
import com.lannofen.activity.act_Welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Job7StartupTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
	}

	/** The guide was seen before and the token below is saved, as after a login. */
	private static SharedPreferences saveToken(String token) {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("fristRun", 0).edit().putBoolean("fristRun", false).commit();
		SharedPreferences sp = c.getSharedPreferences("token", 0);
		sp.edit().putString("token", token).commit();
		return sp;
	}

	@Test
	public void savedTokenLogsInAgainAndLoadsDrivingHistoryBeforeMain() throws Exception {
		// User 13800000001 gets the token T7 on the server, so the token saved below matches it.
		for (JsonElement u : Harness.server.db.getAsJsonArray("users"))
			if (u.getAsJsonObject().get("phoneNum").getAsString().equals("13800000001"))
				u.getAsJsonObject().addProperty("token", "T7");
		saveToken("T7");
		// These are reset first, so the checks below can only pass through this relaunch.
		dataFactory.isLogin = false;
		dataFactory.dataYearDriverTests = null;

		assertEquals(act_Main.class, Harness.launchApp().getClass());
		assertTrue(dataFactory.isLogin);
		assertEquals("13800000001", dataFactory.dataUser.getPhoneNum());
		assertFalse(dataFactory.dataYearDriverTests.isEmpty());
	}

	@Test
	public void expiredTokenOffersLoginAndClearsIt() throws Exception {
		// This test sets the token "stale" on no server user.
		SharedPreferences sp = saveToken("stale");
		Harness.launchApp();
		assertTrue(Harness.dialogTexts().contains("您的登录信息已过期，或者您的帐号在其他设备上登录，请重新登录。"));
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		assertEquals(act_Login.class, Harness.next().getClass());
		// The stored value must be the empty string, not removed, because with the null default a
		// removed key would read as null.
		assertEquals("", sp.getString("token", null));
	}

	@Test
	public void otherVersionOffersUpdateAndCancelGoesOn() throws Exception {
		// Setting the server version to "2.0" must bring up the update question at launch.
		Harness.server.db.addProperty("version", "2.0");
		Harness.launchApp();
		assertTrue(Harness.dialogTexts().contains("检测到e安星有新的版本，是否更新？"));
		// Declining the update lets the launch continue to the welcome screen.
		Harness.tap(Harness.dialog().findViewById(R.id.negativeButton));
		assertEquals(act_Welcome.class, Harness.next().getClass());
	}

	@Test
	public void unreadableAnswersAtStartStillLeadOn() throws Exception {
		// The key-44 reply stays in the map, so the second launch below also sees it.
		Harness.server.answers.put(44, "<html>busy</html>");
		assertEquals(act_Welcome.class, Harness.launchApp().getClass());
		saveToken("T7");
		Harness.server.answers.put(1, "<html>busy</html>");
		assertEquals(act_Main.class, Harness.launchApp().getClass());
		// The test searches every dialog shown, not only the current one, so the network message
		// counts even if a later dialog replaced it.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> Harness.texts(d.getWindow().getDecorView())
				.contains("网络连接超时或网络错误，请检查您的网络后重试")));
	}
}
