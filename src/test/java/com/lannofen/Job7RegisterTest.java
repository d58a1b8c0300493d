/*
 * Robolectric tests of registration. Valid input must show success, lead to a login screen with
 * the new phone already typed in, and let that account log in. Each invalid field or server
 * refusal must show its own message without leaving the screen. The register helper fills all four
 * fields and taps the button, so every case sets every field.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lannofen.activity.R;
import com.lannofen.activity.act_Login;
import com.lannofen.activity.act_Main;
import com.lannofen.activity.act_Register;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Job7RegisterTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
	}

	private static void register(Activity a, String phone, String pw, String pw2, String device) {
		Harness.type(a, R.id.reg_phoneNumber, phone);
		Harness.type(a, R.id.reg_password, pw);
		Harness.type(a, R.id.reg_confirmpassword, pw2);
		Harness.type(a, R.id.reg_deviceImei, device);
		Harness.tap(a, R.id.btn_register);
	}

	@Test
	public void registerOffersLoginAndTheNewAccountLogsIn() throws Exception {
		Activity a = Harness.start(act_Register.class);
		// The refusal cases below use 13800000002 as an existing phone and 860000000000009 as an
		// unknown device, while this phone and device pair must be accepted.
		register(a, "13900000007", "abc123", "abc123", "860000000000004");
		Harness.waitFor(() -> Harness.dialogTexts().contains("注册成功"));
		assertEquals("", Harness.server.queries.get(6)); // the password went in the body
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		Activity login = Harness.next();
		assertEquals(act_Login.class, login.getClass());
		// The login screen must open with the phone just registered already in its phone field.
		assertEquals("13900000007", ((EditText) login.findViewById(R.id.log_phoneNumber)).getText().toString());
		assertEquals(act_Main.class, Harness.login("13900000007", "abc123").getClass());
	}

	@Test
	public void fieldChecksAndBackendRefusalsShowTheirMessages() throws Exception {
		Activity a = Harness.start(act_Register.class);
		// Each row changes one value from the valid set. The 7-digit phone "1380000" expects the
		// enter-phone message, not the invalid-number one. "abc12" has 5 characters, one under the
		// minimum of 6.
		String[][] cases = { { "1380000", "abc123", "abc123", "860000000000004", "请输入手机号码" },
				{ "13900000007", "abc123", "abc124", "860000000000004", "两次输入密码不匹配" },
				{ "13900000007", "", "", "860000000000004", "请输入密码" },
				{ "13900000007", "abc12", "abc12", "860000000000004", "密码最小长度为6位" },
				{ "13900000007", "abc123", "abc123", "", "请输入IMEI号码" },
				{ "13900000007", "abc123", "abc123", "8600-0004", "非法的IMEI号码" },
				{ "13800000002", "abc123", "abc123", "860000000000004", "该手机号已注册" },
				{ "13900000007", "abc123", "abc123", "860000000000009", "设备号不存在" } };
		for (String[] c : cases) {
			register(a, c[0], c[1], c[2], c[3]);
			Harness.waitFor(() -> Harness.dialogTexts().contains(c[4]));
		}
		// None of the eight cases may start another screen.
		assertTrue(Harness.nextIntent() == null);
	}
}
