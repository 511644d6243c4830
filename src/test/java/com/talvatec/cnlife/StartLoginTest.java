/*
 * Drives the app from WelcomActivity through its login screen under Robolectric, against a stub
 * server reached through StubClient. Each test registers a fresh member, launches the welcome
 * screen, and either logs in through the form or checks what the form refuses. Outcomes are read
 * from the activity started next, the last toast and the values SPUtils keeps. The
 * remember-password test depends on SPUtils state lasting across launches within one test, and
 * resets only the login flag between them.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start, log in and remember the password, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

	/** A new member of the stub server, with the default password 123456. */
	static String newMember(String name) throws Exception {
		// %08d pads with zeros, so the number always has 11 digits: a clock value whose remainder
		// is 42 gives 13900000042.
		String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		StubClient.register(mobile, name);
		return mobile;
	}

	static Activity launch() {
		// The tests tell logged-in from logged-out by the type of the screen AppHarness.launch
		// returns.
		return AppHarness.launch(new Intent(AppHarness.app(), WelcomActivity.class));
	}

	/** From the login screen: types the member and password, ticks or not, and logs in. */
	static Activity logIn(Activity login, String mobile, String psw, boolean remember) {
		((EditText) login.findViewById(R.id.et_username)).setText(mobile);
		((EditText) login.findViewById(R.id.et_psw)).setText(psw);
		((CheckBox) login.findViewById(R.id.cb_rememberpsw)).setChecked(remember);
		// AppHarness.next returns the activity this click started, so callers can assert on its
		// type.
		login.findViewById(R.id.bt_logint).performClick();
		return AppHarness.next(login);
	}

	@Test
	public void startLoggedOutOpensLoginThenLoggedInOpensHomeWithGarden() throws Exception {
		// With no login stored, the launch lands on LoginActivity.
		Activity login = launch();
		assertTrue(login instanceof LoginActivity);
		String mobile = newMember("起始");
		// Logs in directly on the stub with the MD5 hex of the password to get a token, then sets
		// the member's garden, so the home screen has a garden to show.
		String token = StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd", MD5.hex_md5("123456"))
				.get("token").getAsString();
		StubClient.post("/yqfw/changeGarden.do", "token", token, "gardencode", "YQ001");
		assertTrue(logIn(login, mobile, "123456", true) instanceof MainActivity);

		// The login remembered in SPUtils sends this second launch straight to MainActivity,
		// showing the garden the stub returns for the code set above.
		Activity again = launch();
		assertTrue(again instanceof MainActivity);
		assertEquals("高新科技园", ((TextView) again.findViewById(R.id.tv_garden_name)).getText().toString());
	}

	@Test
	public void logInStoresTheMemberAndOpensHome() throws Exception {
		String mobile = newMember("登录者");
		Activity home = logIn(launch(), mobile, "123456", false);
		assertTrue(home instanceof MainActivity);
		// After a successful login, SPUtils holds the login flag, the registered name, a token and
		// a member id.
		assertTrue(SPUtils.getIsLogin());
		assertEquals("登录者", SPUtils.getName());
		assertTrue(SPUtils.getTK().length() > 0);
		assertTrue(SPUtils.getMemId().length() > 0);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		String mobile = newMember("错密码");
		Activity login = launch();
		((EditText) login.findViewById(R.id.et_username)).setText(mobile);
		((EditText) login.findViewById(R.id.et_psw)).setText("654321");
		login.findViewById(R.id.bt_logint).performClick();
		// The login request is asynchronous, so the test waits for the stub's message in a toast
		// before checking that no screen opened and no login was stored.
		AppHarness.waitFor(() -> "密码错误".equals(AppHarness.lastToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!SPUtils.getIsLogin());
	}

	@Test
	public void emptyUserNameIsRefusedAndNothingIsSent() {
		Activity login = launch();
		((EditText) login.findViewById(R.id.et_username)).setText("");
		((EditText) login.findViewById(R.id.et_psw)).setText("123456");
		login.findViewById(R.id.bt_logint).performClick();
		// The empty-name check runs before any request, so the toast is already there without
		// waiting.
		assertEquals("用户名不能为空！", AppHarness.lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordIsFilledInAndAForgottenOneIsNot() throws Exception {
		String mobile = newMember("记密码");
		logIn(launch(), mobile, "123456", true);
		// Clearing only the login flag brings back the login screen while the remembered password
		// stays stored.
		SPUtils.setIsLogin(false);
		Activity login = launch();
		assertEquals("123456", ((EditText) login.findViewById(R.id.et_psw)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.cb_rememberpsw)).isChecked());

		// Logging in again with the box unticked must drop the stored password, so the next login
		// screen's field is empty.
		logIn(login, mobile, "123456", false);
		SPUtils.setIsLogin(false);
		login = launch();
		assertEquals("", ((EditText) login.findViewById(R.id.et_psw)).getText().toString());
	}
}
