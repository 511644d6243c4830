// Backend stand-in for cnlife (not the real backend): the garden circles (邻里圈, /cnlife/web/<name>_yqfw)
// and the work circles (员工圈, the same names without _yqfw): circles with their members, roles and
// flags, posts with pictures, likes, comments and replies, and the knowledge-base categories.
package com.talvatec.stub;

import static com.talvatec.stub.StubServer.fail;
import static com.talvatec.stub.StubServer.ok;

import com.google.gson.JsonElement;
import com.talvatec.stub.State.Member;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Circles {
	private static final int PAGE = 10, MEM_PAGE = 20;
	/** Pinyin initials by the first character of each letter's range (no I, U, V). */
	private static final String BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝", LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final Collator ZH = Collator.getInstance(Locale.CHINA);

	/** A member's place in a circle: role 1 owner, 2 admin, 3 member; topFlag "2" pinned, remindFlag "1" muted. */
	private static final class Mem {
		int role;
		String top = "1", remind = "2";

		Mem(int role) {
			this.role = role;
		}
	}

	private static final class Circle {
		int id;
		boolean garden;
		/** The garden code (garden circle) or the company's datasource (work circle). */
		String scope, name, desc, head = "", isOpen, leadShield, created;
		final Map<Member, Mem> mems = new LinkedHashMap<>();
		final Set<Member> applicants = new HashSet<>();
	}

	private static final class Comment {
		int id;
		Member author;
		String content, rcNm;
		final List<Comment> replies = new ArrayList<>();
	}

	private static final class Post {
		int id;
		Circle circle;
		Member author;
		String title, content, tpType, url, time;
		List<String> pics = new ArrayList<>();
		/** Who liked it, latest first. */
		final List<Member> praises = new ArrayList<>();
		final List<Comment> comments = new ArrayList<>();
		/** Its knowledge-base category (sortId) by company. */
		final Map<String, Integer> sorts = new HashMap<>();
	}

	private static final List<Circle> circles = new ArrayList<>();
	/** In publishing order. */
	private static final List<Post> posts = new ArrayList<>();
	/** Knowledge-base categories by company: {sortId, sortNm}. */
	private static final Map<String, List<Map<String, Object>>> sorts = new HashMap<>();
	private static int nextCircle = 1, nextPost = 1, nextComment = 1, nextSort = 1;

	interface Handler {
		Object handle(Request r, Member m, boolean garden) throws Exception;
	}

	static void add() {
		both("allGroup", Circles::allGroup);
		both("groupSearch", Circles::groupSearch);
		both("applyJoin", Circles::applyJoin);
		both("addGroup", Circles::addGroup);
		both("groupDetail", Circles::groupDetail);
		both("updateGroupTop", (r, m, g) -> flag(r, m, g, "topFlag"));
		both("updateGroupRemind", (r, m, g) -> flag(r, m, g, "remindFlag"));
		both("updateGroupHead", Circles::updateGroupHead);
		both("updateGroup", Circles::updateGroup);
		both("groupMemberList", Circles::groupMemberList);
		both("askAddGroup", Circles::askAddGroup);
		both("memList", Circles::memList);
		both("removeGroup", Circles::removeGroup);
		both("outGroup", Circles::outGroup);
		both("topicList", Circles::topicList);
		both("addTopic", Circles::addTopic);
		both("topicDetail", Circles::topicDetail);
		both("operPraise", Circles::operPraise);
		both("addComment", Circles::addComment);
		both("delTopic", Circles::delTopic);
		both("tophomepage", Circles::tophomepage);
		route("updateShield", false, Circles::updateShield);
		route("delComment", false, Circles::delComment);
		route("sortList", false, Circles::sortList);
		route("setKnowledge", false, Circles::setKnowledge);
		route("knowledgeList", false, Circles::knowledgeList);
		StubServer.route("/easemob/groupMembers", Circles::chatMembers);
	}

	private static void both(String name, Handler h) {
		route(name + "_yqfw", true, h);
		route(name, false, h);
	}

	private static void route(String name, boolean garden, Handler h) {
		StubServer.route("/cnlife/web/" + name, r -> h.handle(r, State.member(r), garden));
	}

	// ---- circles

	private static String scope(Member m, boolean garden) {
		return garden ? m.gardencode : m.datasource;
	}

	/** The circle of the groupId (or id), of this family and in the member's garden or company, or null. */
	private static Circle circle(Request r, Member m, boolean garden) {
		return circle(num(r.p("groupId")), m, garden);
	}

	private static Circle circle(int id, Member m, boolean garden) {
		for (Circle c : circles) {
			if (c.id == id && c.garden == garden && c.scope.equals(scope(m, garden))) {
				return c;
			}
		}
		return null;
	}

	private static int role(Circle c, Member m) {
		Mem x = c.mems.get(m);
		return x == null ? 0 : x.role;
	}

	private static String roleStr(Circle c, Member m) {
		int role = role(c, m);
		return role == 0 ? "" : String.valueOf(role);
	}

	/** A row of allGroup and groupSearch. */
	private static Map<String, Object> row(Circle c, Member m) {
		Mem x = c.mems.get(m);
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("groupId", c.id);
		o.put("groupNm", c.name);
		o.put("groupHead", c.head);
		o.put("role", roleStr(c, m));
		o.put("easemobgid", easemobgid(c));
		o.put("isOpen", c.isOpen);
		o.put("topFlag", x == null ? "1" : x.top);
		o.put("remindFlag", x == null ? "2" : x.remind);
		o.put("groupDesc", c.desc);
		o.put("groupNum", c.mems.size());
		o.put("creatime", c.created);
		return o;
	}

	private static String easemobgid(Circle c) {
		return (c.garden ? "2" : "1") + String.format("%08d", c.id);
	}

	/**
	 * The chat stand-in's question (stubs/java EMGroupManager), as the chat server would know it: the
	 * user names (mobiles) of the members of the circle whose chat group is the groupId.
	 */
	static Object chatMembers(Request r) {
		List<String> list = new ArrayList<>();
		for (Circle c : circles) {
			if (easemobgid(c).equals(r.p("groupId", ""))) {
				c.mems.keySet().forEach(x -> list.add(x.mobile));
			}
		}
		Map<String, Object> o = ok("");
		o.put("members", list);
		return o;
	}

	/**
	 * The member's circles, pinned first, then the newest; a work circle list also holds the company's
	 * open circles that the member is not in (role ""), which is where its detail offers to join.
	 */
	static Object allGroup(Request r, Member m, boolean garden) {
		List<Circle> list = new ArrayList<>();
		for (int i = circles.size() - 1; i >= 0; i--) {
			Circle c = circles.get(i);
			if (c.garden == garden && c.scope.equals(scope(m, garden))
					&& (c.mems.containsKey(m) || !garden && "1".equals(c.isOpen))) {
				list.add(c);
			}
		}
		list.sort(Comparator.comparing(c -> c.mems.containsKey(m) && "2".equals(c.mems.get(m).top) ? 0 : 1));
		Map<String, Object> o = ok("");
		o.put("total", (list.size() + PAGE - 1) / PAGE);
		o.put("groups", r.page(list, "pageNo", PAGE).stream().map(c -> row(c, m)).collect(Collectors.toList()));
		return o;
	}

	static Object groupSearch(Request r, Member m, boolean garden) {
		String s = r.p("searchContent", "").trim();
		if (s.isEmpty()) {
			return fail("搜索内容不能为空！");
		}
		List<Object> list = new ArrayList<>();
		for (Circle c : circles) {
			if (c.garden == garden && c.scope.equals(scope(m, garden)) && c.name.contains(s)) {
				list.add(row(c, m));
			}
		}
		Map<String, Object> o = ok("");
		o.put("empList", list);
		return o;
	}

	static Object applyJoin(Request r, Member m, boolean garden) {
		Circle c = circle(r, m, garden);
		if (c == null) {
			return fail("该圈子不存在");
		}
		if (c.mems.containsKey(m)) {
			return fail("您已是该圈成员");
		}
		if ("1".equals(c.isOpen)) {
			c.mems.put(m, new Mem(3));
			return ok("已加入该圈");
		}
		c.applicants.add(m);
		return ok("申请已发送，等待圈主同意");
	}

	static Object addGroup(Request r, Member m, boolean garden) {
		if (scope(m, garden).isEmpty()) {
			return fail(garden ? "您还没有所属园区" : "您没有所属公司不能创建圈！");
		}
		String err = checkName(r.p("groupNm", "").trim(), true);
		if (err == null) {
			err = checkDesc(r.p("groupDesc", "").trim(), true);
		}
		if (err != null) {
			return fail(err);
		}
		Circle c = new Circle();
		c.id = nextCircle++;
		c.garden = garden;
		c.scope = scope(m, garden);
		c.name = r.p("groupNm").trim();
		c.desc = r.p("groupDesc").trim();
		c.head = r.files.getOrDefault("groupHead", "");
		c.isOpen = r.p("isOpen", "2");
		c.leadShield = r.p("leadShield", "2");
		c.created = State.now("yyyy-MM-dd HH:mm");
		Mem owner = new Mem(1);
		owner.top = r.p("isTop", "1");
		owner.remind = r.p("remindFlag", "2");
		c.mems.put(m, owner);
		for (Member x : scopeMembers(r.p("mIds", ""), m, garden)) {
			c.mems.put(x, new Mem(2));
		}
		for (Member x : scopeMembers(r.p("ids", ""), m, garden)) {
			c.mems.putIfAbsent(x, new Mem(3));
		}
		circles.add(c);
		Map<String, Object> o = ok("创建成功");
		o.put("groupId", c.id);
		return o;
	}

	/** The members of the comma list who are in the member's garden or company, the member left out. */
	private static List<Member> scopeMembers(String ids, Member m, boolean garden) {
		List<Member> list = new ArrayList<>();
		for (String id : ids.split(",")) {
			Member x = State.byId(num(id.trim()));
			if (x != null && x != m && scope(x, garden).equals(scope(m, garden)) && !list.contains(x)) {
				list.add(x);
			}
		}
		return list;
	}

	private static String checkName(String name, boolean required) {
		if (name.isEmpty()) {
			return required ? "圈名不能为空！" : null;
		}
		return name.length() > 10 ? "圈名不能超过10个字" : null;
	}

	private static String checkDesc(String desc, boolean required) {
		if (desc.isEmpty()) {
			return required ? "公告不能为空！" : null;
		}
		return desc.length() > 200 ? "圈公告不能超过200个字" : null;
	}

	static Object groupDetail(Request r, Member m, boolean garden) {
		Circle c = circle(r, m, garden);
		if (c == null) {
			return fail("该圈子不存在");
		}
		Map<String, Object> o = row(c, m);
		o.put("state", true);
		o.put("leadShield", c.leadShield);
		Member owner = null;
		List<Object> admins = new ArrayList<>(), all = new ArrayList<>();
		for (Map.Entry<Member, Mem> e : c.mems.entrySet()) {
			Member x = e.getKey();
			if (e.getValue().role == 1) {
				owner = x;
			} else if (e.getValue().role == 2) {
				admins.add(person(x));
			}
			all.add(person(x));
		}
		o.put("memberNm", owner == null ? "" : owner.name);
		o.put("memberHead", owner == null ? "" : owner.head);
		o.put("adminList", admins);
		o.put("memList", all);
		return o;
	}

	private static Map<String, Object> person(Member x) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("memberId", x.memId);
		o.put("memberNm", x.name);
		o.put("memberHead", x.head);
		return o;
	}

	/** updateGroupTop (topFlag "2" pinned, "1" not) and updateGroupRemind (remindFlag "1" muted, "2" not). */
	static Object flag(Request r, Member m, boolean garden, String name) {
		Circle c = circle(r, m, garden);
		String v = r.p(name, "");
		if (c == null || !c.mems.containsKey(m)) {
			return fail("您不是该圈成员");
		}
		if (!v.equals("1") && !v.equals("2")) {
			return fail("参数错误");
		}
		if (name.equals("topFlag")) {
			c.mems.get(m).top = v;
		} else {
			c.mems.get(m).remind = v;
		}
		return ok("设置成功");
	}

	/** The circle when the member is its owner or an admin, else null. */
	private static Circle managed(Request r, Member m, boolean garden) {
		Circle c = circle(r, m, garden);
		int role = c == null ? 0 : role(c, m);
		return role == 1 || role == 2 ? c : null;
	}

	static Object updateShield(Request r, Member m, boolean garden) {
		Circle c = managed(r, m, garden);
		if (c == null) {
			return fail("您没有修改权限！");
		}
		c.leadShield = "1".equals(r.p("leadShield")) ? "1" : "2";
		return ok("设置成功");
	}

	static Object updateGroupHead(Request r, Member m, boolean garden) {
		Circle c = managed(r, m, garden);
		if (c == null) {
			return fail("您没有修改权限！");
		}
		String head = r.files.get("groupHead");
		if (head == null) {
			return fail("请选择图片");
		}
		c.head = head;
		Map<String, Object> o = ok("修改成功");
		o.put("groupHead", head);
		return o;
	}

	/** Renames the circle (groupNm) or changes its notice (groupDesc). */
	static Object updateGroup(Request r, Member m, boolean garden) {
		Circle c = managed(r, m, garden);
		if (c == null) {
			return fail("您没有修改权限！");
		}
		String name = r.p("groupNm", "").trim(), desc = r.p("groupDesc", "").trim();
		String err = name.isEmpty() && desc.isEmpty() ? "内容不能为空" : checkName(name, false);
		if (err == null) {
			err = checkDesc(desc, false);
		}
		if (err != null) {
			return fail(err);
		}
		if (!name.isEmpty()) {
			c.name = name;
		}
		if (!desc.isEmpty()) {
			c.desc = desc;
		}
		return ok("修改成功");
	}

	/** The circle's members: the owner, the admins, then the members, each in joining order. */
	static Object groupMemberList(Request r, Member m, boolean garden) {
		Circle c = circle(r, m, garden);
		if (c == null) {
			return fail("该圈子不存在");
		}
		List<Map.Entry<Member, Mem>> list = new ArrayList<>(c.mems.entrySet());
		list.sort(Comparator.comparingInt(e -> e.getValue().role));
		List<Object> members = new ArrayList<>();
		for (Map.Entry<Member, Mem> e : list) {
			Map<String, Object> p = person(e.getKey());
			p.put("role", String.valueOf(e.getValue().role));
			members.add(p);
		}
		Map<String, Object> o = ok("");
		o.put("members", members);
		return o;
	}

	/** Adds the ids as admins (role 2, by the owner) or members (role 3, by the owner or an admin). */
	static Object askAddGroup(Request r, Member m, boolean garden) {
		Circle c = circle(r, m, garden);
		int role = "2".equals(r.p("role")) ? 2 : 3;
		if (c == null || role(c, m) == 0 || role(c, m) >= role) {
			return fail("您没有权限");
		}
		List<Member> list = scopeMembers(r.p("ids", ""), m, garden);
		if (list.isEmpty()) {
			return fail("请选择成员！");
		}
		for (Member x : list) {
			Mem old = c.mems.get(x);
			if (old == null) {
				c.mems.put(x, new Mem(role));
			} else if (old.role > role) {
				old.role = role;
			}
			c.applicants.remove(x);
		}
		return ok("已发送邀请");
	}

	/**
	 * The people of the member's garden or company to choose from, by initial, paged: without the
	 * member, the ids, and (with groupId) those already in the circle at curRole or above.
	 */
	static Object memList(Request r, Member m, boolean garden) {
		Set<String> ids = new HashSet<>(Arrays.asList(r.p("ids", "").split(",")));
		Circle c = r.p("groupId") == null ? null : circle(r, m, garden);
		if (r.p("groupId") != null && c == null) {
			return fail("该圈子不存在");
		}
		int curRole = num(r.p("curRole", "3"));
		String s = r.p("searchContent", "").trim();
		List<Member> list = new ArrayList<>();
		for (Member x : State.members.values()) {
			if (x != m && !scope(m, garden).isEmpty() && scope(x, garden).equals(scope(m, garden))
					&& !ids.contains(String.valueOf(x.memId)) && (c == null || role(c, x) == 0 || role(c, x) > curRole)
					&& (x.name.contains(s) || x.mobile.contains(s))) {
				list.add(x);
			}
		}
		list.sort(Comparator.comparing((Member x) -> initial(x.name)).thenComparing(x -> x.name, ZH));
		List<Object> members = new ArrayList<>();
		for (Member x : r.page(list, "pageNo", MEM_PAGE)) {
			Map<String, Object> p = person(x);
			p.put("firstChar", initial(x.name));
			members.add(p);
		}
		Map<String, Object> o = ok("");
		o.put("members", members);
		return o;
	}

	/** The pinyin initial of a name (A-Z), "#" when it starts with neither a letter nor a Han character. */
	static String initial(String name) {
		char ch = name.isEmpty() ? '#' : name.charAt(0);
		if (ch < 128) {
			return Character.isLetter(ch) ? String.valueOf(Character.toUpperCase(ch)) : "#";
		}
		if (Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN) {
			for (int i = BOUNDS.length() - 1; i >= 0; i--) {
				if (ZH.compare(String.valueOf(ch), BOUNDS.substring(i, i + 1)) >= 0) {
					return LETTERS.substring(i, i + 1);
				}
			}
		}
		return "#";
	}

	/** A manager takes out someone of a lower rank (owner 1 < admin 2 < member 3). */
	static Object removeGroup(Request r, Member m, boolean garden) {
		Circle c = circle(r, m, garden);
		Member x = State.byId(num(r.p("memId")));
		if (c == null || x == null || !c.mems.containsKey(x)) {
			return fail("该成员不在圈内");
		}
		if (role(c, m) == 0 || role(c, m) >= role(c, x)) {
			return fail("您没有权限");
		}
		c.mems.remove(x);
		return ok("移除成功");
	}

	/** The owner dissolves the circle (its posts go with it); anyone else leaves it. */
	static Object outGroup(Request r, Member m, boolean garden) {
		Circle c = circle(r, m, garden);
		if (c == null || !c.mems.containsKey(m)) {
			return fail("您不是该圈成员");
		}
		if (role(c, m) == 1) {
			circles.remove(c);
			posts.removeIf(p -> p.circle == c);
			return ok("圈子已解散");
		}
		c.mems.remove(m);
		return ok("已退出该圈");
	}

	// ---- posts

	/** The circle's posts, newest first, for its members (and anyone in an open circle). */
	static Object topicList(Request r, Member m, boolean garden) {
		Circle c = circle(num(r.p("tpId")), m, garden);
		if (c == null || !c.mems.containsKey(m) && !"1".equals(c.isOpen)) {
			return fail("您不是该圈成员");
		}
		return postPage(r, p -> p.circle == c, p -> {
			Map<String, Object> o = summary(p, false);
			o.putAll(person(p.author));
			o.put("url", p.url);
			return o;
		});
	}

	/** A member's page: their posts in this family's circles of the viewer's garden or company. */
	static Object tophomepage(Request r, Member m, boolean garden) {
		int id = num(r.p("memberId", String.valueOf(m.memId)));
		return postPage(r, p -> p.author.memId == id && p.circle.garden == garden
				&& p.circle.scope.equals(scope(m, garden)), p -> summary(p, true));
	}

	private interface RowOf {
		Map<String, Object> of(Post p);
	}

	private static Object postPage(Request r, Predicate<Post> which, RowOf row) {
		List<Post> list = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (which.test(posts.get(i))) {
				list.add(posts.get(i));
			}
		}
		List<Object> rows = new ArrayList<>();
		for (Post p : r.page(list, "pageNo", PAGE)) {
			rows.add(row.of(p));
		}
		Map<String, Object> o = ok("");
		o.put("total", (list.size() + PAGE - 1) / PAGE);
		o.put("rows", rows);
		return o;
	}

	/** The fields a post's list row has; tpType is a number on a member's page, a string elsewhere. */
	private static Map<String, Object> summary(Post p, boolean intType) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("topicId", p.id);
		o.put("tpType", intType ? (Object) num(p.tpType) : p.tpType);
		o.put("topicTitle", p.title);
		o.put("topiContent", p.content);
		o.put("picList", p.pics.stream().map(s -> Map.of("pic", s)).collect(Collectors.toList()));
		o.put("topicTime", p.time);
		o.put("praiseNum", p.praises.size());
		o.put("topicNum", p.comments.size() + p.comments.stream().mapToInt(c -> c.replies.size()).sum());
		return o;
	}

	/** A post with pictures (file0..file5) or text only, or a shared link (tpType "2", url). */
	static Object addTopic(Request r, Member m, boolean garden) {
		Circle c = circle(num(r.p("tpId")), m, garden);
		if (c == null || !c.mems.containsKey(m)) {
			return fail("您不是该圈成员");
		}
		Post p = new Post();
		p.tpType = r.p("tpType", "0");
		p.url = r.p("url", "").trim();
		p.title = r.p("topicTitle", "").trim();
		if ("2".equals(p.tpType)) {
			if (p.url.isEmpty()) {
				return fail("网址不能为空！");
			}
			p.title = p.title.isEmpty() ? p.url : p.title;
		} else if (p.title.isEmpty()) {
			return fail("标题不能为空！");
		}
		p.id = nextPost++;
		p.circle = c;
		p.author = m;
		p.content = r.p("topiContent", "");
		p.time = State.now("yyyy-MM-dd HH:mm:ss");
		for (Map.Entry<String, String> f : r.files.entrySet()) {
			if (f.getKey().startsWith("file")) {
				p.pics.add(f.getValue());
			}
		}
		posts.add(p);
		Map<String, Object> o = ok("发布成功");
		o.put("topicId", p.id);
		return o;
	}

	/** The post of the request's topicId, in this family and the member's garden or company, or null. */
	private static Post post(String topicId, Member m, boolean garden) {
		int id = num(topicId);
		for (Post p : posts) {
			if (p.id == id && p.circle.garden == garden && p.circle.scope.equals(scope(m, garden))) {
				return p;
			}
		}
		return null;
	}

	static Object topicDetail(Request r, Member m, boolean garden) {
		Post p = post(r.p("topicId"), m, garden);
		if (p == null) {
			return fail("该帖子已被删除");
		}
		Map<String, Object> o = ok("");
		o.putAll(person(p.author));
		o.putAll(summary(p, false));
		o.put("role", roleStr(p.circle, m));
		o.put("groupId", p.circle.id);
		o.put("groupNm", p.circle.name);
		o.put("url", p.url);
		o.put("praiseList", p.praises.stream().map(x -> Map.of("memberNm", x.name)).collect(Collectors.toList()));
		List<Object> comments = new ArrayList<>();
		for (Comment c : p.comments) {
			Map<String, Object> co = comment(c);
			co.put("rcList", c.replies.stream().map(Circles::comment).collect(Collectors.toList()));
			comments.add(co);
		}
		o.put("commentList", comments);
		return o;
	}

	private static Map<String, Object> comment(Comment c) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("commentId", c.id);
		o.put("memberId", c.author.memId);
		o.put("memberNm", c.author.name);
		if (c.rcNm != null) {
			o.put("rcNm", c.rcNm);
		}
		o.put("content", c.content);
		return o;
	}

	/** Likes the post, or takes the member's like back. */
	static Object operPraise(Request r, Member m, boolean garden) {
		Post p = post(r.p("topicId"), m, garden);
		if (p == null) {
			return fail("该帖子已被删除");
		}
		if (p.praises.remove(m)) {
			return ok("已取消赞");
		}
		p.praises.add(0, m);
		return ok("点赞成功");
	}

	/** A comment, or with belongId a reply under that comment to rcId (named rcNm). */
	static Object addComment(Request r, Member m, boolean garden) {
		Post p = post(r.p("topicId"), m, garden);
		String content = r.p("content", "");
		if (p == null) {
			return fail("该帖子已被删除");
		}
		if (content.trim().isEmpty()) {
			return fail("内容不能为空！");
		}
		Comment c = new Comment();
		c.author = m;
		c.content = content;
		if (r.p("belongId") == null) {
			p.comments.add(c);
		} else {
			Comment parent = p.comments.stream().filter(x -> x.id == num(r.p("belongId"))).findFirst().orElse(null);
			if (parent == null) {
				return fail("该评论已被删除");
			}
			Member to = State.byId(num(r.p("rcId")));
			c.rcNm = to != null ? to.name : r.p("rcNm", "");
			parent.replies.add(c);
		}
		c.id = nextComment++;
		Map<String, Object> o = ok("评论成功");
		o.put("commentId", c.id);
		return o;
	}

	/** Deletes the member's own comment (with its replies) or reply. */
	static Object delComment(Request r, Member m, boolean garden) {
		int id = num(r.p("commentId"));
		for (Post p : posts) {
			if (r.p("topicId") != null && p.id != num(r.p("topicId"))) {
				continue;
			}
			for (Comment c : p.comments) {
				List<Comment> in = c.id == id ? p.comments : c.replies;
				for (Comment x : in) {
					if (x.id == id) {
						if (x.author != m) {
							return fail("您没有权限");
						}
						in.remove(x);
						return ok("删除成功");
					}
				}
			}
		}
		return fail("该评论已被删除");
	}

	/** The author takes the post down (a refusal's msg must not hold 删除: the app reads that as gone). */
	static Object delTopic(Request r, Member m, boolean garden) {
		Post p = post(r.p("topicId"), m, garden);
		if (p == null) {
			return fail("该帖子已被删除");
		}
		if (p.author != m) {
			return fail("您没有权限");
		}
		posts.remove(p);
		return ok("删除成功");
	}

	// ---- knowledge base: categories per company, seeded from seed.json "knowledgeSorts" (names)

	private static List<Map<String, Object>> sorts(Member m) {
		return sorts.computeIfAbsent(m.datasource, k -> {
			List<Map<String, Object>> list = new ArrayList<>();
			if (!k.isEmpty() && State.seed.has("knowledgeSorts")) {
				for (JsonElement e : State.seed.getAsJsonArray("knowledgeSorts")) {
					Map<String, Object> s = new LinkedHashMap<>();
					s.put("sortId", nextSort++);
					s.put("sortNm", e.isJsonObject() ? e.getAsJsonObject().get("sortNm").getAsString() : e.getAsString());
					list.add(s);
				}
			}
			return list;
		});
	}

	private static Map<String, Object> sort(Member m, String sortId) {
		int id = num(sortId);
		return sorts(m).stream().filter(s -> (int) s.get("sortId") == id).findFirst().orElse(null);
	}

	static Object sortList(Request r, Member m, boolean garden) {
		Map<String, Object> o = ok("");
		o.put("sortList", r.page(sorts(m), "pageNo", MEM_PAGE));
		return o;
	}

	/** Files a post of the member's company's circles, or of their garden's, under a category. */
	static Object setKnowledge(Request r, Member m, boolean garden) {
		String topicId = r.p("topicId ", r.p("topicId")), sortId = r.p("sortId ", r.p("sortId"));
		Post p = post(topicId, m, false);
		p = p != null ? p : post(topicId, m, true);
		Map<String, Object> s = sort(m, sortId);
		if (p == null) {
			return fail("该帖子已被删除");
		}
		if (s == null) {
			return fail("请选择分类");
		}
		p.sorts.put(m.datasource, (Integer) s.get("sortId"));
		return ok("设置成功");
	}

	static Object knowledgeList(Request r, Member m, boolean garden) {
		Map<String, Object> s = sort(m, r.p("sortId"));
		if (s == null) {
			return fail("该分类不存在");
		}
		List<Object> list = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post p = posts.get(i);
			if (s.get("sortId").equals(p.sorts.get(m.datasource))) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("topicId", p.id);
				o.put("memberNm", p.author.name);
				o.put("topicTitle", p.title);
				o.put("topiContent", p.content);
				o.put("topicTime", p.time);
				list.add(o);
			}
		}
		Map<String, Object> o = ok("");
		o.put("topicList", r.page(list, "pageNo", PAGE));
		return o;
	}

	// ---- helpers

	private static int num(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
