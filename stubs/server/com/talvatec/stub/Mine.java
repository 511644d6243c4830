// Backend stand-in for cnlife (not the real backend): the member's own page and settings (profile fields,
// head and page background, mobile, password, do-not-disturb, message mode, feedback, the app's version).
package com.talvatec.stub;

import static com.talvatec.stub.StubServer.fail;

import com.talvatec.stub.State.Member;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Mine {
	/** The profile fields updateinfo takes, as the edit screens send them; memberNm is the member's name. */
	private static final String[] FIELDS = { "memberNm", "memberName", "email", "memberHometown", "memberJob",
			"memberDesc", "sex" };
	/** The app file, shipped in stubs/server/upload/. */
	private static final String APK = "/cnlife/upload/app/cnlife/CnlifeApp.apk";
	/** Feedback received: memId, tp, content. */
	private static final List<String[]> feedback = new ArrayList<>();

	static void add() {
		StubServer.route("/cnlife/web/updateinfo", Mine::updateinfo);
		StubServer.route("/cnlife/web/updateHead", r -> picture(r, null));
		StubServer.route("/cnlife/web/updateBg", r -> picture(r, "memberGraduated"));
		StubServer.route("/cnlife/web/changeMobile", Mine::changeMobile);
		StubServer.route("/cnlife/web/changePwd", Mine::changePwd);
		StubServer.route("/cnlife/web/botherState", Mine::botherState);
		StubServer.route("/cnlife/web/newsNotBother", Mine::newsNotBother);
		StubServer.route("/cnlife/web/updateMsgmodel", Mine::updateMsgmodel);
		StubServer.route("/cnlife/web/addFeedback", Mine::addFeedback);
		StubServer.route("/cnlife/web/updateVerSion", Mine::updateVerSion);
		StubServer.route("/cnlife/web/wapdl", Mine::wapdl);
	}

	/** The share link's page: the latest version and a link to the app file this server holds. */
	static Object wapdl(Request r) {
		String v = State.seed.getAsJsonObject("version").get("versionName").getAsString();
		return new StubServer.Raw("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>云上新生活"
				+ "</title></head><body><h1>云上新生活 " + v + "</h1><a href=\"" + APK + "\">下载安装</a></body></html>");
	}

	/** Stores each profile field sent; sex is "1" or "2", no field may be empty. */
	static Object updateinfo(Request r) {
		Member m = State.member(r);
		int n = 0;
		for (String k : FIELDS) {
			String v = r.p(k);
			if (v == null) {
				continue;
			}
			v = v.trim();
			if (v.isEmpty() || k.equals("sex") && !v.matches("[12]")) {
				return fail("输入内容不能为空！");
			}
			if (k.equals("memberNm")) {
				m.name = v;
			} else {
				m.info.put(k, v);
			}
			n++;
		}
		return n == 0 ? fail("没有要修改的内容") : StubServer.ok("修改成功");
	}

	/** The uploaded picture (field file) becomes the member's head, or the info field named. */
	static Object picture(Request r, String field) {
		Member m = State.member(r);
		String path = r.files.get("file");
		if (path == null) {
			return fail("请选择图片");
		}
		if (field == null) {
			m.head = path;
		} else {
			m.info.put(field, path);
		}
		return StubServer.ok("修改成功");
	}

	/** Moves the member to a new mobile, with the code that getCode sent to it. */
	static Object changeMobile(Request r) {
		Member m = State.member(r);
		String mobile = r.p("newMobile", "").trim();
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不对");
		}
		if (State.members.containsKey(mobile)) {
			return fail("该手机号已注册");
		}
		String err = State.checkCode(mobile, r.p("code", ""), r.p("sessionId", ""));
		if (err != null) {
			return fail(err);
		}
		State.members.remove(m.mobile);
		m.mobile = mobile;
		State.members.put(mobile, m);
		return StubServer.ok("修改成功");
	}

	/** A new password (MD5) once the old one matches. */
	static Object changePwd(Request r) {
		Member m = State.member(r);
		if (!m.pwd.equalsIgnoreCase(r.p("oldpwd", ""))) {
			return fail("原密码错误");
		}
		String pwd = r.p("newpwd", "");
		if (pwd.isEmpty()) {
			return fail("新密码不能为空");
		}
		m.pwd = pwd;
		return StubServer.ok("密码修改成功");
	}

	/** Do-not-disturb: "1" on, "2" off (the default). */
	static Object botherState(Request r) {
		Map<String, Object> o = StubServer.ok("");
		o.put("botherState", State.member(r).info.getOrDefault("botherState", "2"));
		return o;
	}

	static Object newsNotBother(Request r) {
		Member m = State.member(r);
		String s = r.p("state", "");
		if (!s.matches("[12]")) {
			return fail("参数错误");
		}
		m.info.put("botherState", s);
		return StubServer.ok("设置成功");
	}

	/** Message display mode "1" or "2"; the next login reports it. */
	static Object updateMsgmodel(Request r) {
		Member m = State.member(r);
		String s = r.p("msgmodel", "");
		if (!s.matches("[12]")) {
			return fail("参数错误");
		}
		m.msgmodel = s;
		return StubServer.ok("设置成功");
	}

	static Object addFeedback(Request r) {
		Member m = State.member(r);
		String content = r.p("content", "").trim();
		if (content.isEmpty()) {
			return fail("反馈内容不能为空");
		}
		feedback.add(new String[] { String.valueOf(m.memId), r.p("tp", ""), content });
		return StubServer.ok("提交成功");
	}

	/** The latest version of the app, as the operator published it in seed.json. */
	static Object updateVerSion(Request r) {
		State.member(r);
		Map<String, Object> o = StubServer.ok("");
		o.put("version", State.seed.get("version"));
		return o;
	}
}
