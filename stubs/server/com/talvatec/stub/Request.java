// Backend stand-in for cnlife (not the real backend): one request as a route sees it, with the
// fields of the query string and of an urlencoded or multipart/form-data body.
package com.talvatec.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
	public final String method;
	public final String path;
	/** Text fields, names exactly as sent (some carry a trailing space). */
	public final Map<String, String> params = new LinkedHashMap<>();
	/** File fields in the order sent: field name to the stored path under the upload root. */
	public final Map<String, String> files = new LinkedHashMap<>();

	Request(HttpExchange x) throws IOException {
		method = x.getRequestMethod();
		path = x.getRequestURI().getPath();
		form(x.getRequestURI().getRawQuery());
		String type = x.getRequestHeaders().getFirst("Content-Type");
		byte[] body = x.getRequestBody().readAllBytes();
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) {
			multipart(body, m.group(1));
		} else if (type == null || type.toLowerCase().contains("urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The field's value, or null when it was not sent. */
	public String p(String name) {
		return params.get(name);
	}

	/** The field's value, or def when it was not sent or is empty. */
	public String p(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The field as a whole number, or def when it was not sent or is no number. */
	public int num(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (NullPointerException | NumberFormatException e) {
			return def;
		}
	}

	/** The page number the field asks for, from 1: a smaller number, or none, is the first page. */
	public int pageNo(String field) {
		return Math.max(num(field, 1), 1);
	}

	/** That page of the list, size rows a page; past the end an empty list. */
	public <T> List<T> page(List<T> all, String field, int size) {
		int from = Math.min((pageNo(field) - 1) * size, all.size());
		return all.subList(from, Math.min(from + size, all.size()));
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] b, String boundary) throws IOException {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (i >= 0) {
			int start = i + delim.length - 2;
			if (start + 2 > b.length || (b[start] == '-' && b[start + 1] == '-')) {
				break;
			}
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
			if (end < 0) {
				break;
			}
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			String name = attr(head, "name=\"([^\"]*)\"");
			String file = attr(head, "filename=\"([^\"]*)\"");
			if (file != null) {
				files.put(name, State.store(file, Arrays.copyOfRange(b, headEnd + 4, end)));
			} else if (name != null) {
				String cs = attr(head, "charset=([\\w-]+)");
				params.put(name, new String(b, headEnd + 4, end - headEnd - 4,
						cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs)));
			}
			i = end + 2;
		}
	}

	private static String attr(String head, String regex) {
		Matcher m = Pattern.compile("(?<![\\w])" + regex, Pattern.CASE_INSENSITIVE).matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
