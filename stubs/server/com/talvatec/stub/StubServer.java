// Backend stand-in for cnlife (not the real backend): a small HTTP/HTTPS server on 127.0.0.1 ports
// 8092, 80 and 443 that answers the app's requests from the state kept in State.
package com.talvatec.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes on the path alone, whatever the host. A route takes a {@link Request} and returns an object
 * that is sent as JSON (Gson, UTF-8), or a {@link Raw} body. Uploaded files, and the files shipped
 * in stubs/server/upload/, are served under /cnlife/upload/ and /app/upload/. Requests are handled
 * one at a time, so routes need no locks.
 */
public final class StubServer {

	public interface Route {
		Object handle(Request r) throws Exception;
	}

	/** A reply that is not JSON, e.g. an HTML page. */
	public static final class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, String text) {
			this.type = type;
			this.body = text.getBytes(StandardCharsets.UTF_8);
		}
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, Route> ROUTES = new HashMap<>();
	private static final List<HttpServer> servers = new ArrayList<>();
	private static ExecutorService pool;
	/** The operator's files shipped beside seed.json (stubs/server/upload/). */
	private static Path shipped;

	/** Adds a route for an exact path, e.g. "/cnlife/web/login" or "/yqfw/newsPage.do". */
	public static void route(String path, Route r) {
		ROUTES.put(path, r);
	}

	static {
		Accounts.add();
		Company.add();
		Home.add();
		GardenActivities.add();
		Circles.add();
		Show.add();
		Office.add();
		Chat.add();
		Mine.add();
	}

	/** {"state":true,"msg":msg}; the route adds its own fields. */
	public static Map<String, Object> ok(String msg) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("state", true);
		o.put("msg", msg);
		return o;
	}

	/** {"state":false,"msg":msg}: the app shows msg. */
	public static Map<String, Object> fail(String msg) {
		Map<String, Object> o = ok(msg);
		o.put("state", false);
		return o;
	}

	static String prop(String name, String def) {
		return System.getProperty(name, def);
	}

	public static synchronized void start() throws Exception {
		if (!servers.isEmpty()) {
			return;
		}
		File seed = new File(prop("stub.seed", "stubs/server/seed.json"));
		State.load(seed, new File(prop("stub.out", "target")));
		shipped = seed.getAbsoluteFile().toPath().resolveSibling("upload").normalize();
		Home.modules();
		pool = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		char[] pass = prop("stub.storepass", "changeit").toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(prop("stub.keystore", "target/stub.jks")), pass), pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		ssl.createSSLEngine(); // sets up the JDK's TLS groups now, before Robolectric puts Conscrypt first
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 8092), 0));
		servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
		servers.add(https);
		for (HttpServer s : servers) {
			s.setExecutor(pool);
			s.createContext("/", StubServer::handle);
			s.start();
		}
		System.out.println("[stub] listening on 127.0.0.1:8092, :80 and :443 (https); files in " + State.out);
	}

	public static synchronized void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		try {
			if (path.startsWith("/cnlife/upload/") || path.startsWith("/app/upload/")) {
				for (Path root : new Path[] { State.uploads, shipped }) {
					Path f = root.resolve(path.substring(path.indexOf("/upload/") + 8)).normalize();
					if (f.startsWith(root) && Files.isRegularFile(f)) {
						String type = URLConnection.guessContentTypeFromName(f.toString());
						send(x, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
						return;
					}
				}
				send(x, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Route route = ROUTES.get(path);
			if (route == null) {
				System.out.println("[stub] no route for " + x.getRequestMethod() + " " + path);
				send(x, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request r = new Request(x);
			Object o;
			try {
				o = route.handle(r);
			} catch (State.NotLoggedIn e) {
				o = fail(State.LOGIN_MSG);
			}
			System.out.println("[stub] " + r.method + " " + path + " " + r.params.keySet() + " " + r.files);
			if (o instanceof Raw) {
				send(x, 200, ((Raw) o).type + ";charset=UTF-8", ((Raw) o).body);
			} else {
				send(x, 200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
