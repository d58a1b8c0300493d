/*
 * Robolectric tests of the password-reset screen opened from login. A phone number gets a code
 * from the server, and a wrong code is refused. The right code allows a new password, which then
 * logs in. Empty, invalid or unregistered numbers show their messages, and the countdown stops
 * when the screen is destroyed. openFromLogin is the shared entry: it taps the forgot-password
 * button and checks which screen opened.
 */
package com.lannofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannofen.activity.R;
import com.lannofen.activity.act_Login;
import com.lannofen.activity.act_Main;
import com.lannofen.activity.act_ModifiyAndFindPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Job7PasswordTest {

	@Before
	public void setUp() throws Exception {
		Harness.server();
	}

	private static Activity openFromLogin() throws Exception {
		Harness.tap(Harness.start(act_Login.class), R.id.btn_forgetpassword);
		Activity a = Harness.next();
		assertEquals(act_ModifiyAndFindPassword.class, a.getClass());
		return a;
	}

	@Test
	public void securityCodeSetsNewPasswordThatLogsIn() throws Exception {
		Activity a = openFromLogin();
		Harness.type(a, R.id.enter_phonenumber, "13800000002");
		Harness.tap(a, R.id.btn_sendrequest);
		// The test goes on only once the server has recorded a code and the code-entry layout is
		// shown.
		Harness.waitFor(() -> Harness.server.lastCode != null
				&& a.findViewById(R.id.layout_confrimcode).isShown());
		String code = Harness.server.lastCode;

		// This picks a code that cannot match: "111111" if the real code is "000000", otherwise
		// "000000". For example, a real code of "482913" gives "000000".
		Harness.type(a, R.id.enter_authcode, code.equals("000000") ? "111111" : "000000");
		Harness.tap(a, R.id.btn_confirm);
		// There is no waitFor here, so the refusal must already be shown when the tap returns.
		assertTrue(Harness.dialogTexts().contains("您输入的验证码不匹配，请查证后再输入!"));

		Harness.type(a, R.id.enter_authcode, code);
		Harness.tap(a, R.id.btn_confirm);
		Harness.type(a, R.id.enter_newpassword, "newpass1");
		Harness.tap(a, R.id.btn_modeifypassword);
		Harness.waitFor(() -> Harness.dialogTexts().contains("密码修改成功"));
		assertEquals("", Harness.server.queries.get(4)); // the password and code went in the body
		Harness.tap(Harness.dialog().findViewById(R.id.positiveButton));
		// Confirming the success dialog must finish the reset screen before the new password is
		// tried.
		assertTrue(a.isFinishing());

		assertEquals(act_Main.class, Harness.login("13800000002", "newpass1").getClass());
	}

	@Test
	public void phoneChecksAndUnregisteredPhoneShowTheirMessages() throws Exception {
		Activity a = openFromLogin();
		String[][] cases = { { "", "请输入手机号！" }, { "2380000000", "非法的手机号码" },
				{ "13900000008", "该手机号未注册" } };
		// All three cases reuse one screen, and each retypes the phone field before tapping send.
		for (String[] c : cases) {
			Harness.type(a, R.id.enter_phonenumber, c[0]);
			Harness.tap(a, R.id.btn_sendrequest);
			Harness.waitFor(() -> Harness.dialogTexts().contains(c[1]));
		}
	}

	@Test
	public void countdownStopsWithTheScreen() throws Exception {
		// The type is set statically before the screen is built, because here the screen is
		// created directly and not from login.
		act_ModifiyAndFindPassword.setPasswrodType(1);
		ActivityController<act_ModifiyAndFindPassword> c = Robolectric.buildActivity(act_ModifiyAndFindPassword.class).setup();
		c.pause().stop().destroy();
		assertFalse(Harness.ticking(c.get()));
	}
}
