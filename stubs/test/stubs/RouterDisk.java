package stubs;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the cloud router's disk requests (not part of the app), on RouterServer's port over
 * the folder RouterServer.root, where "/sda1/..." (or "/mnt/sda1/...") is root/sda1/...:
 * DirectoryList (classid 0 a folder; 1 films, 2 music, 3 photos found under the folder), Rename,
 * createdir, DeleteFile, jmoveto (delsource 0 cut, 1 copy, as the app sends them), export (the file)
 * and queryicon (the image itself as its thumbnail). After RouterServer's checks (8, 3, 4) it answers
 * 5 when sharing is off (device offread "1") and 6 when changes are off (offwrite "0"); 9 for an
 * empty folder or a page past the end. Listings are JSONP on one line; DeleteFile and jmoveto plain
 * JSON, as the app parses them.
 */
public class RouterDisk {

	private static final String FILMS = " mp4 mpg avi mov wmv 3gp mkv flv rmvb rm ", MUSIC = " mp3 wma ogg aac flac mid wav ape ",
			PHOTOS = " bmp gif jpeg jpg png ";

	/** Serves the disk requests; RouterServer.start() comes first. */
	public static void start() {
		encodeUrls();
		for (final String name : new String[] { "DirectoryList", "Rename", "createdir", "DeleteFile", "jmoveto", "export", "queryicon" }) {
			StubServer.context(RouterServer.PORT, "/cgi-bin/" + name + ".do", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					Map<String, String> p = StubServer.params(ex);
					boolean json = name.equals("DeleteFile") || name.equals("jmoveto");
					if (json) {
						JSONObject o = JSON.parseObject(p.get(name.equals("jmoveto") ? "jsonstr" : "jsonStr"));
						for (String k : o.keySet()) {
							p.put(k, o.getString(k));
						}
					}
					Object r;
					synchronized (RouterServer.class) {
						String fail = RouterServer.check(p);
						boolean write = !name.equals("DirectoryList") && !name.equals("export") && !name.equals("queryicon");
						if (fail == null) {
							fail = write ? "0".equals(RouterServer.device.get("offwrite")) ? "6" : null
									: "1".equals(RouterServer.device.get("offread")) ? "5" : null;
						}
						if (name.equals("export") || name.equals("queryicon")) {
							File f = file(p.get(name.equals("export") ? "pathfile" : "file"));
							StubServer.reply(ex, fail != null ? 403 : f.isFile() ? 200 : 404, "application/octet-stream",
									fail == null && f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
							return;
						}
						r = fail != null ? code(fail) : request(name, p);
					}
					if (json) {
						StubServer.reply(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(r).getBytes("UTF-8"));
					} else {
						RouterServer.answer(ex, p, JSON.toJSONString(r));
					}
				}
			});
		}
	}

	/** The file at a router path: "/sda1/a/" or "/mnt/sda1/a/" is root/sda1/a. */
	public static File file(String path) {
		return new File(RouterServer.root, path.replaceFirst("^/mnt/", "/"));
	}

	private static Object request(String name, Map<String, String> p) throws IOException {
		if (name.equals("DirectoryList")) {
			return list(p.get("filepath"), Integer.parseInt(p.get("classid")), Integer.parseInt(p.get("page")),
					Integer.parseInt(p.get("pagesize")));
		}
		if (name.equals("DeleteFile")) {
			for (Object path : (List<?>) JSON.parse(p.get("cur_path"))) {
				File f = file((String) path);
				if (!f.exists()) {
					return code("2");
				}
				delete(f);
			}
			return code("0");
		}
		if (name.equals("jmoveto")) {
			for (Object each : (List<?>) JSON.parse(p.get("files"))) {
				File from = new File(file(p.get("spath")), (String) each), to = new File(file(p.get("dpath")), (String) each);
				if (!from.exists() || to.exists()) {
					return code("2");
				}
				if ("0".equals(p.get("delsource"))) {
					Files.move(from.toPath(), to.toPath());
				} else {
					copy(from, to);
				}
			}
			return code("0");
		}
		File dir = file(p.get("cur_path"));
		File from = new File(dir, name.equals("Rename") ? p.get("obj") : p.get("newdir"));
		if (name.equals("Rename")) {
			File to = new File(dir, p.get("newname"));
			return code(from.exists() && !to.exists() && from.renameTo(to) ? "0" : "2");
		}
		return code(!from.exists() && from.mkdirs() ? "0" : "2");
	}

	/** classid 0: the folder's entries, folders first; otherwise that kind's files anywhere under it. */
	private static Map<String, Object> list(String path, int classid, int page, int pagesize) {
		String cur = (path + "/").replaceAll("/+", "/");
		File dir = file(cur);
		List<File> all = new ArrayList<File>();
		if (classid == 0) {
			File[] files = dir.listFiles();
			if (files != null) {
				Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? a.isDirectory() ? -1 : 1 : a.getName().compareTo(b.getName()));
				all.addAll(Arrays.asList(files));
			}
		} else {
			find(dir, classid == 1 ? FILMS : classid == 2 ? MUSIC : PHOTOS, all);
		}
		int from = (page - 1) * pagesize;
		if (from >= all.size()) {
			Map<String, Object> empty = code("9");
			empty.put("cur_path", cur);
			return empty;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (File f : all.subList(from, Math.min(from + pagesize, all.size()))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			String name = f.getName(), folder = "/" + RouterServer.root.toPath().relativize(f.getParentFile().toPath()) + "/";
			row.put("key", CloudStorage.key(f));
			row.put("fileName", name);
			row.put("filefmart", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
			row.put("filetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified())));
			if (classid == 0) {
				String[] inside = f.list();
				row.put("fileId", f.isDirectory() ? 1 : 0);
				row.put("fileSize", f.length());
				row.put("fileCount", inside == null ? 0 : inside.length);
				rows.add(row);
				continue;
			}
			row.put("fileSize", String.valueOf(f.length()));
			row.put("cur_path", folder);
			row.put("icon", folder + name);
			row.put("author", "");
			row.put("devdown", "0");
			if (!groups.containsKey(folder)) {
				groups.put(folder, new ArrayList<Map<String, Object>>());
			}
			groups.get(folder).add(row);
			rows.add(row);
		}
		Map<String, Object> r = code("0");
		r.put("cur_path", cur);
		r.put("filecount", all.size());
		if (classid == 3) {
			List<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
				Map<String, Object> each = new LinkedHashMap<String, Object>();
				each.put("GroupName", g.getKey());
				each.put("GroupList", g.getValue());
				group.add(each);
			}
			r.put("Group", group);
		} else {
			r.put(classid == 2 ? "GroupList" : "result", rows);
		}
		return r;
	}

	private static void find(File dir, String exts, List<File> found) {
		File[] files = dir.listFiles();
		Arrays.sort(files == null ? new File[0] : files);
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName().toLowerCase();
			if (files[i].isDirectory()) {
				find(files[i], exts, found);
			} else if (exts.contains(" " + name.substring(name.lastIndexOf('.') + 1) + " ")) {
				found.add(files[i]);
			}
		}
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File f : from.listFiles()) {
				copy(f, new File(to, f.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		}
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		f.delete();
	}

	private static Map<String, Object> code(String code) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("code", code);
		return r;
	}

	/**
	 * The router's web server takes raw '"', '{', '}' in a query, and CataloguePasteActivity puts
	 * jmoveto.do's JSON in its URL unencoded; the JDK's HTTP server behind StubServer refuses such a
	 * request line. So, once, URLs opened in this JVM get the characters a URI may not hold
	 * percent-encoded on their way out (the server decodes them back).
	 */
	private static void encodeUrls() {
		try {
			final URL plain = new URL("http://localhost/");
			URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
				protected URLConnection openConnection(URL u) throws IOException {
					return new URL(plain, encode(u.toExternalForm())).openConnection();
				}

				protected int getDefaultPort() {
					return 80;
				}
			});
		} catch (Throwable alreadySet) {
		}
	}

	private static String encode(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			sb.append(c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0 ? String.valueOf(c)
					: c == ' ' ? "%20" : URLEncoder.encode(String.valueOf(c), "UTF-8"));
		}
		return sb.toString();
	}
}
