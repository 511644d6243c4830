// Backend stand-in for cnlife (not the real backend): what a test uses to reach it directly, e.g. to
// register a member the way the register screen does (getCode, the code from the SMS outbox, reg).
package com.talvatec.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public final class StubClient {

	/** POSTs the fields (name, value, name, value...) urlencoded to http://api.example:8092 + path; the parsed reply. */
	public static JsonObject post(String path, String... fields) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8092" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	/** The last SMS code sent to the mobile, from <stub.out>/sms-outbox.txt. */
	public static String smsCode(String mobile) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.out", "target"), "sms-outbox.txt"));
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith(mobile + " ")) {
				return lines.get(i).substring(mobile.length() + 1);
			}
		}
		return null;
	}

	/** Registers a new member (password 123456); returns reg's reply (token, memberId...). */
	public static JsonObject register(String mobile, String name) throws IOException {
		String session = post("/cnlife/web/getCode", "mobile", mobile, "type", "1").get("sessionId").getAsString();
		return post("/cnlife/web/reg", "mobile", mobile, "memberNm", name, "sendCode", smsCode(mobile), "sessionId",
				session);
	}
}
