package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in plumbing (not part of the app): the HTTP servers on 127.0.0.1 that the stand-ins for the
 * servers and the router answer on. Every host name in stubs/hosts points here, so one server per
 * port serves all of them, each stand-in under its own paths.
 */
public class StubServer {

	/**
	 * Kept in the system properties, so that every Robolectric sandbox (each has its own copy of this
	 * class) shares the same servers in one JVM.
	 */
	@SuppressWarnings("unchecked")
	private static final Map<Integer, HttpServer> servers = (Map<Integer, HttpServer>) System.getProperties()
			.computeIfAbsent("stubs.servers", k -> new HashMap<Integer, HttpServer>());

	/** Serves path (a prefix) on 127.0.0.1:port, replacing what served it before. */
	public static synchronized void context(int port, String path, HttpHandler handler) {
		HttpServer server = servers.get(port);
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			} catch (IOException e) {
				throw new IllegalStateException("port " + port, e);
			}
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			servers.put(port, server);
		}
		try {
			server.removeContext(path);
		} catch (IllegalArgumentException notThere) {
		}
		server.createContext(path, handler);
	}

	/** Stops every stand-in server. */
	public static synchronized void stopAll() {
		for (HttpServer server : servers.values()) {
			server.stop(0);
		}
		servers.clear();
	}

	/** The query string and an url-encoded form body, as one map. */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), map);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(ex), "UTF-8"), map);
		}
		return map;
	}

	public static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parse(String query, Map<String, String> map) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** A JSON reply wrapped as JSONP on one line: callback(json), with "" as the name when none was asked. */
	public static void jsonp(HttpExchange ex, String callback, String json) throws IOException {
		reply(ex, 200, "text/javascript; charset=utf-8",
				((callback == null ? "" : callback) + "(" + json.replace("\n", "") + ")").getBytes("UTF-8"));
	}
}
