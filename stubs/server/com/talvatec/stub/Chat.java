// Backend stand-in for cnlife (not the real backend): the app's own server chat. A message to a member
// (addPersonMsg), a work circle (saveGroupMsg), a department (saveDeptMsg), the company's anonymous
// 真心话 (trueMsg) or a garden circle (/app/web/saveGroupMsg_yqfw) is kept with its new msgId; an
// uploaded picture or voice is served back under /cnlife/upload/ and /app/upload/.
package com.talvatec.stub;

import static com.talvatec.stub.StubServer.fail;

import com.talvatec.stub.State.Member;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Chat {
	/** Every message in the order sent. */
	private static final List<Map<String, Object>> messages = new ArrayList<>();

	static void add() {
		StubServer.route("/cnlife/web/addPersonMsg", r -> save(r, "15", "memId"));
		StubServer.route("/cnlife/web/saveGroupMsg", r -> save(r, "9", "groupId"));
		StubServer.route("/cnlife/web/saveDeptMsg", r -> save(r, "14", "deptId"));
		StubServer.route("/cnlife/web/trueMsg", r -> save(r, "17", null));
		StubServer.route("/app/web/saveGroupMsg_yqfw", r -> save(r, "108", "groupId"));
	}

	/** contentType 1 text and 4 location carry content, 2 picture and 3 voice a file. */
	static Object save(Request r, String tp, String idField) {
		Member m = State.member(r);
		String type = r.p("contentType", "");
		String to = idField == null ? m.datasource : r.p(idField, "");
		if (to.isEmpty()) {
			return fail(idField == null ? "您还没有所属公司" : "消息接收方不能为空");
		}
		if ("15".equals(tp) && (!to.matches("\\d+") || State.byId(Integer.parseInt(to)) == null)) {
			return fail("该会员不存在");
		}
		boolean file = "2".equals(type) || "3".equals(type);
		if (!file && !"1".equals(type) && !"4".equals(type)) {
			return fail("消息类型有误");
		}
		String content = file ? r.files.get("file") : r.p("content", "");
		if (content == null || content.isEmpty()) {
			return fail(file ? "请上传文件" : "消息内容不能为空");
		}
		Map<String, Object> msg = new LinkedHashMap<>();
		msg.put("msgId", messages.size() + 1);
		msg.put("tp", tp);
		msg.put("belongId", to);
		msg.put("memberId", m.memId);
		msg.put("msgTp", type);
		msg.put("msg", content);
		for (String name : new String[] { "voiceTime", "longitude", "latitude" }) {
			msg.put(name, r.p(name, ""));
		}
		messages.add(msg);
		Map<String, Object> o = StubServer.ok("发送成功");
		o.put("msgId", msg.get("msgId"));
		return o;
	}
}
