package stubs;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in (not part of the app) for the update servers. It keeps the latest version it offers
 * (versionCode, versionName, forced or not, notes; after start() the app's own 65 / 1.6.5, so
 * nothing is offered; set() changes it) and answers from it:
 * - AndriodVesion.do?vesion=<versionCode> at update-server.example:8080 and upgrade.example:8080
 *   (both names point here): plain JSON {code 0 none | 1 optional | 2 forced, apkurl, innerverno, notes};
 * - the component's POST index.php/api/get_updateapk (appkey) at update.example: plain JSON
 *   {updateurl, version, description};
 * - the APK both name, update.example/update/jikeryun-<versionName>.apk: the app's package as this
 *   build made it (target/resources.ap_), sent without Content-Length.
 */
public class UpdateServer {

	public static int versionCode;
	public static String versionName, notes;
	public static boolean forced;
	public static File apk = new File("target/resources.ap_");

	public static synchronized void start() {
		set(65, "1.6.5", false, "");
		StubServer.context(8080, "/AndriodVesion.do", ex -> {
			int asked = Integer.parseInt(StubServer.params(ex).get("vesion"));
			JSONObject r = new JSONObject();
			synchronized (UpdateServer.class) {
				r.put("code", asked >= versionCode ? "0" : forced ? "2" : "1");
				r.put("apkurl", apkUrl());
				r.put("innerverno", versionName);
				r.put("notes", notes);
			}
			StubServer.reply(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes("UTF-8"));
		});
		StubServer.context(80, "/index.php/api/get_updateapk", ex -> {
			JSONObject r = new JSONObject();
			synchronized (UpdateServer.class) {
				r.put("updateurl", apkUrl());
				r.put("version", versionName);
				r.put("description", notes);
			}
			StubServer.reply(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes("UTF-8"));
		});
		StubServer.context(80, "/update/", ex -> {
			if (!apkUrl().endsWith(ex.getRequestURI().getPath()) || !apk.isFile()) {
				StubServer.reply(ex, 404, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(Files.readAllBytes(apk.toPath()));
			}
		});
	}

	/** The latest version: AndriodVesion.do offers it to a lower versionCode, get_updateapk names it to any app */
	public static synchronized void set(int code, String name, boolean forcedUpgrade, String note) {
		versionCode = code;
		versionName = name;
		forced = forcedUpgrade;
		notes = note;
	}

	public static synchronized String apkUrl() {
		return "http://update.example/update/jikeryun-" + versionName + ".apk";
	}
}
