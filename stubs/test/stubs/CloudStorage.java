package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the cloud storage (not part of the app), on port 80 under "/" (PictureHost and the
 * other port-80 stand-ins keep their longer paths): the OSS bucket that the OSS SDK stand-in PUTs
 * to, http://oss-cn-qingdao.aliyuncs.com/<bucket>/<key> signed "OSS <id>:<signature>" (403 without),
 * keeping each object by key; and the bucket's public hosts storage-bucket.example and files.example,
 * where GET /<key> (url-encoded or not) gives the object back (404 when there is none). The router
 * bound to a phone syncs that phone's objects, "<phone>/sda1/...", onto its disk at "/sda1/...", where
 * its listings give them with their key.
 */
public class CloudStorage {

	/** the stored objects by key */
	public static final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();

	/** the router's disk files that came from the cloud, with their keys */
	private static final Map<String, String> synced = new ConcurrentHashMap<String, String>();

	/** The key of a router disk file, " " when it is only on the router (as the listings give it). */
	public static String key(File f) {
		return synced.containsKey(f.getPath()) ? synced.get(f.getPath()) : " ";
	}

	/** Serves an empty bucket. */
	public static void start() {
		objects.clear();
		synced.clear();
		StubServer.context(80, "/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath().substring(1);
				if (ex.getRequestMethod().equals("PUT")) {
					String auth = ex.getRequestHeaders().getFirst("Authorization");
					boolean signed = auth != null && auth.matches("OSS [^:]+:.+");
					if (signed) {
						String key = path.substring(path.indexOf('/') + 1), owner = RouterServer.device.get("imsi") + "/";
						objects.put(key, StubServer.body(ex));
						if (key.startsWith(owner)) {
							File f = RouterDisk.file(key.substring(owner.length() - 1));
							f.getParentFile().mkdirs();
							Files.write(f.toPath(), objects.get(key));
							synced.put(f.getPath(), key);
						}
					}
					StubServer.reply(ex, signed ? 200 : 403, "text/plain", new byte[0]);
				} else {
					byte[] object = objects.get(path);
					StubServer.reply(ex, object != null ? 200 : 404, "application/octet-stream", object != null ? object : new byte[0]);
				}
			}
		});
	}
}
