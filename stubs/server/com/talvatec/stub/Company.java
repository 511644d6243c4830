// Backend stand-in for cnlife (not the real backend): companies (a member's datasource) with their
// departments, member details, and friendships with the blacklist.
package com.talvatec.stub;

import static com.talvatec.stub.StubServer.fail;

import com.talvatec.stub.State.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Company {
	/** Rows per page of queryMyMember. */
	private static final int PAGE = 10;
	/** Bind types: a friend, and a friend put on the blacklist (queryMyMember tp 3). */
	private static final String FRIEND = "1", BLACK = "3";
	/** The profile fields userinfo reports from Member.info ("" when never set). */
	private static final String[] PROFILE = { "isBind", "oaUrl", "oaUsrno", "oaUsrpwd", "memberHometown", "memberJob",
			"memberDesc", "email", "sex", "memberName" };

	static final class Dept {
		final int id;
		final String name;
		final List<Member> members = new ArrayList<>();

		Dept(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	final String datasource, name, industry;
	final int maxMember;
	/** The first is the default department that new members join. */
	final List<Dept> depts = new ArrayList<>();

	private Company(String datasource, String name, int maxMember, String industry) {
		this.datasource = datasource;
		this.name = name;
		this.maxMember = maxMember;
		this.industry = industry;
	}

	/** Companies by datasource. */
	static final Map<String, Company> companies = new LinkedHashMap<>();
	/** Each member's binds: memId to (the other's memId to bind type), in the order made. */
	private static final Map<Integer, Map<Integer, String>> binds = new HashMap<>();
	/** Friend requests not yet answered, "from>to". */
	private static final Set<String> requests = new HashSet<>();
	private static int nextCompany = 1, nextDept = 1;

	static void add() {
		StubServer.route("/cnlife/web/addCompany", Company::addCompany);
		StubServer.route("/cnlife/web/searchCompany", Company::searchCompany);
		StubServer.route("/cnlife/web/joinCompany", Company::joinCompany);
		StubServer.route("/cnlife/web/queryMemlist", Company::queryMemlist);
		StubServer.route("/cnlife/web/inviterDetails", Company::inviterDetails);
		StubServer.route("/cnlife/web/memInfo", Company::memInfo);
		StubServer.route("/cnlife/web/userinfo", Company::userinfo);
		StubServer.route("/cnlife/web/applyFriend", Company::applyFriend);
		StubServer.route("/cnlife/web/deleteMyMember", Company::deleteMyMember);
		StubServer.route("/cnlife/web/queryMyMember", Company::queryMyMember);
		StubServer.route("/cnlife/web/updateBindtp", Company::updateBindtp);
	}

	/** The creator's new company with its default department; the creator becomes its manager. */
	static Object addCompany(Request r) {
		Member m = State.member(r);
		String name = r.p("companyNm", "").trim();
		if (name.isEmpty()) {
			return fail("公司名称不能为空");
		}
		if (!m.datasource.isEmpty()) {
			return fail("您已有所属公司");
		}
		for (Company c : companies.values()) {
			if (c.name.equals(name)) {
				return fail("该公司名称已存在");
			}
		}
		int max;
		try {
			max = Integer.parseInt(r.p("maxMember", "0").trim());
		} catch (NumberFormatException e) {
			return fail("人数请填写数字");
		}
		Company c = new Company("C" + (1000 + nextCompany++), name, max, r.p("industry", ""));
		c.depts.add(new Dept(nextDept++, "默认部门"));
		companies.put(c.datasource, c);
		c.enter(m);
		m.isUnitmng = "1";
		Map<String, Object> o = StubServer.ok("创建成功");
		o.put("datasource", c.datasource);
		return o;
	}

	/** Companies whose name holds the search text. */
	static Object searchCompany(Request r) {
		State.member(r);
		String text = r.p("searchContent", "").trim();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Company c : companies.values()) {
			if (c.name.contains(text)) {
				list.add(Map.of("datasource", c.datasource, "companyNm", c.name));
			}
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("companyList", list);
		return o;
	}

	/** The member joins the company's default department at once. */
	static Object joinCompany(Request r) {
		Member m = State.member(r);
		Company c = companies.get(r.p("datasource", ""));
		if (c == null) {
			return fail("该公司不存在");
		}
		if (!m.datasource.isEmpty()) {
			return fail(m.datasource.equals(c.datasource) ? "您已是该公司成员" : "您已有所属公司");
		}
		int count = 0;
		for (Dept d : c.depts) {
			count += d.members.size();
		}
		if (c.maxMember > 0 && count >= c.maxMember) {
			return fail("该公司人数已满");
		}
		c.enter(m);
		m.isUnitmng = "0";
		Map<String, Object> o = StubServer.ok("加入成功");
		o.put("datasource", c.datasource);
		return o;
	}

	private void enter(Member m) {
		depts.get(0).members.add(m);
		m.datasource = datasource;
	}

	/** The departments of the token's company with their members. */
	static Object queryMemlist(Request r) {
		Company c = companies.get(State.member(r).datasource);
		if (c == null) {
			return fail("您还没有所属公司");
		}
		List<Map<String, Object>> bumenList = new ArrayList<>();
		for (Dept d : c.depts) {
			List<Map<String, Object>> memberList = new ArrayList<>();
			for (Member x : d.members) {
				memberList.add(Map.of("memberId", x.memId, "memberNm", x.name, "memberHead", x.head));
			}
			bumenList.add(Map.of("bumenId", d.id, "bumenNm", d.name, "memberList", memberList));
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("bumenList", bumenList);
		return o;
	}

	/** The company's name, "" for none. */
	static String name(String datasource) {
		Company c = companies.get(datasource);
		return c == null ? "" : c.name;
	}

	/** The member's department name, "" for none. */
	static String branch(Member m) {
		Company c = companies.get(m.datasource);
		for (Dept d : c == null ? List.<Dept>of() : c.depts) {
			if (d.members.contains(m)) {
				return d.name;
			}
		}
		return "";
	}

	/** The member the field names, or null. */
	private static Member other(Request r, String field) {
		try {
			return State.byId(Integer.parseInt(r.p(field, "").trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A member's details (SearchResult_UserActivity reads meberId, so spelt). */
	static Object inviterDetails(Request r) {
		State.member(r);
		Member x = other(r, "memberId");
		if (x == null) {
			return fail("该会员不存在");
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("meberId", x.memId);
		o.put("memberNm", x.name);
		o.put("memberCompany", name(x.datasource));
		o.put("memberDesc", x.info.getOrDefault("memberDesc", ""));
		o.put("memberHead", x.head);
		return o;
	}

	/** A member's page header; isfriend when the token's member has a bind to them. */
	static Object memInfo(Request r) {
		Member m = State.member(r);
		Member x = other(r, "memberId");
		if (x == null) {
			return fail("该会员不存在");
		}
		Map<String, Object> o = StubServer.ok("");
		o.put("isfriend", bindsOf(m).containsKey(x.memId));
		o.put("memberId", x.memId);
		o.put("memberMobile", x.mobile);
		o.put("memberHead", x.head);
		o.put("memberNm", x.name);
		o.put("memberGraduated", x.info.getOrDefault("memberGraduated", ""));
		return o;
	}

	/** A member's profile (the token's own when memberId is not sent), with blacklist and friend counts. */
	static Object userinfo(Request r) {
		Member m = State.member(r);
		Member x = r.p("memberId", "").isEmpty() ? m : other(r, "memberId");
		if (x == null) {
			return fail("该会员不存在");
		}
		Map<String, Object> s = new LinkedHashMap<>();
		for (String k : PROFILE) {
			s.put(k, x.info.getOrDefault(k, ""));
		}
		int black = 0;
		for (String tp : bindsOf(x).values()) {
			black += BLACK.equals(tp) ? 1 : 0;
		}
		s.put("memberNm", x.name);
		s.put("memberMobile", x.mobile);
		s.put("memberHead", x.head);
		s.put("memberCompany", name(x.datasource));
		s.put("branchName", branch(x));
		s.put("memberBlacklist", String.valueOf(black));
		s.put("memberAttentions", String.valueOf(bindsOf(x).size() - black));
		s.put("gardenname", State.gardenName(x.gardencode));
		Map<String, Object> o = StubServer.ok("");
		o.put("sysMember", s);
		return o;
	}

	private static Map<Integer, String> bindsOf(Member m) {
		return binds.computeIfAbsent(m.memId, k -> new LinkedHashMap<>());
	}

	/**
	 * A friend request. The other member accepts it by asking back (the app has no other answer to a
	 * request): the two then become friends.
	 */
	static Object applyFriend(Request r) {
		Member m = State.member(r);
		Member x = other(r, "bindMemberId");
		if (x == null) {
			return fail("该会员不存在");
		}
		if (x == m) {
			return fail("不能添加自己为好友");
		}
		if (bindsOf(m).containsKey(x.memId)) {
			return fail("对方已是您的好友");
		}
		if (requests.remove(x.memId + ">" + m.memId)) {
			bindsOf(m).put(x.memId, FRIEND);
			bindsOf(x).put(m.memId, FRIEND);
			return StubServer.ok("已成为好友");
		}
		requests.add(m.memId + ">" + x.memId);
		return StubServer.ok("好友申请已发送");
	}

	/** Ends the friendship on both sides. */
	static Object deleteMyMember(Request r) {
		Member m = State.member(r);
		Member x = other(r, "bindMemberId");
		if (x == null || bindsOf(m).remove(x.memId) == null) {
			return fail("对方不是您的好友");
		}
		bindsOf(x).remove(m.memId);
		return StubServer.ok("已解除好友");
	}

	/** The member's binds of type tp (friends when not sent), paged, with the page count. */
	static Object queryMyMember(Request r) {
		Member m = State.member(r);
		String tp = r.p("tp", FRIEND);
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map.Entry<Integer, String> b : bindsOf(m).entrySet()) {
			Member x = State.byId(b.getKey());
			if (tp.equals(b.getValue()) && x != null) {
				all.add(Map.of("bindMemberId", x.memId, "memberNm", x.name, "memberHead", x.head));
			}
		}
		int pageNo;
		try {
			pageNo = Math.max(1, Integer.parseInt(r.p("pageNo", "1")));
		} catch (NumberFormatException e) {
			pageNo = 1;
		}
		int from = Math.min((pageNo - 1) * PAGE, all.size());
		Map<String, Object> o = StubServer.ok("");
		o.put("totalPage", (all.size() + PAGE - 1) / PAGE);
		o.put("rows", all.subList(from, Math.min(from + PAGE, all.size())));
		return o;
	}

	/** Sets the type of a bind: tp 1 takes a friend off the blacklist, 3 puts one on it. */
	static Object updateBindtp(Request r) {
		Member m = State.member(r);
		Member x = other(r, "bindMemberId");
		String tp = r.p("tp", "");
		if (x == null || !bindsOf(m).containsKey(x.memId)) {
			return fail("对方不是您的好友");
		}
		if (!tp.equals(FRIEND) && !tp.equals(BLACK)) {
			return fail("参数错误");
		}
		bindsOf(m).put(x.memId, tp);
		return StubServer.ok("操作成功");
	}
}
