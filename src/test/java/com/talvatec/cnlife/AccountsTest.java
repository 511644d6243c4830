/*
 * Robolectric tests that drive registration, password reset and the log-in prompt through the real
 * screens against the stub server. The helpers type a mobile number, press the SMS-code button,
 * wait for the success toast and then read the code back from the stub's SMS outbox. open follows
 * a click to the activity it starts. Each test checks the toast on screen and then the server's
 * state, often by logging in directly through StubClient.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, forgot password and the please-log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/** A mobile no member has. */
	private static String freshMobile() {
		// Gives "138" plus the last eight digits of a microsecond clock, zero-padded to 11 digits:
		// nanoTime 5,000,123,456,000 becomes 5,000,123,456 µs, then 123,456 after the modulo, then
		// "13800123456".
		return "138" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	/** Clicks 获取验证码 and waits for the server's reply; the code the SMS outbox got. */
	private static String getCode(Activity a, String mobile, int phoneId) throws Exception {
		type(a, phoneId, mobile);
		a.findViewById(R.id.bt_code).performClick();
		// The code is read only after the success toast appears, so the stub has stored it before
		// smsCode asks for it.
		AppHarness.waitFor(() -> "获取成功,注意查收短信".equals(AppHarness.lastToast()));
		return StubClient.smsCode(mobile);
	}

	/** Clicks the view and returns the screen it opens. */
	private static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		// AppHarness.next waits for the started Intent and starts that activity, so the returned
		// screen is fully set up.
		return AppHarness.next(a);
	}

	@Test
	public void registerWithTheSmsCodeOpensHomeAndTheDefaultPasswordLogsIn() throws Exception {
		Activity regist = open(StartLoginTest.launch(), R.id.tv_regist);
		// Seven digits fail the format check. The toast appears, and the button staying clickable
		// shows that no countdown was started.
		type(regist, R.id.et_username, "1381234");
		regist.findViewById(R.id.bt_code).performClick();
		assertEquals("手机号码格式不对", AppHarness.lastToast());
		assertTrue(regist.findViewById(R.id.bt_code).isClickable());

		String mobile = freshMobile();
		type(regist, R.id.et_relname, "新会员");
		// On the register screen the phone number goes in et_username, so that field is passed to
		// getCode.
		type(regist, R.id.et_code, getCode(regist, mobile, R.id.et_username));
		assertTrue(open(regist, R.id.bt_logint) instanceof MainActivity);
		assertEquals("注册成功！", AppHarness.lastToast());

		// A fresh login with the default password "123456" proves that the account exists and that
		// registering saved the real name.
		Activity home = AppHarness.home(mobile);
		assertTrue(home instanceof MainActivity);
		assertEquals("新会员", SPUtils.getName());
	}

	@Test
	public void registerWithAWrongCodeShowsTheServersMessageAndMakesNoMember() throws Exception {
		String mobile = freshMobile();
		Activity regist = open(StartLoginTest.launch(), R.id.tv_regist);
		type(regist, R.id.et_relname, "错码");
		String code = getCode(regist, mobile, R.id.et_username);
		// Picks a six-digit code that is sure to differ from the one the stub sent.
		type(regist, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		regist.findViewById(R.id.bt_logint).performClick();
		AppHarness.waitFor(() -> "验证码错误".equals(AppHarness.lastToast()));
		// After the refusal no screen was started.
		assertNull(shadowOf(regist).getNextStartedActivity());
		// A direct login attempt then shows that the wrong code created no member.
		assertEquals("该手机号未注册", StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd",
				MD5.hex_md5("123456")).get("msg").getAsString());
	}

	@Test
	public void forgotPasswordSetsANewOneThatLogsInAndTheOldOneNoLonger() throws Exception {
		String mobile = StartLoginTest.newMember("忘密码");
		// The member is placed in garden YQ001 so that the home screen reached after the reset
		// shows that garden's name.
		StubClient.post("/yqfw/changeGarden.do", "token", AppHarness.token(mobile), "gardencode", "YQ001");
		Activity forget = open(StartLoginTest.launch(), R.id.tv_forget_psw);
		type(forget, R.id.et_code, getCode(forget, mobile, R.id.et_phone));
		Activity next = open(forget, R.id.bt_next);
		// The reset screen receives the verified mobile from the previous screen.
		assertEquals(mobile, ((TextView) next.findViewById(R.id.et_username)).getText().toString());

		type(next, R.id.et_psw, "abc111");
		type(next, R.id.et_psw2, "abc222");
		next.findViewById(R.id.bt_commit).performClick();
		// The two passwords differ, so the form is refused on the screen before any request is
		// sent.
		assertEquals("两次输入密码不一致", AppHarness.lastToast());
		type(next, R.id.et_psw2, "abc111");
		Activity home = open(next, R.id.bt_commit);
		assertTrue(home instanceof MainActivity);
		assertEquals("高新科技园", ((TextView) home.findViewById(R.id.tv_garden_name)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_buttons);
		// Draws grid position 5 from the adapter and checks that its icon is visible once a garden
		// member is logged in.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(5, null, grid).findViewById(R.id.iv_button).getVisibility());

		// Clearing the login flag makes the launcher show the login screen again instead of home.
		SPUtils.setIsLogin(false);
		Activity login = StartLoginTest.launch();
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_psw, "123456");
		login.findViewById(R.id.bt_logint).performClick();
		// The old default password is now refused, and the next line shows that the new one logs
		// in.
		AppHarness.waitFor(() -> "密码错误".equals(AppHarness.lastToast()));
		assertTrue(StartLoginTest.logIn(login, mobile, "abc111", false) instanceof MainActivity);
	}

	@Test
	public void forgotPasswordRefusesAnUnknownMobileAndAWrongCode() throws Exception {
		Activity forget = AppHarness.start(new Intent(AppHarness.app(), Forget_psw_Activity.class));
		type(forget, R.id.et_phone, freshMobile());
		forget.findViewById(R.id.bt_code).performClick();
		AppHarness.waitFor(() -> "该手机号未注册".equals(AppHarness.lastToast()));
		// After the unknown-mobile refusal the code button is enabled again, so the member can
		// retry.
		assertTrue(forget.findViewById(R.id.bt_code).isEnabled());

		String mobile = StartLoginTest.newMember("错码忘");
		String code = getCode(forget, mobile, R.id.et_phone);
		type(forget, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		forget.findViewById(R.id.bt_next).performClick();
		AppHarness.waitFor(() -> "验证码错误".equals(AppHarness.lastToast()));
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	@Test
	public void loggedOutGardenTileOpensPleaseLogInWhoseButtonsOpenLoginAndRegister() {
		Activity login = StartLoginTest.launch();
		assertTrue(login instanceof LoginActivity);
		Activity home = AppHarness.start(new Intent(login, MainActivity.class));
		// While logged out, the circle tile opens the log-in prompt instead of the circles.
		Activity warn = open(home, R.id.ivFriend);
		assertTrue(warn instanceof LoginWarnActivity);
		assertTrue(open(warn, R.id.iv_login) instanceof LoginActivity);
		// The news tile also leads to a screen whose iv_regist opens registration.
		assertTrue(open(open(home, R.id.iv_news), R.id.iv_regist) instanceof RegistActivity);
	}
}
