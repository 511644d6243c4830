// Backend stand-in for cnlife (not the real backend): the home screen (gardens, garden change, module
// buttons, 商学院), news, notices and policies from seed.json, and the plain HTML pages the web screens open.
package com.talvatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talvatec.stub.State.Member;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Home {
	/** Rows per page of noticelists and newsPage.do. */
	private static final int PAGE = 10;
	/** Where newsPage.do's pictures are served (the files shipped in stubs/server/upload/). */
	private static final String NEWS_PICS = "http://www.app-server.example:8092/cnlife/upload/publicplat/news/";

	static void add() {
		StubServer.route("/yqfw/queryGardenList.do", Home::gardens);
		StubServer.route("/yqfw/changeGarden.do", Home::changeGarden);
		StubServer.route("/cnlife/web/shangxueyuan", Home::shangxueyuan);
		StubServer.route("/cnlife/web/noticelists", Home::noticelists);
		StubServer.route("/yqfw/newsPage.do", Home::newsPage);
		StubServer.route("/cnlife/web/noticedetailpage", r -> detail(r, "notices", "noticeId", "noticeTitle"));
		StubServer.route("/yqfw/newsDetail.do", r -> detail(r, "news", "notice_id", "title"));
		StubServer.route("/cnlife/web/queryCloudService", r -> page("云服务 " + r.p("cloudTp", ""), null, r));
		StubServer.route("/cnlife/web/sxyindex", r -> page("商学院", null, r));
		StubServer.route("/cnlife/web/testbg", r -> page("更多服务", null, r));
		StubServer.route("/yqfw/gotoTiaociSmallActivity.do", r -> page("挑刺活动", null, r));
		StubServer.route("/cnlife/web/pageQuestionnaire", r -> page("问卷调查", null, r));
		StubServer.route("/cnlife/web/yqyqq", r -> page("园区圈", null, r));
		StubServer.route("/cnlife/web/yqindex", r -> page("企业服务", null, r));
		StubServer.route("/cnlife/web/dingcan", r -> page("订餐", null, r));
		StubServer.route("/wz/index.do", r -> page("合作理财", null, r));
		StubServer.route("/list-557ae3528ebb4834922f27f10565f86e.html", r -> page("企业服务", null, r));
	}

	/** Once the seed is read: the page of each web module button (buttontype other than "1"), at its url's path. */
	static void modules() {
		for (JsonElement b : State.seed.getAsJsonArray("buttons")) {
			if (!"1".equals(str(b, "buttontype"))) {
				StubServer.route(URI.create(str(b, "buttonurl")).getPath(), r -> page(str(b, "buttonname"), null, r));
			}
		}
	}

	/** A bare array of the gardens, as GardenBean reads them. */
	static Object gardens(Request r) {
		State.member(r);
		return State.seed.getAsJsonArray("gardens");
	}

	/** Moves the member to the garden (role "1" for its reviewers in the seed, else "3"); the next login reports it. */
	static Object changeGarden(Request r) {
		Member m = State.member(r);
		String code = r.p("gardencode", "");
		Map<String, Object> o = new LinkedHashMap<>();
		if (State.gardenName(code).isEmpty()) {
			o.put("status", "false");
			o.put("info", "园区不存在");
			return o;
		}
		JsonObject reviewers = State.seed.getAsJsonObject("reviewers");
		m.gardencode = code;
		m.gardenrole = reviewers != null && reviewers.has(code)
				&& reviewers.getAsJsonArray(code).contains(new JsonPrimitive(m.mobile)) ? "1" : "3";
		o.put("status", "true");
		o.put("info", "切换成功");
		o.put("attr", Map.of("buttonList", State.buttons(code)));
		return o;
	}

	static Object shangxueyuan(Request r) {
		State.member(r);
		Map<String, Object> o = StubServer.ok("");
		o.put("sxyurl", "http://www.cloud-portal.example:8092/cnlife/web/sxyindex?token=" + r.p("token"));
		return o;
	}

	/** Notices and news of the notice board, newest first: tp "2" news, "2-1" notices, none or "" all. */
	static Object noticelists(Request r) {
		State.member(r);
		String tp = r.p("tp", "");
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : State.seed.getAsJsonArray("notices")) {
			if (tp.isEmpty() || tp.equals(str(e, "noticeTp"))) {
				all.add(e.getAsJsonObject());
			}
		}
		int from = (r.pageNo("pageNo") - 1) * PAGE;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject n : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("noticeId", n.get("noticeId").getAsInt());
			row.put("noticeTitle", str(n, "noticeTitle"));
			row.put("noticePic", str(n, "noticePic"));
			row.put("noticeTp", str(n, "noticeTp"));
			rows.add(row);
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("hasNext", from + PAGE < all.size());
		o.put("rows", rows);
		return o;
	}

	/** Park news (tp "1") or policies (tp "2"), paged; a page past the end has an empty newsList. */
	static Object newsPage(Request r) {
		State.member(r);
		String tp = r.p("tp", "");
		JsonArray items = "1".equals(tp) ? State.seed.getAsJsonArray("news")
				: "2".equals(tp) ? State.seed.getAsJsonArray("policies") : new JsonArray();
		int from = (r.pageNo("page") - 1) * PAGE;
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = from; i < Math.min(from + PAGE, items.size()); i++) {
			JsonElement n = items.get(i);
			list.add(Map.of("notice_id", str(n, "notice_id"), "title", str(n, "title"), "pic", str(n, "pic")));
		}
		Map<String, Object> noticePage = new LinkedHashMap<>();
		noticePage.put("attachpath", NEWS_PICS);
		noticePage.put("newsList", list);
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("status", true);
		o.put("info", "");
		o.put("attr", Map.of("noticePage", noticePage));
		return o;
	}

	/** The page of the seed item whose id field matches the request's (newsDetail.do: news and policies). */
	private static Object detail(Request r, String list, String idField, String title) {
		String id = r.p(idField, "");
		List<JsonElement> items = new ArrayList<>();
		State.seed.getAsJsonArray(list).forEach(items::add);
		if (list.equals("news")) {
			State.seed.getAsJsonArray("policies").forEach(items::add);
		}
		for (JsonElement n : items) {
			if (id.equals(str(n, idField))) {
				return page(str(n, title), str(n, "text"), r);
			}
		}
		return page("内容不存在", null, r);
	}

	/** A plain HTML page: the title, the text, the member of the token if known, and the request's values. */
	static StubServer.Raw page(String title, String text, Request r) {
		StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
		if (text != null) {
			s.append("<p>").append(esc(text)).append("</p>");
		}
		Member m = State.tokens.get(r.p("token"));
		if (m != null) {
			s.append("<p>").append(esc(m.name)).append("</p>");
		}
		s.append("<ul>");
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			s.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
		}
		return new StubServer.Raw("text/html", s.append("</ul></body></html>").toString());
	}

	static String str(JsonElement o, String name) {
		JsonElement v = o.getAsJsonObject().get(name);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
