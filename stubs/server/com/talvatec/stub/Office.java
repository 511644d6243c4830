// Backend stand-in for cnlife (not the real backend): approvals (审批), the 易办事 task lists, the OA
// binding, and the company OA system, another server whose paths are answered here too (JSONP) under
// the oaUrl that queryBindTp hands out.
package com.talvatec.stub;

import static com.talvatec.stub.StubServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvatec.stub.State.Member;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Office {
	/** The OA system's root: the app appends "mobile/..." to it, and OaWebViewActivity "/oa/html/...". */
	static final String OA_URL = "http://approval.example:8092/oa/";
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final int PAGE = 20;
	/** isOver: waiting, agreed, refused, revoked by the starter. */
	private static final String WAITING = "2", AGREED = "1-1", REFUSED = "1-2", REVOKED = "1-3";

	static final class Check {
		final Member m;
		/** "0" waiting, "1" agreed, "2" refused. */
		String state = "0", time = "", remark = "";

		Check(Member m) {
			this.m = m;
		}
	}

	static final class Audit {
		String auditNo, tp, dsc, auditData, stime, etime, addTime, isOver = WAITING;
		int auditTp;
		Member starter;
		final List<String> pics = new ArrayList<>();
		final List<Check> checks = new ArrayList<>();

		/** The approver whose turn it is, or null when the approval is over. */
		Check current() {
			for (Check c : WAITING.equals(isOver) ? checks : List.<Check>of()) {
				if ("0".equals(c.state)) {
					return c;
				}
			}
			return null;
		}

		/** The current approver's name, else the last one who checked. */
		String checkNm() {
			Check c = current();
			for (int i = checks.size() - 1; c == null && i >= 0; i--) {
				c = "0".equals(checks.get(i).state) ? null : checks.get(i);
			}
			return c == null ? "" : c.m.name;
		}

		/** When the approval reached c: its start, or the check of the approver before. */
		String reached(Check c) {
			int i = checks.indexOf(c);
			return i > 0 ? checks.get(i - 1).time : addTime;
		}
	}

	static final class Task {
		int taskId, jindu;
		String title, kind, memberNm, actTime;
	}

	/** An OA process (an overtime request) from seed.json "oaProcesses", with its ids. */
	static final class Proc {
		JsonObject o;
		String runId, actInstId;
		int n;
	}

	private static final List<Audit> audits = new ArrayList<>();
	/** The 易办事 tasks of each member, copied from seed.json "tasks" on the member's first query. */
	private static final Map<Integer, List<Task>> tasks = new HashMap<>();
	private static final long STARTED = System.currentTimeMillis();
	private static int nextAudit = 1, nextTask = 1;

	static void add() {
		StubServer.route("/cnlife/web/addAudit", Office::addAudit);
		StubServer.route("/cnlife/web/queryMyAudit", Office::queryMyAudit);
		StubServer.route("/cnlife/web/queryMyCheck", Office::queryMyCheck);
		StubServer.route("/cnlife/web/auditDetails", Office::auditDetails);
		StubServer.route("/cnlife/web/checkAudit", Office::checkAudit);
		StubServer.route("/cnlife/web/queryLoad", r -> tasks(r, "responsible", 0, 100));
		StubServer.route("/cnlife/web/queryFocus", r -> tasks(r, "focus", 0, 100));
		StubServer.route("/cnlife/web/queryUnfinished", r -> tasks(r, "responsible", 0, 99));
		StubServer.route("/cnlife/web/noTasks", r -> tasks(r, "responsible", 100, 100));
		StubServer.route("/cnlife/web/queryBindTp", Office::queryBindTp);
		StubServer.route("/cnlife/web/updateOausrnopwd", Office::updateOausrnopwd);
		String oa = "/oa/";
		StubServer.route(oa + "mobile/system/mobileLogin.ht", Office::mobileLogin);
		StubServer.route(oa + "mobile/bpm/bpmMobileTask/pendingMatters.ht", r -> oaList(r, "pending"));
		StubServer.route(oa + "mobile/bpm/bpmMobileTask/myLaunch.ht", r -> oaList(r, "launch"));
		StubServer.route(oa + "mobile/bpm/bpmMobileTask/myUndertake.ht", r -> oaList(r, "undertake"));
		StubServer.route(oa + "mobile/bpm/bpmMobileAgent/list.ht", Office::agents);
		StubServer.route(oa + "mobile/bpm/bpmMobileTask/getTaskFormData.ht", Office::taskForm);
		StubServer.route(oa + "mobile/bpm/bpmMobileTask/taskOpinions.ht", Office::taskOpinions);
		StubServer.route(oa + "mobile/contact/bpmMobileContact/orglist.ht", Office::orglist);
		StubServer.route(oa + "platform/xmhx/xmhxSysFile/download.ht", Office::download);
		// OaWebViewActivity builds oaUrl + "/oa/html/..." and "/platform/...": a WebView keeps the "//",
		// MyPostUtil's URI.normalize() and a real server merge it
		for (String root : new String[] { oa, oa + "/" }) {
			StubServer.route(root + "oa/html/daiban.html", Office::daiban);
			StubServer.route(root + "platform/xmhx/xmhxSysFile/getSysFileFullPath.ht", Office::fileInfo);
		}
	}

	// ---------------------------------------------------------------- approvals (审批)

	/** A new approval of auditTp 1 请假, 2 报销, 3 出差, 4 物品领用, 5 通用; memIds "12,15," in order. */
	static Object addAudit(Request r) {
		Member m = State.member(r);
		if (m.datasource.isEmpty()) {
			return fail("您还没有所属公司");
		}
		Audit a = new Audit();
		try {
			a.auditTp = Integer.parseInt(r.p("auditTp", "").trim());
		} catch (NumberFormatException e) {
			a.auditTp = 0;
		}
		if (a.auditTp < 1 || a.auditTp > 5) {
			return fail("审批类型错误");
		}
		for (String id : r.p("memIds", "").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			Member x;
			try {
				x = State.byId(Integer.parseInt(id.trim()));
			} catch (NumberFormatException e) {
				x = null;
			}
			if (x == null || !m.datasource.equals(x.datasource)) {
				return fail("审批人不是本公司成员");
			}
			a.checks.add(new Check(x));
		}
		if (a.checks.isEmpty()) {
			return fail("请选择审批人");
		}
		a.starter = m;
		a.tp = r.p("tp", "");
		a.dsc = r.p("dsc", "");
		a.auditData = r.p("auditData", "");
		a.stime = r.p("stime", "");
		a.etime = r.p("etime", "");
		a.addTime = State.now("yyyy-MM-dd HH:mm");
		a.auditNo = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", nextAudit++);
		a.pics.addAll(r.files.values());
		audits.add(a);
		Map<String, Object> o = StubServer.ok("提交成功");
		o.put("auditNo", a.auditNo);
		return o;
	}

	/** A list row of either list; time is the row's time. */
	private static Map<String, Object> row(Audit a, String timeField, String time) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("auditNo", a.auditNo);
		o.put("auditTp", String.valueOf(a.auditTp));
		o.put("memberNm", a.starter.name);
		o.put("memberHead", a.starter.head);
		o.put("isOver", a.isOver);
		o.put("checkNm", a.checkNm());
		o.put(timeField, time);
		return o;
	}

	/** What the member started: isOver "2" waiting, "1" over; newest first. */
	static Object queryMyAudit(Request r) {
		Member m = State.member(r);
		boolean waiting = WAITING.equals(r.p("isOver", WAITING));
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = audits.size() - 1; i >= 0; i--) {
			Audit a = audits.get(i);
			if (a.starter == m && waiting == WAITING.equals(a.isOver)) {
				all.add(row(a, "stime", a.addTime));
			}
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("total", all.size());
		o.put("auditList", r.page(all, "pageNo", PAGE));
		return o;
	}

	/** isCheck "1": waiting for the member's check; "2": checked by the member. Newest first. */
	static Object queryMyCheck(Request r) {
		Member m = State.member(r);
		boolean waiting = "1".equals(r.p("isCheck", "1"));
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = audits.size() - 1; i >= 0; i--) {
			Audit a = audits.get(i);
			Check cur = a.current();
			for (Check c : a.checks) {
				if (c.m == m && (waiting ? c == cur : !"0".equals(c.state))) {
					all.add(row(a, "checkTime", waiting ? a.reached(c) : c.time));
					break;
				}
			}
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("total", all.size());
		o.put("checkAuditList", r.page(all, "pageNo", PAGE));
		return o;
	}

	private static Audit audit(Request r) {
		for (Audit a : audits) {
			if (a.auditNo.equals(r.p("auditNo"))) {
				return a;
			}
		}
		return null;
	}

	static Object auditDetails(Request r) {
		State.member(r);
		Audit a = audit(r);
		if (a == null) {
			return fail("该审批不存在");
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("auditNo", a.auditNo);
		o.put("auditTp", a.auditTp);
		o.put("memberId", a.starter.memId);
		o.put("memberNm", a.starter.name);
		o.put("memberHead", a.starter.head);
		o.put("tp", a.tp);
		o.put("dsc", a.dsc);
		o.put("auditData", a.auditData);
		o.put("stime", a.stime);
		o.put("etime", a.etime);
		o.put("addTime", a.addTime);
		o.put("isOver", a.isOver);
		o.put("checkNm", a.checkNm());
		Check cur = a.current();
		o.put("checkId", cur == null ? "" : String.valueOf(cur.m.memId));
		List<Map<String, String>> picList = new ArrayList<>();
		for (String p : a.pics) {
			picList.add(Map.of("pic", p, "picMini", p));
		}
		o.put("picList", picList);
		// the approvers who checked, and while it waits those still to come
		List<Map<String, String>> checkList = new ArrayList<>();
		for (Check c : a.checks) {
			if (cur != null || !"0".equals(c.state)) {
				checkList.add(Map.of("memberNm", c.m.name, "checkState", c.state, "checkTime", c.time,
						"remark", c.remark));
			}
		}
		o.put("checkList", checkList);
		return o;
	}

	/** checkTp 1 agree, 2 refuse (the current approver), 3 revoke (the starter, while it waits). */
	static Object checkAudit(Request r) {
		Member m = State.member(r);
		Audit a = audit(r);
		if (a == null) {
			return fail("该审批不存在");
		}
		if (!WAITING.equals(a.isOver)) {
			return fail("该审批已结束");
		}
		String tp = r.p("checkTp", "");
		if ("3".equals(tp)) {
			if (a.starter != m) {
				return fail("只能撤销自己发起的审批");
			}
			a.isOver = REVOKED;
			return StubServer.ok("已撤销");
		}
		Check c = a.current();
		if (c.m != m) {
			return fail("当前不是您审批");
		}
		if (!"1".equals(tp) && !"2".equals(tp)) {
			return fail("审批类型错误");
		}
		c.state = tp;
		c.time = State.now("yyyy-MM-dd HH:mm");
		c.remark = r.p("remark", "");
		if ("2".equals(tp)) {
			a.isOver = REFUSED;
		} else if (a.current() == null) {
			a.isOver = AGREED;
		}
		return StubServer.ok("1".equals(tp) ? "已同意" : "已拒绝");
	}

	// ---------------------------------------------------------------- 易办事 tasks

	/**
	 * The member's tasks of the kind with jindu (progress, %) from min to max. Every member of a
	 * company gets the seeded tasks: "responsible" ones are the member's own, "focus" ones name their
	 * responsible person in the seed.
	 */
	static Object tasks(Request r, String kind, int min, int max) {
		Member m = State.member(r);
		if (m.datasource.isEmpty()) {
			return fail("您还没有所属公司");
		}
		List<Task> mine = tasks.computeIfAbsent(m.memId, k -> {
			List<Task> l = new ArrayList<>();
			for (JsonElement e : State.seed.getAsJsonArray("tasks")) {
				JsonObject s = e.getAsJsonObject();
				Task t = new Task();
				t.taskId = nextTask++;
				t.title = s.get("taskTitle").getAsString();
				t.kind = s.get("kind").getAsString();
				t.jindu = s.get("jindu").getAsInt();
				t.memberNm = "focus".equals(t.kind) ? s.get("memberNm").getAsString() : m.name;
				t.actTime = LocalDate.now().plusDays(s.get("days").getAsInt()).toString();
				l.add(t);
			}
			return l;
		});
		List<Map<String, Object>> all = new ArrayList<>();
		for (Task t : mine) {
			if (t.kind.equals(kind) && t.jindu >= min && t.jindu <= max) {
				all.add(Map.of("taskId", t.taskId, "taskTitle", t.title, "memberNm", t.memberNm, "actTime",
						t.actTime, "jindu", t.jindu));
			}
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("total", all.size());
		o.put("taskList", r.page(all, "pageNo", PAGE));
		return o;
	}

	// ---------------------------------------------------------------- OA binding

	/**
	 * The member's OA binding, kept in Member.info under the names the app reads (isBind, oaUrl,
	 * oaUsrno, oaUsrpwd): isBind "1" when the member's company is one that seed.json "oaCompanies"
	 * names (the operator connects a company to the OA), else "0".
	 */
	static Map<String, String> binding(Member m) {
		boolean bound = false;
		for (JsonElement e : State.seed.getAsJsonArray("oaCompanies")) {
			bound |= !m.datasource.isEmpty() && e.getAsString().equals(Company.name(m.datasource));
		}
		m.info.put("isBind", bound ? "1" : "0");
		m.info.put("oaUrl", bound ? OA_URL : "");
		m.info.putIfAbsent("oaUsrno", "");
		m.info.putIfAbsent("oaUsrpwd", "");
		return m.info;
	}

	static Object queryBindTp(Request r) {
		Map<String, String> b = binding(State.member(r));
		Map<String, Object> o = StubServer.ok("");
		o.put("isBind", Integer.parseInt(b.get("isBind")));
		o.put("oaUrl", b.get("oaUrl"));
		o.put("oaUsrno", b.get("oaUsrno"));
		o.put("oaUsrpwd", b.get("oaUsrpwd"));
		return o;
	}

	/** Binds the OA account the app has just logged in with; the reply always carries oaUrl. */
	static Object updateOausrnopwd(Request r) {
		Map<String, String> b = binding(State.member(r));
		String no = r.p("oaUsrno", ""), pwd = r.p("oaUsrpwd", "");
		Map<String, Object> o;
		if (!"1".equals(b.get("isBind"))) {
			o = fail("您的公司未接入OA系统");
		} else if (oaUser(no, pwd) == null) {
			o = fail("OA用户名或密码错误");
		} else {
			b.put("oaUsrno", no);
			b.put("oaUsrpwd", pwd);
			o = StubServer.ok("绑定成功");
		}
		o.put("oaUrl", b.get("oaUrl"));
		return o;
	}

	// ---------------------------------------------------------------- the OA system (JSONP)

	private static StubServer.Raw jsonp(Request r, Object o) {
		return new StubServer.Raw("application/javascript", r.p("callback", "cb") + "(" + StubServer.GSON.toJson(o) + ")");
	}

	private static List<JsonObject> oaUsers() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : State.seed.getAsJsonArray("oaUsers")) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** The OA user id of a seed.json "oaUsers" entry: its place in the list. */
	private static String userId(JsonObject u) {
		return String.valueOf(10000000000001L + oaUsers().indexOf(u));
	}

	/** The OA user of the account and password (password null: any), or null. */
	private static JsonObject oaUser(String account, String password) {
		for (JsonObject u : oaUsers()) {
			if (u.get("account").getAsString().equals(account)
					&& (password == null || u.get("password").getAsString().equals(password))) {
				return u;
			}
		}
		return null;
	}

	private static JsonObject oaUserById(String id) {
		for (JsonObject u : oaUsers()) {
			if (userId(u).equals(id)) {
				return u;
			}
		}
		return null;
	}

	private static String fullname(String account) {
		JsonObject u = oaUser(account, null);
		return u == null ? account : u.get("name").getAsString();
	}

	/** The processes of seed.json "oaProcesses", numbered from 1. */
	private static List<Proc> procs() {
		List<Proc> l = new ArrayList<>();
		for (JsonElement e : State.seed.getAsJsonArray("oaProcesses")) {
			Proc p = new Proc();
			p.o = e.getAsJsonObject();
			p.n = l.size() + 1;
			p.runId = String.valueOf(30000 + p.n);
			p.actInstId = String.valueOf(40000 + p.n);
			l.add(p);
		}
		return l;
	}

	private static List<JsonObject> steps(Proc p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : p.o.getAsJsonArray("steps")) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : "";
	}

	/** The step waiting to be handled: the first without endTime, unless an earlier one refused. */
	private static JsonObject open(Proc p) {
		for (JsonObject s : steps(p)) {
			if ("驳回".equals(str(s, "result"))) {
				return null;
			}
			if (str(s, "endTime").isEmpty()) {
				return s;
			}
		}
		return null;
	}

	/** The OA's status code: 1 running, 2 ended, 6 refused. */
	private static int status(Proc p) {
		for (JsonObject s : steps(p)) {
			if ("驳回".equals(str(s, "result"))) {
				return 6;
			}
		}
		return open(p) == null ? 2 : 1;
	}

	private static String taskId(Proc p, JsonObject step) {
		return String.valueOf(50000 + p.n * 100 + steps(p).indexOf(step));
	}

	private static Map<String, Object> createTime(Proc p) {
		long ms = LocalDateTime.parse(str(p.o, "created"), MINUTE).atZone(ZoneId.systemDefault()).toInstant()
				.toEpochMilli();
		return Map.of("time", ms);
	}

	private static String subject(Proc p) {
		return fullname(str(p.o, "creator")) + "的加班申请";
	}

	/** OA login: the reply carries the OA user id (userId) and the session (sessionId) the app keeps. */
	static Object mobileLogin(Request r) {
		JsonObject u = oaUser(r.p("username", ""), r.p("password", ""));
		Map<String, Object> o = new LinkedHashMap<>();
		if (u == null) {
			o.put("success", false);
			o.put("msg", "用户名或密码错误");
			return jsonp(r, o);
		}
		String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		o.put("success", true);
		o.put("msg", "登录成功");
		o.put("userId", userId(u));
		o.put("sessionId", session);
		o.put("fullname", u.get("name").getAsString());
		return jsonp(r, o);
	}

	/** pending: the user's open steps; launch: what the user started; undertake: what the user handled. */
	static Object oaList(Request r, String which) {
		JsonObject u = oaUserById(r.p("userId", ""));
		String account = u == null ? "" : u.get("account").getAsString();
		List<Map<String, Object>> all = new ArrayList<>();
		for (Proc p : procs()) {
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("subject", subject(p));
			o.put("creator", fullname(str(p.o, "creator")));
			o.put("createTime", createTime(p));
			JsonObject open = open(p);
			boolean handled = false;
			for (JsonObject s : steps(p)) {
				handled |= account.equals(str(s, "assignee")) && !str(s, "endTime").isEmpty();
			}
			if ("pending".equals(which) && open != null && account.equals(str(open, "assignee"))) {
				o.put("id", taskId(p, open));
				o.put("executionId", p.actInstId);
				o.put("processInstanceId", p.actInstId);
			} else if ("launch".equals(which) && account.equals(str(p.o, "creator"))
					|| "undertake".equals(which) && handled) {
				o.put("status", status(p));
				o.put("runId", p.runId);
				o.put("actInstId", p.actInstId);
			} else {
				continue;
			}
			all.add(o);
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("success", true);
		o.put("totalCounts", all.size());
		o.put("results", r.page(all, "page", PAGE));
		return jsonp(r, o);
	}

	/** The user's agents: seed.json "oaUsers" "agent" names the account that acts for the user. */
	static Object agents(Request r) {
		JsonObject u = oaUserById(r.p("userId", ""));
		List<Map<String, Object>> all = new ArrayList<>();
		if (u != null && u.has("agent")) {
			String agent = fullname(u.get("agent").getAsString());
			all.add(Map.of("id", u.get("agent").getAsString(), "subject", agent + "代理" + u.get("name").getAsString()
					+ "的待办", "creator", agent, "createTime", Map.of("time", STARTED)));
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("success", true);
		o.put("results", all);
		return jsonp(r, o);
	}

	/** The process of the request's taskId, runId or actInstId (each the app may send), or null. */
	private static Proc proc(Request r) {
		for (Proc p : procs()) {
			boolean task = false;
			for (JsonObject s : steps(p)) {
				task |= taskId(p, s).equals(r.p("taskId"));
			}
			if (task || p.runId.equals(r.p("runId")) || p.actInstId.equals(r.p("actInstId"))) {
				return p;
			}
		}
		return null;
	}

	/** The overtime form of the task: data.main and its child table data.sub.hr_wkot_app_dt. */
	static Object taskForm(Request r) {
		Proc p = r.p("taskId") == null ? null : proc(r);
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("success", p != null);
		if (p == null) {
			o.put("msg", "任务不存在");
			return jsonp(r, o);
		}
		String creator = str(p.o, "creator");
		JsonObject u = oaUser(creator, null);
		Map<String, Object> main = new LinkedHashMap<>();
		main.put("id", p.n);
		main.put("flowinstancename", subject(p));
		main.put("appcode", "JB" + p.runId);
		main.put("appdate", str(p.o, "created").substring(0, 10));
		main.put("appusrkey", u == null ? "" : userId(u));
		main.put("appusrname", fullname(creator));
		main.put("appdptname", u == null ? "" : str(u, "dept"));
		main.put("appcmpyname", str(State.seed.getAsJsonObject("oaOrg"), "orgName"));
		main.put("wkotarrgednameid", str(p.o, "arranged"));
		main.put("wkotarrgedname", fullname(str(p.o, "arranged")));
		main.put("wkotreason", str(p.o, "reason"));
		main.put("totaltime", str(p.o, "totaltime"));
		o.put("data", Map.of("main", main, "sub", Map.of("hr_wkot_app_dt", p.o.getAsJsonArray("rows"))));
		return jsonp(r, o);
	}

	/** The process's history: its start, the handled steps and the open one; status in a span. */
	static Object taskOpinions(Request r) {
		Proc p = proc(r);
		List<Map<String, Object>> results = new ArrayList<>();
		if (p != null) {
			String created = str(p.o, "created");
			results.add(Map.of("taskName", "发起申请", "exeFullname", fullname(str(p.o, "creator")), "startTimeStr",
					created, "endTimeStr", created, "opinion", "", "status", "<span>提交</span>"));
			JsonObject open = open(p);
			for (JsonObject s : steps(p)) {
				boolean done = !str(s, "endTime").isEmpty();
				if (done || s == open) {
					results.add(Map.of("taskName", str(s, "taskName"), "exeFullname", fullname(str(s, "assignee")),
							"startTimeStr", "", "endTimeStr", str(s, "endTime"), "opinion", str(s, "opinion"),
							"status", "<span>" + (done ? str(s, "result") : "待审批") + "</span>"));
				}
			}
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("success", p != null);
		o.put("totalCounts", results.size());
		o.put("results", results);
		return jsonp(r, o);
	}

	/** The people of the OA organisation (seed.json "oaOrg"); another orgid has none. */
	static Object orglist(Request r) {
		JsonObject org = State.seed.getAsJsonObject("oaOrg");
		List<Map<String, Object>> results = new ArrayList<>();
		for (JsonObject u : str(org, "orgId").equals(r.p("orgid")) ? oaUsers() : List.<JsonObject>of()) {
			results.add(Map.of("userId", userId(u), "fullname", str(u, "name"), "account", str(u, "account"),
					"orgName", str(u, "dept")));
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("success", true);
		o.put("orgName", str(org, "orgName"));
		o.put("results", results);
		return jsonp(r, o);
	}

	/** The attachments of all processes, numbered from 1 (fileId). */
	private static List<JsonObject> files() {
		List<JsonObject> l = new ArrayList<>();
		for (Proc p : procs()) {
			for (JsonElement f : p.o.has("files") ? p.o.getAsJsonArray("files") : new JsonArray()) {
				l.add(f.getAsJsonObject());
			}
		}
		return l;
	}

	private static JsonObject file(Request r) {
		try {
			return files().get(Integer.parseInt(r.p("fileId", "").trim()) - 1);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static Object fileInfo(Request r) {
		JsonObject f = file(r);
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("success", f != null);
		if (f == null) {
			o.put("msg", "附件不存在");
		} else {
			String name = str(f, "name");
			o.put("fileName", name);
			o.put("fileExt", name.substring(name.lastIndexOf('.') + 1));
		}
		return jsonp(r, o);
	}

	static Object download(Request r) {
		JsonObject f = file(r);
		return f == null ? fail("附件不存在") : new StubServer.Raw("application/octet-stream", str(f, "text"));
	}

	/** The OA's mobile start page: the user's pending matters with their attachments. */
	static Object daiban(Request r) {
		JsonObject u = oaUser(r.p("username", ""), r.p("password", ""));
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>待办事项</title>"
				+ "</head><body>");
		if (u == null) {
			h.append("<p>用户名或密码错误</p>");
		} else {
			h.append("<h3>").append(u.get("name").getAsString()).append(" 的待办事项</h3><ul>");
			String account = u.get("account").getAsString();
			List<JsonObject> files = files();
			for (Proc p : procs()) {
				JsonObject open = open(p);
				if (open == null || !account.equals(str(open, "assignee"))) {
					continue;
				}
				h.append("<li>").append(subject(p)).append("（").append(str(open, "taskName")).append("，")
						.append(str(p.o, "created")).append("）");
				for (JsonElement f : p.o.has("files") ? p.o.getAsJsonArray("files") : new JsonArray()) {
					h.append(" <a href=\"/oa/platform/xmhx/xmhxSysFile/download.ht?fileId=")
							.append(files.indexOf(f.getAsJsonObject()) + 1).append("\">")
							.append(str(f.getAsJsonObject(), "name")).append("</a>");
				}
				h.append("</li>");
			}
			h.append("</ul>");
		}
		return new StubServer.Raw("text/html", h.append("</body></html>").toString());
	}
}
