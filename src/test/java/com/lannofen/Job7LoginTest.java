package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannofen.activity.R;
import com.lannofen.activity.act_Login;
import com.lannofen.activity.act_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Job7LoginTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
	}

	@Test
	public void loginLoadsDrivingHistoryOpensMainAndSavesToken() throws Exception {
		dataFactory.dataYearDriverTests = null;
		Activity main = Harness.login("13800000001", "123456");
		assertEquals(act_Main.class, main.getClass());
		assertFalse(dataFactory.dataYearDriverTests.isEmpty());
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
		for (String[] c : cases) {
			Harness.type(a, R.id.log_phoneNumber, c[0]);
			Harness.type(a, R.id.log_password, c[1]);
			Harness.tap(a, R.id.btn_login);
			Harness.waitFor(() -> Harness.dialogTexts().contains(c[2]));
		}
		assertTrue(Harness.nextIntent() == null);
	}
}
