// Backend stand-in for cnlife (not the real backend): garden activities (炫活动) on /yqfw/<name>.do:
// publish with pictures, review by the garden's reviewers, browse by category, sign up, the sign-up
// list and comments. Replies are {status, info, attr}.
package com.talvatec.stub;

import com.talvatec.stub.State.Member;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class GardenActivities {
	/**
	 * Pictures are served under BASE/upload/: a list row joins its attachpath (BASE/upload/) and
	 * firstpic, a detail joins attachpath (BASE) + "/" + pic.attachpath + "/" + attachname + attachtype.
	 */
	private static final String BASE = "http://www.app.example/app";
	private static final int PAGE_SIZE = 10;
	/** The text fields of addActivity and updateActivity; all but the last two are required. */
	private static final String[] FIELDS = { "tp", "title", "content", "stime", "etime", "overtime", "address",
			"contact", "tel", "longitude", "latitude" };

	private static final class Act {
		int id;
		Member author;
		String garden;
		Map<String, String> f = new LinkedHashMap<>();
		List<String> pics = new ArrayList<>();
		int verifystatus;
		String verifydesc = "";
		final Map<Member, Map<String, Object>> enters = new LinkedHashMap<>();
		final List<Map<String, Object>> comments = new ArrayList<>();
	}

	/** In publishing order. */
	private static final List<Act> acts = new ArrayList<>();
	private static int nextId = 1;

	static void add() {
		route("queryActivityPage", r -> {
			State.member(r);
			String tp = r.p("tp", "0");
			return page(r, a -> a.verifystatus == 1 && ("0".equals(tp) || tp.equals(a.f.get("tp"))));
		});
		route("queryMyActivityIssuePage", r -> {
			Member m = State.member(r);
			return page(r, a -> a.author == m);
		});
		route("queryMyActivityPartPage", r -> {
			Member m = State.member(r);
			return page(r, a -> a.enters.containsKey(m));
		});
		route("queryMyActivityVerifyPage", r -> {
			Member m = State.member(r);
			if (!m.reviewer()) {
				return reply(false, "无审核权限", null, null);
			}
			boolean done = "1".equals(r.p("verifystatus"));
			return page(r, a -> a.garden.equals(m.gardencode) && (a.verifystatus != 0) == done);
		});
		route("queryActivityById", GardenActivities::queryActivityById);
		route("addActivity", r -> {
			Act a = new Act();
			a.author = State.member(r);
			a.garden = a.author.gardencode;
			String err = fill(a, r);
			if (err != null) {
				return reply(false, err, null, null);
			}
			a.id = nextId++;
			acts.add(a);
			return reply(true, "发布成功，请等待审核", null, null);
		});
		route("updateActivity", r -> {
			Act a = own(r);
			String err = a == null ? "只能修改自己发布的活动" : fill(a, r);
			return reply(err == null, err == null ? "修改成功，请等待审核" : err, null, null);
		});
		route("deleteActivity", r -> {
			Act a = own(r);
			return reply(acts.remove(a), a == null ? "只能删除自己发布的活动" : "删除成功", null, null);
		});
		route("verifyActivity", GardenActivities::verifyActivity);
		route("gardenBaseActivityEnterPage", r -> {
			State.member(r);
			Act a = find(r);
			if (a == null) {
				return reply(false, "活动不存在", null, null);
			}
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("dataList", r.page(new ArrayList<>(a.enters.values()), "page", r.num("rows", 20)));
			return reply(true, "查询成功", "ActivityEnterPage", p);
		});
		route("commentList", r -> {
			Act a = find(r);
			return a == null ? reply(false, "活动不存在", null, null)
					: reply(true, "查询成功", "commentList", a.comments);
		});
		route("addComment", GardenActivities::addComment);
		route("addActivityEnter", GardenActivities::addActivityEnter);
	}

	private static void route(String name, StubServer.Route r) {
		StubServer.route("/yqfw/" + name + ".do", r);
	}

	private static Map<String, Object> reply(boolean status, String info, String key, Object value) {
		Map<String, Object> attr = new LinkedHashMap<>();
		if (key != null) {
			attr.put(key, value);
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("status", status);
		o.put("info", info);
		o.put("attr", attr);
		return o;
	}

	private static Act find(Request r) {
		for (Act a : acts) {
			if (String.valueOf(a.id).equals(r.p("activityid"))) {
				return a;
			}
		}
		return null;
	}

	/** The request's activity when the token's member published it, else null. */
	private static Act own(Request r) {
		Member m = State.member(r);
		Act a = find(r);
		return a != null && a.author == m ? a : null;
	}

	private static Date minute(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setLenient(false);
		try {
			return f.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** A page of the activities that pass which, newest first, as the lists read it. */
	private static Object page(Request r, Predicate<Act> which) {
		List<Object> rows = new ArrayList<>();
		for (int i = acts.size() - 1; i >= 0; i--) {
			if (which.test(acts.get(i))) {
				rows.add(row(acts.get(i)));
			}
		}
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("attachpath", BASE + "/upload/");
		p.put("activityList", r.page(rows, "page", PAGE_SIZE));
		return reply(true, "查询成功", "activityPage", p);
	}

	private static Map<String, Object> row(Act a) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("activityid", String.valueOf(a.id));
		o.put("firstpic", a.pics.isEmpty() ? "" : a.pics.get(0));
		o.putAll(a.f);
		o.put("enternum", a.enters.size());
		o.put("verifystatus", a.verifystatus);
		o.put("verifydesc", a.verifydesc);
		return o;
	}

	/** Stored upload paths as picList entries {attachpath, attachname, attachtype}. */
	private static List<Object> picList(List<String> pics) {
		List<Object> l = new ArrayList<>();
		for (String p : pics) {
			int dot = p.lastIndexOf('.') < 0 ? p.length() : p.lastIndexOf('.');
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("attachpath", "upload");
			o.put("attachname", p.substring(0, dot));
			o.put("attachtype", p.substring(dot));
			l.add(o);
		}
		return l;
	}

	/** The uploaded files pic0, pic1 ... in the order sent. */
	private static List<String> pics(Request r) {
		List<String> l = new ArrayList<>();
		for (Map.Entry<String, String> e : r.files.entrySet()) {
			if (e.getKey().matches("pic\\d+")) {
				l.add(e.getValue());
			}
		}
		return l;
	}

	/**
	 * Sets the activity from the request (a field not sent keeps its value, pictures are replaced when
	 * some are sent) and puts it back to review; null, or the message when a field is missing.
	 */
	private static String fill(Act a, Request r) {
		Map<String, String> f = new LinkedHashMap<>();
		for (String k : FIELDS) {
			f.put(k, r.p(k, a.f.getOrDefault(k, "")));
		}
		for (int i = 0; i < FIELDS.length - 2; i++) {
			if (f.get(FIELDS[i]).isEmpty()) {
				return "请填写完整的活动信息";
			}
		}
		if (minute(f.get("stime")) == null || minute(f.get("etime")) == null || minute(f.get("overtime")) == null) {
			return "时间格式不正确";
		}
		a.f = f;
		List<String> pics = pics(r);
		if (!pics.isEmpty()) {
			a.pics = pics;
		}
		a.verifystatus = 0;
		a.verifydesc = "";
		return null;
	}

	static Object queryActivityById(Request r) {
		State.member(r);
		Act a = find(r);
		if (a == null) {
			return reply(false, "活动不存在", null, null);
		}
		Map<String, Object> act = row(a);
		act.put("picList", picList(a.pics));
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("attachpath", BASE);
		o.put("activity", act);
		return reply(true, "查询成功", "activity", o);
	}

	/** Pass ("1") or reject ("2", with verifydesc) a pending activity of the reviewer's garden. */
	static Object verifyActivity(Request r) {
		Member m = State.member(r);
		if (!m.reviewer()) {
			return reply(false, "无审核权限", null, null);
		}
		Act a = find(r);
		String s = r.p("verifystatus", "");
		if (a == null || !a.garden.equals(m.gardencode)) {
			return reply(false, "活动不存在", null, null);
		}
		if (!s.equals("1") && !s.equals("2")) {
			return reply(false, "审核结果不正确", null, null);
		}
		if (a.verifystatus != 0) {
			return reply(false, "该活动已审核", null, null);
		}
		a.verifystatus = Integer.parseInt(s);
		a.verifydesc = r.p("verifydesc", "");
		return reply(true, s.equals("1") ? "审核通过" : "审核不通过", null, null);
	}

	static Object addComment(Request r) {
		State.member(r);
		Act a = find(r);
		if (a == null) {
			return reply(false, "活动不存在", null, null);
		}
		if (r.p("content", "").isEmpty()) {
			return reply(false, "评论内容不能空", null, null);
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("activityid", String.valueOf(a.id));
		c.put("content", r.p("content"));
		c.put("date_created", State.now("yyyy-MM-dd HH:mm:ss"));
		c.put("picList", picList(pics(r)));
		a.comments.add(0, c);
		return reply(true, "评论成功", "activityComment", c);
	}

	/** Sign-up: once a member, an approved activity, before its deadline (overtime). */
	static Object addActivityEnter(Request r) {
		Member m = State.member(r);
		Act a = find(r);
		String err = a == null ? "活动不存在"
				: a.verifystatus != 1 ? "活动未通过审核，不能报名"
				: a.enters.containsKey(m) ? "您已报名该活动"
				: new Date().after(minute(a.f.get("overtime"))) ? "报名已截止" : null;
		if (err != null) {
			return reply(false, err, null, null);
		}
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("enternm", r.p("enternm", m.name));
		e.put("entertel", r.p("entertel", m.mobile));
		e.put("entercompany", r.p("entercompany", ""));
		e.put("enterremark", r.p("enterremark", ""));
		e.put("date_created", State.now("yyyy-MM-dd HH:mm:ss"));
		a.enters.put(m, e);
		return reply(true, "报名成功", null, null);
	}
}
