package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the cloud router's upload and backup requests (not part of the app), on RouterServer's
 * port over the folder RouterServer.root, where "/mnt/sda1/..." (or "/sda1/...") is root/sda1/...:
 * upload (a multipart POST, field "file", into the folder "path"), getbacklist (per phone model under
 * /mnt/sda1/backup/<imsi>/, each backed-up type with its newest file), getbackfilelist (the files under
 * cur_path, in pages), myDownFileProxy (a file's bytes, no checks, as the app asks without them) and
 * operationLog (adds to the router's log). After RouterServer's checks (8, 3, 4): 2 when no disk is
 * plugged in, 6 for an upload when changes are off (offwrite "0"), 9 for nothing backed up or a page
 * past the end. getbacklist and getbackfilelist answer plain JSON, as the app parses them; upload and
 * operationLog JSONP on one line.
 */
public class RouterBackup {

	/** Serves the backup requests; RouterServer.start() comes first. */
	public static void start() {
		for (final String name : new String[] { "upload", "getbacklist", "getbackfilelist", "myDownFileProxy", "operationLog" }) {
			StubServer.context(RouterServer.PORT, "/cgi-bin/" + name + ".do", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					Map<String, String> p = StubServer.params(ex);
					if (name.equals("myDownFileProxy")) {
						File f = file(p.get("downpath"));
						StubServer.reply(ex, f.isFile() ? 200 : 404, "application/octet-stream", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
						return;
					}
					byte[] body = StubServer.body(ex);
					Map<String, Object> r;
					synchronized (RouterServer.class) {
						String fail = RouterServer.check(p);
						fail = fail != null ? fail : !RouterServer.disk ? "2"
								: name.equals("upload") && "0".equals(RouterServer.device.get("offwrite")) ? "6" : null;
						r = new LinkedHashMap<String, Object>();
						r.put("code", fail != null ? fail : request(name, p, body, ex.getRequestHeaders().getFirst("Content-Type"), r));
					}
					if (name.startsWith("getback")) {
						StubServer.reply(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(r).getBytes("UTF-8"));
					} else {
						RouterServer.answer(ex, p, JSON.toJSONString(r));
					}
				}
			});
		}
	}

	/** The file at a router path: "/mnt/sda1/a" or "/sda1/a" is root/sda1/a. */
	static File file(String path) throws IOException {
		File f = new File(RouterServer.root, path.replaceFirst("^/mnt/", "/"));
		if (!f.getCanonicalPath().startsWith(RouterServer.root.getCanonicalPath())) {
			throw new IOException("outside the disk: " + path);
		}
		return f;
	}

	/** Does the request; puts what it answers into r and gives the code. */
	private static String request(String name, Map<String, String> p, byte[] body, String type, Map<String, Object> r) throws IOException {
		if (name.equals("upload")) {
			byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes("UTF-8");
			int head = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), 0) + 4;
			String disposition = new String(body, 0, head, "UTF-8");
			String fileName = disposition.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
			File f = new File(file(p.get("path")), fileName);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), Arrays.copyOfRange(body, head, indexOf(body, boundary, head)));
		} else if (name.equals("operationLog")) {
			RouterServer.log(p.get("logtype"), p.get("imsi"));
		} else if (name.equals("getbacklist")) {
			List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
			for (File model : list(file("/sda1/backup/" + p.get("imsi")))) {
				List<Map<String, String>> types = new ArrayList<Map<String, String>>();
				for (File kind : list(model)) {
					File newest = null;
					for (File each : files(kind)) {
						newest = newest == null || each.lastModified() >= newest.lastModified() ? each : newest;
					}
					if (newest != null) {
						types.add(map("type", kind.getName(), "filename", newest.getName()));
					}
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("model", model.getName());
				m.put("list", types);
				models.add(m);
			}
			r.put("result", models);
			return models.isEmpty() ? "9" : "0";
		} else if (name.equals("getbackfilelist")) {
			String dir = p.get("cur_path").replaceFirst("/?$", "/");
			List<File> all = files(file(dir));
			int size = Integer.parseInt(p.get("pagesize")), from = (Integer.parseInt(p.get("page")) - 1) * size;
			List<Map<String, String>> page = new ArrayList<Map<String, String>>();
			for (File f : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
				String rel = f.getCanonicalPath().substring(file(dir).getCanonicalPath().length() + 1);
				page.add(map("filepath", dir + rel, "size", String.valueOf(f.length()), "addtime", String.valueOf(f.lastModified() / 1000)));
			}
			r.put("result", page);
			return page.isEmpty() ? "9" : "0";
		}
		return "0";
	}

	private static List<File> list(File dir) {
		File[] fs = dir.listFiles();
		List<File> list = fs == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(fs));
		list.sort(null);
		return list;
	}

	/** Every file under dir, by path. */
	private static List<File> files(File dir) {
		List<File> out = new ArrayList<File>();
		for (File f : list(dir)) {
			if (f.isDirectory()) {
				out.addAll(files(f));
			} else {
				out.add(f);
			}
		}
		return out;
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer: for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return in.length;
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
