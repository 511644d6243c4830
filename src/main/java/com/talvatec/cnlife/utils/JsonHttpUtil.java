package com.talvatec.cnlife.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 在后台线程里执行请求。getJsonData返回回复的正文，出错时返回下面的提示字符串之一：
 * "网络没连接"、"服务器异常"、"请求超时"、"请求异常"、"参数异常"、"请求地址错误"。
 * 回复里的JSESSIONID存进SPUtils，之后的请求带上它。
 */
public class JsonHttpUtil {

	private static JsonHttpUtil instance;
	private final CloseableHttpClient client = HttpClients.custom()
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000).build())
			.disableCookieManagement().build();

	private JsonHttpUtil() {
	}

	public static synchronized JsonHttpUtil getInstance() {
		if (instance == null) {
			instance = new JsonHttpUtil();
		}
		return instance;
	}

	public String getJsonData(HttpPost httpPost, MultipartEntity entity) {
		httpPost.setEntity(entity);
		try {
			HttpResponse response = client.execute(httpPost);
			HttpEntity body = response.getEntity();
			String json = body == null ? "" : EntityUtils.toString(body, "UTF-8");
			int code = response.getStatusLine().getStatusCode();
			if (code == 404) {
				return "请求地址错误";
			} else if (code >= 500) {
				return "服务器异常";
			} else if (code != 200) {
				return "参数异常";
			}
			keepSession(response);
			return json;
		} catch (UnknownHostException e) {
			return "网络没连接";
		} catch (ConnectTimeoutException e) {
			return "请求超时";
		} catch (SocketTimeoutException e) {
			return "请求超时";
		} catch (HttpHostConnectException e) {
			return "服务器异常";
		} catch (ClientProtocolException e) {
			return "请求地址错误";
		} catch (IOException e) {
			return "请求异常";
		} catch (RuntimeException e) {
			// 相对地址等没有主机的请求
			return "请求地址错误";
		}
	}

	private void keepSession(HttpResponse response) {
		for (Header header : response.getHeaders("Set-Cookie")) {
			for (String part : header.getValue().split(";")) {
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
		if (new File(serverPath).exists()) {
			return serverPath;
		}
		File file = new File(Constans.DIR_VOICE, serverPath.substring(serverPath.lastIndexOf('/') + 1));
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(serverPath).openConnection();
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
		}
	}
}
