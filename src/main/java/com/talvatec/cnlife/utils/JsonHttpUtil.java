/*
 * Sends a prepared Apache HttpPost and its multipart body over HttpURLConnection. It returns the
 * reply text, or one of the fixed error strings, which callers must tell apart from JSON. On a 200
 * reply each Set-Cookie header is scanned and any JSESSIONID value is stored through SPUtils.
 * downFile separately caches voice files under DIR_VOICE by their file name.
 */
package com.talvatec.cnlife.utils;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * 在后台线程里执行请求。getJsonData返回回复的正文，出错时返回下面的提示字符串之一：
 * "网络没连接"、"服务器异常"、"请求超时"、"请求异常"、"参数异常"、"请求地址错误"。
 * 回复里的JSESSIONID存进SPUtils，之后的请求带上它。
 */
public class JsonHttpUtil {

	private static JsonHttpUtil instance;

	private JsonHttpUtil() {
	}

	public static synchronized JsonHttpUtil getInstance() {
		if (instance == null) {
			instance = new JsonHttpUtil();
		}
		return instance;
	}

	/**
	 * 发出httpPost（地址和头）和entity（表单）。用系统的HttpURLConnection发送：
	 * Android自带的org.apache.http不全，新版HttpClient在它上面跑不起来。
	 */
	public String getJsonData(HttpPost httpPost, MultipartEntity entity) {
		HttpURLConnection conn = null;
		try {
			// Only the URI and headers of httpPost are used; its own entity is not sent.
			conn = (HttpURLConnection) httpPost.getURI().toURL().openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Header header : httpPost.getAllHeaders()) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			// The multipart Content-Type carries the boundary, so it must come from the same
			// entity that writes the body.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			// 404 gives the address error, any 5xx gives the server error, and every other non-200
			// code, such as 302 or 401, gives the parameter error.
			int code = conn.getResponseCode();
			if (code == 404) {
				return "请求地址错误";
			} else if (code >= 500) {
				return "服务器异常";
			} else if (code != 200) {
				return "参数异常";
			}
			InputStream in = conn.getInputStream();
			// The body is decompressed only when the server declares gzip encoding.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			// The session cookie is kept only on a 200 reply, because the error codes return
			// before this line.
			keepSession(conn.getHeaderFields().get("Set-Cookie"));
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return body.toString("UTF-8");
		} catch (UnknownHostException e) {
			// These IOException subclasses are caught before IOException itself; an unknown host
			// usually means there is no network or the name could not be resolved.
			return "网络没连接";
		} catch (SocketTimeoutException e) {
			return "请求超时";
		} catch (ConnectException e) {
			return "服务器异常";
		} catch (MalformedURLException e) {
			return "请求地址错误";
		} catch (IOException e) {
			return "请求异常";
		} catch (RuntimeException e) {
			// 相对地址等没有主机的请求
			return "请求地址错误";
		} finally {
			if (conn != null) {
				// disconnect runs in finally, so the connection is released on every path,
				// including the early returns.
				conn.disconnect();
			}
		}
	}

	private void keepSession(List<String> cookies) {
		if (cookies == null) {
			return;
		}
		for (String cookie : cookies) {
			// Each Set-Cookie value is split on ';' so that attributes such as Path are skipped.
			// Only the JSESSIONID pair is stored; if several arrive, the last one wins.
			for (String part : cookie.split(";")) {
				String p = part.trim();
				if (p.startsWith("JSESSIONID=")) {
					SPUtils.setSesId(p.substring("JSESSIONID=".length()));
				}
			}
		}
	}

	/** 语音文件下到DIR_VOICE（已下过的直接用），返回本地路径；本地文件原样返回；失败为null */
	public String downFile(String serverPath) {
		if (MyUtils.isEmptyString(serverPath)) {
			return null;
		}
		// An existing local path is returned as-is, so callers can pass either a URL or a local
		// file.
		if (new File(serverPath).exists()) {
			return serverPath;
		}
		// The cache name is the text after the last '/': a URL ending in /a/b.amr becomes
		// DIR_VOICE/b.amr. Two URLs with the same last segment share one file.
		File file = new File(Constans.DIR_VOICE, serverPath.substring(serverPath.lastIndexOf('/') + 1));
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(serverPath).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 reply returns null before any file is created.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			// The partly written file is deleted so that the cache check above will not return it
			// later.
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
