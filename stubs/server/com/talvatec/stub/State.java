// Backend stand-in for cnlife (not the real backend): what the server holds for one run (members,
// tokens, SMS codes, uploaded files) and the operator's data read from seed.json.
package com.talvatec.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class State {
	public static final String LOGIN_MSG = "请先登录系统";

	public static final class Member {
		public int memId;
		public String mobile, pwd, name, head = "", isUnitmng = "0", msgmodel = "1", datasource = "",
				gardencode = "", gardenrole = "", easemobPwd;
		/** Profile fields by the names the app reads (memberDesc, memberJob, sex, memberGraduated ...). */
		public final Map<String, String> info = new HashMap<>();

		/** A reviewer of the member's garden (gardenrole 1 or 2) audits its activities and adverts. */
		public boolean reviewer() {
			return "1".equals(gardenrole) || "2".equals(gardenrole);
		}
	}

	/** Thrown by {@link #member}: the server answers it with the app's own please-log-in reply. */
	public static final class NotLoggedIn extends RuntimeException {
	}

	/** seed.json: gardens, buttons (the login reply's buttonList), news, notices, policies, deals. */
	public static JsonObject seed;
	/** Members by mobile. */
	public static final Map<String, Member> members = new LinkedHashMap<>();
	public static final Map<String, Member> tokens = new HashMap<>();
	/** sessionId handed out by getCode to {mobile, code}. */
	private static final Map<String, String[]> codes = new HashMap<>();
	private static final SecureRandom RND = new SecureRandom();
	private static int nextId = 1001, nextFile = 1;
	static Path out, uploads;

	static void load(File seedFile, File outDir) throws IOException {
		try (Reader r = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		out = outDir.toPath().toAbsolutePath().normalize();
		uploads = out.resolve("uploads");
		Files.createDirectories(uploads);
		Files.write(out.resolve("sms-outbox.txt"), new byte[0]);
	}

	/** The member of the request's token; an unknown token ends the route with 请先登录系统. */
	public static Member member(Request r) {
		Member m = tokens.get(r.p("token"));
		if (m == null) {
			throw new NotLoggedIn();
		}
		return m;
	}

	public static Member byId(int memId) {
		for (Member m : members.values()) {
			if (m.memId == memId) {
				return m;
			}
		}
		return null;
	}

	static Member add(String mobile, String name, String pwd) {
		Member m = new Member();
		m.memId = nextId++;
		m.mobile = mobile;
		m.name = name;
		m.pwd = pwd;
		m.easemobPwd = hex(8);
		// seed.json "reviewers": a garden's code to the mobiles of its activity reviewers (gardenrole "1")
		JsonObject reviewers = seed.has("reviewers") ? seed.getAsJsonObject("reviewers") : new JsonObject();
		for (String code : reviewers.keySet()) {
			if (reviewers.getAsJsonArray(code).contains(new JsonPrimitive(mobile))) {
				m.gardencode = code;
				m.gardenrole = "1";
			}
		}
		members.put(mobile, m);
		return m;
	}

	/** A new token for the member; the member's earlier tokens stay valid for the run. */
	static String newToken(Member m) {
		String t = hex(16);
		tokens.put(t, m);
		return t;
	}

	/** The garden's name from the seed, "" for none. */
	public static String gardenName(String code) {
		for (JsonElement g : seed.getAsJsonArray("gardens")) {
			if (g.getAsJsonObject().get("gardencode").getAsString().equals(code)) {
				return g.getAsJsonObject().get("gardenname").getAsString();
			}
		}
		return "";
	}

	/** The garden's module buttons: its own in seed.json's gardenButtons, else the seed's buttons. */
	static JsonElement buttons(String code) {
		JsonObject own = seed.getAsJsonObject("gardenButtons");
		return own != null && own.has(code) ? own.get(code) : seed.get("buttons");
	}

	/** The SMS gateway: a new 6-digit code for the mobile, logged and appended to sms-outbox.txt. */
	static String sendCode(String mobile) throws IOException {
		String code = String.format("%06d", RND.nextInt(1000000));
		String session = hex(12);
		codes.put(session, new String[] { mobile, code });
		System.out.println("[stub] SMS to " + mobile + ": code " + code);
		Files.write(out.resolve("sms-outbox.txt"), (mobile + " " + code + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.APPEND);
		return session;
	}

	/** Null when code is the one sent to mobile in that session (the code is then used up), else the message. */
	public static String checkCode(String mobile, String code, String sessionId) {
		String[] sent = codes.get(sessionId);
		if (sent == null || !sent[0].equals(mobile)) {
			return "验证码失效,请重新获取";
		}
		if (!sent[1].equals(code)) {
			return "验证码错误";
		}
		codes.remove(sessionId);
		return null;
	}

	/** The time now in the pattern, e.g. "yyyy-MM-dd HH:mm". */
	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Keeps an uploaded file; returns its path under /cnlife/upload/ (and /app/upload/). */
	static String store(String fileName, byte[] data) throws IOException {
		String rel = (nextFile++) + "_" + fileName.replaceAll("[^\\w.-]", "_");
		Files.write(uploads.resolve(rel), data);
		return rel;
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RND.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
