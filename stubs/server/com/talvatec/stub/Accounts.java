// Backend stand-in for cnlife (not the real backend): log in, SMS code, register, reset password.
package com.talvatec.stub;

import static com.talvatec.stub.StubServer.fail;

import com.talvatec.stub.State.Member;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Accounts {
	/** MD5 of 123456, the password of a new member (the register screen has none). */
	private static final String DEFAULT_PWD = "e10adc3949ba59abbe56e057f20f883e";
	/** Mobiles whose reset code checkCode accepted: changepwdTo may set their password once. */
	private static final Set<String> verified = new HashSet<>();

	static void add() {
		StubServer.route("/cnlife/web/login", Accounts::login);
		StubServer.route("/cnlife/web/getCode", Accounts::getCode);
		StubServer.route("/cnlife/web/checkCode", Accounts::checkCode);
		StubServer.route("/cnlife/web/reg", Accounts::reg);
		StubServer.route("/cnlife/web/changepwdTo", Accounts::changepwdTo);
	}

	static Object login(Request r) {
		Member m = State.members.get(r.p("mobile"));
		if (m == null) {
			return fail("该手机号未注册");
		}
		if (!m.pwd.equalsIgnoreCase(r.p("pwd", ""))) {
			return fail("密码错误");
		}
		return loggedIn(m, "登录成功");
	}

	static Object getCode(Request r) throws Exception {
		String mobile = r.p("mobile", "");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不对");
		}
		if ("3".equals(r.p("type")) && !State.members.containsKey(mobile)) {
			return fail("该手机号未注册");
		}
		Map<String, Object> o = StubServer.ok("验证码已发送");
		o.put("sessionId", State.sendCode(mobile));
		return o;
	}

	static Object reg(Request r) {
		String mobile = r.p("mobile", ""), name = r.p("memberNm", "");
		if (!mobile.matches("1\\d{10}") || name.isEmpty()) {
			return fail("请填写手机号码和真实姓名");
		}
		if (State.members.containsKey(mobile)) {
			return fail("该手机号已注册");
		}
		String err = State.checkCode(mobile, r.p("sendCode"), r.p("sessionId"));
		if (err != null) {
			return fail(err);
		}
		Member m = State.add(mobile, name, DEFAULT_PWD);
		Map<String, Object> o = loggedIn(m, "注册成功");
		o.put("memberId", m.memId);
		return o;
	}

	/**
	 * The first step of a forgotten password: the code getCode (type 3) sent to a registered mobile. The app's
	 * code names no code-check endpoint; this one lets only a mobile whose code was accepted reach changepwdTo.
	 */
	static Object checkCode(Request r) {
		String mobile = r.p("mobile", "");
		if (!State.members.containsKey(mobile)) {
			return fail("该手机号未注册");
		}
		String err = State.checkCode(mobile, r.p("sendCode"), r.p("sessionId"));
		if (err != null) {
			return fail(err);
		}
		verified.add(mobile);
		return StubServer.ok("验证成功");
	}

	/** The second step of a forgotten password, after checkCode: no token needed (the app sends a stale one). */
	static Object changepwdTo(Request r) {
		Member m = State.members.get(r.p("mobile"));
		if (m == null) {
			return fail("该手机号未注册");
		}
		if (!verified.contains(m.mobile)) {
			return fail("请先验证手机号");
		}
		String pwd = r.p("newpwd", "");
		if (pwd.isEmpty()) {
			return fail("新密码不能为空");
		}
		m.pwd = pwd;
		verified.remove(m.mobile);
		return loggedIn(m, "密码修改成功");
	}

	/** The reply of login, reg and changepwdTo: a new token and the member's data. */
	static Map<String, Object> loggedIn(Member m, String msg) {
		Map<String, Object> o = StubServer.ok(msg);
		o.put("token", State.newToken(m));
		o.put("memId", m.memId);
		o.put("isUnitmng", m.isUnitmng);
		o.put("msgmodel", m.msgmodel);
		o.put("memberHead", m.head);
		o.put("memberNm", m.name);
		o.put("memberMobile", m.mobile);
		o.put("datasource", m.datasource);
		o.put("gardencode", m.gardencode);
		o.put("gardenname", State.gardenName(m.gardencode));
		o.put("gardenrole", m.gardenrole);
		o.put("easemobmbmerpwd", m.easemobPwd);
		o.put("buttonList", State.buttons(m.gardencode));
		return o;
	}
}
