// Backend stand-in for cnlife (not the real backend): the enterprise show (企业秀 adverts: publish,
// review by the garden's reviewers, browse, edit, delete) on /yqfw/<name>.do, the deals (购开心, 够划算)
// of seed.json, and the members' check-ins (签到, 外出) on /cnlife/web/<name>.
package com.talvatec.stub;

import static com.talvatec.stub.Home.esc;
import static com.talvatec.stub.Home.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvatec.stub.State.Member;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Show {
	/** An advert picture's URL is BASE + "upload" + "/" + attachname + attachtype. */
	private static final String BASE = "http://www.app.example/cnlife/";
	private static final int PAGE_SIZE = 10;

	private static final class Ad {
		int id, reads;
		Member author;
		String garden, tp, title, content, date, verifydesc = "";
		int verifystatus;
		List<String> pics = new ArrayList<>();
	}

	private static final class Checkin {
		int id;
		Member member;
		String tp, location, latitude, longitude, job, remark, time;
		List<String> pics;
	}

	/** In publishing order. */
	private static final List<Ad> ads = new ArrayList<>();
	private static final List<Checkin> checkins = new ArrayList<>();
	private static int nextAd = 1, nextCheckin = 1;

	static void add() {
		StubServer.route("/yqfw/adPage.do", Show::adPage);
		StubServer.route("/yqfw/queryMyAdIssuePage.do", r -> {
			Member m = State.member(r);
			return page(r, "activityList", a -> a.author == m, Comparator.comparingInt(a -> -a.id));
		});
		StubServer.route("/yqfw/addAd.do", r -> {
			Ad a = new Ad();
			a.author = State.member(r);
			a.garden = a.author.gardencode;
			a.date = State.now("yyyy-MM-dd HH:mm");
			String err = fill(a, r);
			if (err == null) {
				a.id = nextAd++;
				ads.add(a);
			}
			return reply(err == null, err == null ? "发布成功，请等待审核" : err, null);
		});
		StubServer.route("/yqfw/adDetail.do", Show::adDetail);
		StubServer.route("/yqfw/verifyAd.do", Show::verifyAd);
		StubServer.route("/yqfw/updateAd.do", r -> {
			Ad a = own(r);
			String err = a == null ? "只能修改自己发布的企业秀" : fill(a, r);
			return reply(err == null, err == null ? "修改成功，请等待审核" : err, null);
		});
		StubServer.route("/yqfw/deleteAdvert.do", r -> {
			Ad a = own(r);
			return reply(ads.remove(a), a == null ? "只能删除自己发布的企业秀" : "删除成功", null);
		});
		StubServer.route("/cnlife/web/ghslists", Show::ghslists);
		StubServer.route("/cnlife/web/ghsdetails", Show::ghsdetails);
		StubServer.route("/cnlife/web/groupgoodslists", Show::groupgoodslists);
		StubServer.route("/cnlife/web/groupgoodssjxq", Show::groupgoodssjxq);
		// the page a good's url (seed.json) opens in the browser
		StubServer.route("/cnlife/web/groupgoodsbuy", r -> {
			for (JsonElement g : State.seed.getAsJsonArray("groupgoods")) {
				if (str(g, "id").equals(r.p("Id"))) {
					return Home.page(str(g, "gname"), "￥" + str(g, "xprice") + " " + str(g, "remark"), r);
				}
			}
			return Home.page("商品不存在", null, r);
		});
		StubServer.route("/cnlife/web/addCheckin", Show::addCheckin);
		StubServer.route("/cnlife/web/queryCheckin", Show::queryCheckin);
		StubServer.route("/cnlife/web/checkinDetails", Show::checkinDetails);
	}

	/** The uploaded files of the fields matching field, in the order sent. */
	private static List<String> files(Request r, String field) {
		List<String> l = new ArrayList<>();
		r.files.forEach((k, v) -> {
			if (k.matches(field)) {
				l.add(v);
			}
		});
		return l;
	}

	// ---- enterprise show: replies {status, info, attr:{advert:{...}}} ----

	private static Map<String, Object> reply(boolean status, String info, Map<String, Object> advert) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("status", status);
		o.put("info", info);
		o.put("attr", advert == null ? Map.of() : Map.of("advert", advert));
		return o;
	}

	private static Ad find(Request r) {
		for (Ad a : ads) {
			if (String.valueOf(a.id).equals(r.p("notice_id"))) {
				return a;
			}
		}
		return null;
	}

	/** The request's advert when the token's member published it, else null. */
	private static Ad own(Request r) {
		Member m = State.member(r);
		Ad a = find(r);
		return a != null && a.author == m ? a : null;
	}

	/**
	 * Sets the advert from the request (link "31" with an optional cover file, photo "32" with file0..)
	 * and puts it back to review; null, or the message when something is missing.
	 */
	private static String fill(Ad a, Request r) {
		String tp = r.p("notice_tp", a.tp == null ? "" : a.tp), title = r.p("title", ""), content = r.p("content", "");
		List<String> pics = files(r, "31".equals(tp) ? "file" : "file\\d+");
		if (!tp.equals("31") && !tp.equals("32")) {
			return "类型不正确";
		}
		if (title.isEmpty()) {
			return "标题不可为空";
		}
		if (content.isEmpty()) {
			return tp.equals("31") ? "链接不可为空" : "内容不可为空";
		}
		if (tp.equals("32") && pics.isEmpty() && !tp.equals(a.tp)) {
			return "请添加广告图片";
		}
		if (!pics.isEmpty() || !tp.equals(a.tp)) {
			a.pics = pics;
		}
		a.tp = tp;
		a.title = title;
		a.content = content;
		a.verifystatus = 0;
		a.verifydesc = "";
		return null;
	}

	private static Map<String, Object> row(Ad a) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("notice_id", String.valueOf(a.id));
		o.put("notice_tp", a.tp);
		o.put("title", a.title);
		o.put("content", a.content);
		o.put("read_num", a.reads);
		o.put("in_date", a.date);
		o.put("date_created", a.date);
		o.put("verifystatus", String.valueOf(a.verifystatus));
		o.put("verifydesc", a.verifydesc);
		List<Object> pics = new ArrayList<>();
		for (String p : a.pics) {
			int dot = p.lastIndexOf('.') < 0 ? p.length() : p.lastIndexOf('.');
			pics.add(Map.of("attachpath", "upload", "attachname", p.substring(0, dot), "attachtype", p.substring(dot)));
		}
		o.put("picList", pics);
		return o;
	}

	/** A page of the adverts that pass which, in order, under attr.advert.<list>. */
	private static Object page(Request r, String list, Predicate<Ad> which, Comparator<Ad> order) {
		List<Ad> all = new ArrayList<>();
		for (Ad a : ads) {
			if (which.test(a)) {
				all.add(a);
			}
		}
		all.sort(order);
		List<Object> rows = new ArrayList<>();
		for (Ad a : r.page(all, "page", PAGE_SIZE)) {
			rows.add(row(a));
		}
		Map<String, Object> advert = new LinkedHashMap<>();
		advert.put("totalCount", all.size());
		advert.put("attachpath", BASE);
		advert.put(list, rows);
		return reply(true, "查询成功", advert);
	}

	/**
	 * The public list (approved adverts, newest first or by px "read_num" most read first), or with
	 * verifystatus the reviewer's list of its garden: "0" pending, "1" reviewed (passed or rejected).
	 */
	static Object adPage(Request r) {
		Member m = State.member(r);
		String status = r.p("verifystatus");
		Comparator<Ad> newest = Comparator.comparingInt(a -> -a.id);
		if (status == null) {
			Comparator<Ad> order = "read_num".equals(r.p("px")) ? Comparator.<Ad>comparingInt(a -> -a.reads)
					.thenComparing(newest) : newest;
			return page(r, "adList", a -> a.verifystatus == 1, order);
		}
		if (!m.reviewer()) {
			return reply(false, "无审核权限", null);
		}
		boolean done = "1".equals(status);
		return page(r, "adList", a -> a.garden.equals(m.gardencode) && (a.verifystatus != 0) == done, newest);
	}

	/** One advert; an approved one counts the read. Others only for their author and the garden's reviewers. */
	static Object adDetail(Request r) {
		Member m = State.member(r);
		Ad a = find(r);
		if (a == null || a.verifystatus != 1 && a.author != m && !(m.reviewer() && a.garden.equals(m.gardencode))) {
			return reply(false, "企业秀不存在", null);
		}
		if (a.verifystatus == 1) {
			a.reads++;
		}
		Map<String, Object> advert = new LinkedHashMap<>();
		advert.put("attachpath", BASE);
		advert.put("news", row(a));
		return reply(true, "查询成功", advert);
	}

	/** Pass ("1") or reject ("2", with verifydesc) a pending advert of the reviewer's garden. */
	static Object verifyAd(Request r) {
		Member m = State.member(r);
		if (!m.reviewer()) {
			return reply(false, "无审核权限", null);
		}
		Ad a = find(r);
		String s = r.p("verifystatus", "");
		if (a == null || !a.garden.equals(m.gardencode)) {
			return reply(false, "企业秀不存在", null);
		}
		if (!s.equals("1") && !s.equals("2")) {
			return reply(false, "审核结果不正确", null);
		}
		if (a.verifystatus != 0) {
			return reply(false, "该企业秀已审核", null);
		}
		a.verifystatus = Integer.parseInt(s);
		a.verifydesc = s.equals("2") ? r.p("verifydesc", "内容违规") : "";
		return reply(true, s.equals("1") ? "审核通过" : "审核不通过", null);
	}

	// ---- deals: seed.json "deals" (购开心) and "groupgoods" (够划算) ----

	/** The deals, PAGE_SIZE a page (pageNo from 1). */
	static Object ghslists(Request r) {
		List<JsonElement> all = new ArrayList<>();
		State.seed.getAsJsonArray("deals").forEach(all::add);
		List<Object> rows = new ArrayList<>();
		for (JsonElement d : r.page(all, "pageNo", PAGE_SIZE)) {
			rows.add(Map.of("noticeId", d.getAsJsonObject().get("noticeId").getAsInt(), "noticeTitle",
					str(d, "noticeTitle"), "noticePic", str(d, "noticePic")));
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("hasNext", r.pageNo("pageNo") * PAGE_SIZE < all.size());
		o.put("rows", rows);
		return o;
	}

	/** The page of one deal: title, picture and text. */
	static Object ghsdetails(Request r) {
		for (JsonElement d : State.seed.getAsJsonArray("deals")) {
			if (str(d, "noticeId").equals(r.p("noticeId"))) {
				String title = esc(str(d, "noticeTitle"));
				return new StubServer.Raw("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
						+ title + "</title></head><body><h1>" + title + "</h1><img src=\"/cnlife/upload/publicplat/notice/"
						+ esc(str(d, "noticePic")) + "\"><p>" + esc(str(d, "text")) + "</p></body></html>");
			}
		}
		return Home.page("内容不存在", null, r);
	}

	/** The group-buy goods, all (type "0") or those on sale ("1"). */
	static Object groupgoodslists(Request r) {
		State.member(r);
		boolean onSale = "1".equals(r.p("type"));
		List<Object> rows = new ArrayList<>();
		for (JsonElement e : State.seed.getAsJsonArray("groupgoods")) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			if (!onSale || g.get("onsale").getAsBoolean()) {
				g.remove("onsale");
				g.remove("details");
				rows.add(g);
			}
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("rows", rows);
		return o;
	}

	/** The pictures of one group-buy good. */
	static Object groupgoodssjxq(Request r) {
		State.member(r);
		for (JsonElement g : State.seed.getAsJsonArray("groupgoods")) {
			if (str(g, "id").equals(r.p("Id"))) {
				List<Object> details = new ArrayList<>();
				g.getAsJsonObject().getAsJsonArray("details").forEach(p -> details.add(Map.of("pic", p.getAsString())));
				Map<String, Object> o = StubServer.ok("");
				o.put("details", details);
				return o;
			}
		}
		return StubServer.fail("商品不存在");
	}

	// ---- check-ins: checkTp "1" 签到, "2" 外出 (with job, remark and pictures) ----

	static Object addCheckin(Request r) {
		Checkin c = new Checkin();
		c.member = State.member(r);
		c.tp = r.p("checkTp", "");
		c.location = r.p("location", "");
		c.job = r.p("jobContent", "");
		if (!c.tp.equals("1") && !c.tp.equals("2")) {
			return StubServer.fail("签到类型不正确");
		}
		if (c.location.isEmpty()) {
			return StubServer.fail("请先定位");
		}
		if (c.tp.equals("2") && c.job.isEmpty()) {
			return StubServer.fail("请填写工作内容");
		}
		c.latitude = r.p("latitude", "");
		c.longitude = r.p("longitude", "");
		c.remark = r.p("remark", "");
		c.time = State.now("yyyy-MM-dd HH:mm");
		c.pics = files(r, "file\\d+");
		c.id = nextCheckin++;
		checkins.add(c);
		return StubServer.ok(c.tp.equals("1") ? "签到成功" : "提交成功");
	}

	/** The member's own check-ins of checkTp, newest first. */
	static Object queryCheckin(Request r) {
		Member m = State.member(r);
		List<Object> all = new ArrayList<>();
		for (int i = checkins.size() - 1; i >= 0; i--) {
			Checkin c = checkins.get(i);
			if (c.member == m && c.tp.equals(r.p("checkTp"))) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("id", c.id);
				o.put("jobContent", c.job);
				o.put("location", c.location);
				o.put("checkTime", c.time);
				o.put("memberNm", m.name);
				o.put("picMini", c.pics.isEmpty() ? "" : c.pics.get(0));
				all.add(o);
			}
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("checkinList", r.page(all, "pageNo", PAGE_SIZE));
		return o;
	}

	/** One of the member's own check-ins. */
	static Object checkinDetails(Request r) {
		Member m = State.member(r);
		for (Checkin c : checkins) {
			if (c.member == m && String.valueOf(c.id).equals(r.p("id"))) {
				Map<String, Object> o = StubServer.ok("");
				o.put("jobContent", c.job);
				o.put("remark", c.remark);
				o.put("location", c.location);
				o.put("longitude", c.longitude);
				o.put("latitude", c.latitude);
				o.put("checkTime", c.time);
				o.put("memberNm", m.name);
				List<Object> pics = new ArrayList<>();
				c.pics.forEach(p -> pics.add(Map.of("pic", p, "picMini", p)));
				o.put("picList", pics);
				return o;
			}
		}
		return StubServer.fail("记录不存在");
	}
}
