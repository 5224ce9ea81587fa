package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in (not part of the app) for the app store, appstore.example (port 80): guess_like (the
 * recommended apps, page by page) and get_app_info_mobile (one app) from the catalogue
 * stubs/appstore/catalogue.json, and the logos and screenshots next to it and the APKs (below) under
 * /appstore/, with Range requests (continued downloads). It keeps each app's download count (an APK
 * sent to its end counts). It sells nothing: every app is free. breakNext and holdNext make the next
 * APK transfer stop or wait after some bytes, as a bad network would. The APKs are small real packages
 * that build/aapt.py makes from the catalogue, in target/appstore.
 */
public class AppStoreServer {

	static final String HOST = "http://appstore.example";
	static final File DIR = new File("stubs/appstore"), APKS = new File("target/appstore");
	private static final Map<Integer, JSONObject> apps = new LinkedHashMap<Integer, JSONObject>();
	private static int breakAfter = -1, holdAfter = -1;
	private static CountDownLatch hold;

	/** Reads the catalogue afresh and serves it. */
	public static synchronized void start() {
		apps.clear();
		breakAfter = holdAfter = -1;
		try {
			JSONArray list = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "catalogue.json").toPath()), "UTF-8"))
					.getJSONArray("apps");
			for (int i = 0; i < list.size(); i++) {
				JSONObject app = list.getJSONObject(i);
				app.put("down_count", 0);
				apps.put(app.getInteger("id"), app);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		HttpHandler api = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = StubServer.params(ex);
				JSONObject json = new JSONObject();
				synchronized (AppStoreServer.class) {
					if (ex.getRequestURI().getPath().endsWith("guess_like")) {
						int page = Integer.parseInt(p.get("page")), pcount = Integer.parseInt(p.get("pcount"));
						JSONArray list = new JSONArray();
						Object[] all = apps.values().toArray();
						for (int i = (page - 1) * pcount; i >= 0 && i < Math.min(all.length, page * pcount); i++) {
							list.add(bean((JSONObject) all[i]));
						}
						json.put("list", list);
					} else {
						JSONObject app = apps.get(Integer.valueOf(p.get("app_id")));
						json.put("list", app == null ? null : bean(app));
					}
				}
				StubServer.reply(ex, 200, "application/json; charset=utf-8", json.toJSONString().getBytes("UTF-8"));
			}
		};
		StubServer.context(80, "/index.php/api/guess_like", api);
		StubServer.context(80, "/index.php/api/get_app_info_mobile", api);
		StubServer.context(80, "/appstore/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				file(ex);
			}
		});
	}

	/** The app as the store describes it (ApkLoadMore's fields). */
	private static JSONObject bean(JSONObject app) throws IOException {
		JSONObject b = new JSONObject(true);
		long size = new File(APKS, app.getString("apk")).length();
		JSONArray pictures = new JSONArray();
		for (Object picture : app.getJSONArray("pictures")) {
			pictures.add(HOST + "/appstore/" + picture);
		}
		b.put("app_id", app.getInteger("id"));
		b.put("app_name", app.getString("name"));
		b.put("true_apk_name", app.getString("package"));
		b.put("app_version", app.getString("version"));
		b.put("app_description", app.getString("description"));
		b.put("app_privilege", app.getJSONObject("privilege"));
		b.put("app_date", app.getString("date"));
		b.put("app_logo_url", HOST + "/appstore/" + app.getString("logo"));
		b.put("app_picture_url", pictures);
		b.put("app_package_url", HOST + "/appstore/" + app.getString("apk"));
		b.put("sizes", size);
		b.put("app_size", String.format("%.1fKB", size / 1024.0));
		b.put("down_count", String.valueOf(app.getInteger("down_count")));
		return b;
	}

	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/appstore/".length());
		File f = new File(name.endsWith(".apk") ? APKS : DIR, name);
		if (name.contains("/") || name.equals("catalogue.json") || !f.isFile()) {
			StubServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		byte[] all = Files.readAllBytes(f.toPath());
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
		byte[] body = Arrays.copyOfRange(all, from, all.length);
		int cut = -1, wait = -1;
		CountDownLatch latch = null;
		synchronized (AppStoreServer.class) {
			if (name.endsWith(".apk")) {
				cut = breakAfter;
				wait = holdAfter;
				latch = hold;
				breakAfter = holdAfter = -1;
			}
		}
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
		}
		ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length);
		OutputStream out = ex.getResponseBody();
		int first = cut >= 0 ? cut : wait >= 0 ? wait : body.length;
		out.write(body, 0, first);
		out.flush();
		if (cut >= 0) {
			ex.close(); // fewer bytes than announced: the connection drops
			return;
		}
		if (wait >= 0) {
			try {
				latch.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		}
		out.write(body, first, body.length - first);
		out.close();
		synchronized (AppStoreServer.class) {
			for (JSONObject app : apps.values()) {
				if (app.getString("apk").equals(name)) {
					app.put("down_count", app.getInteger("down_count") + 1);
				}
			}
		}
	}

	/** The next APK transfer drops its connection after this many bytes. */
	public static synchronized void breakNext(int bytes) {
		breakAfter = bytes;
	}

	/** The next APK transfer waits after this many bytes until release(). */
	public static synchronized void holdNext(int bytes) {
		holdAfter = bytes;
		hold = new CountDownLatch(1);
	}

	public static synchronized void release() {
		if (hold != null) {
			hold.countDown();
		}
	}

	/** How many times the app's APK was downloaded to its end. */
	public static synchronized int downloads(int id) {
		return apps.get(id).getInteger("down_count");
	}
}
