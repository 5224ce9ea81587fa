package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the cloud router device (not part of the app): answers the router's requests
 * `cgi-bin/<Name>.do?` at router.example:8000 (WifiUtils.GetYun) from the state it keeps here: device
 * info, battery and space, connected clients and their permissions, log messages, its own Wi-Fi, LAN
 * and WAN settings, admin password, storage switches, sync switch, firmware version and the phone it
 * is bound to. Replies are JSONP on one line, `<jsonpcallback>({...})`, as the app strips them.
 * Checks, in this order: the signature (md5 must equal {@link #md5}: 8), the device key (3), the
 * bound phone for everything but GetDevice/Guide/SetImsi (4). The router's disk is the folder
 * {@link #root}; the disk requests (DirectoryList, upload, backup lists...) are added by their own
 * stand-ins with StubServer.context(PORT, "/cgi-bin/<Name>.do", handler), which takes precedence
 * over the "/cgi-bin/" context here, and may use {@link #check} and {@link #answer}.
 */
public class RouterServer {

	/** 8000 on the LAN; away from home the start moves it, so the LAN address doesn't answer */
	public static int PORT = 8000;
	public static final String HOST = "router.example";
	public static final int RELAY = 8085;

	/** GetDevice's "device" object: all values are strings */
	public static final Map<String, String> device = new LinkedHashMap<String, String>();
	/** connected clients: devimg, connimsi, devname, flow, time, netvisit, storagevisit, private, downcount, currentdowncount ("0" = allowed) */
	public static final List<Map<String, String>> clients = new ArrayList<Map<String, String>>();
	/** log shown on the router home: newdevice, time, logtype (1 backup, 2 upload, 3 new device, 4 welcome) */
	public static final List<Map<String, String>> information = new ArrayList<Map<String, String>>();
	/** upstream Wi-Fi networks the router sees: wifiname, status (1 locked, 2 open), bssid, channel */
	public static final List<Map<String, Object>> nearby = new ArrayList<Map<String, Object>>();
	/** its own Wi-Fi (jwifiname is device.netname): jwifipwd, jwifistatus (1 mixed, 2 open) */
	public static final Map<String, String> wifi = new LinkedHashMap<String, String>();
	/** WAN: netclass (pppoe, dhcp, static, wifi), pppoeadmin, pppoepwd, dns1, NetIP, Gateway, Smask, wifiname, wifipawd, channel, bssid */
	public static final Map<String, String> wan = new LinkedHashMap<String, String>();
	/** LAN: ip, startip, endip, leasetime */
	public static final Map<String, String> lan = new LinkedHashMap<String, String>();
	/** OSS credentials the bound phone handed over (SetImsi, SetOss) */
	public static final Map<String, String> oss = new LinkedHashMap<String, String>();

	public static String adminPwd;
	/** the signature the router expects in md5 (what WifiUtils.getMd5() sends) */
	public static String md5;
	/** guide status: "1" once the first-run wizard (SetGuide) has been done */
	public static String guide;
	/** sync (cloud backup) plugin: "0" off, "1" on */
	public static String mstatus;
	public static String latestVersion;
	/** a disk is plugged in */
	public static boolean disk;
	/** powered on (Shutdown turns it off; then it answers 503 to everything) */
	public static boolean on;
	public static int reboots, formats, reductions;
	/** the router's disk; the storage stand-ins serve it */
	public static File root;

	/**
	 * Serves a fresh router (unbound, wizard not done, empty disk) on 127.0.0.1:8000, and the same
	 * through the vendor's cloud relay cloud.vendor.example:8085, where the app binds when it has no
	 * base address.
	 */
	public static synchronized void start() {
		reset(true);
		HttpHandler router = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = StubServer.params(ex);
				String path = ex.getRequestURI().getPath();
				String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
				String json;
				synchronized (RouterServer.class) {
					if (!on) {
						StubServer.reply(ex, 503, "text/plain", new byte[0]);
						return;
					}
					try {
						json = JSON.toJSONString(request(name, p));
					} catch (RuntimeException missingOrBad) {
						json = "{\"code\":\"3\"}";
					}
				}
				answer(ex, p, json);
			}
		};
		StubServer.context(PORT, "/cgi-bin/", router);
		StubServer.context(RELAY, "/cgi-bin/", router);
	}

	/** Factory state; full=false keeps the disk, its binding and the counters (Initialization with off=1). */
	static void reset(boolean full) {
		if (full) {
			device.clear();
			put(device, "devicekey", "JK0001A2B3C4", "devname", "JikerRouter", "imsi", "0", "mac",
					"0C:EF:AF:01:02:03", "phonemac", "02:00:00:00:00:00", "version", "J1.1",
					"percentage", "86.0", "kspace", "72.5", "devspace", "500G", "devskpace", "362.5",
					"downloadcount", "0");
			clients.clear();
			information.clear();
			client("pc", "0C:EF:AF:10:20:30", "PC-客厅");
			client("phone", device.get("phonemac"), "本机");
			client("phone", "0C:EF:AF:10:20:32", "Pad");
			oss.clear();
			md5 = "";
			latestVersion = "J1.2";
			disk = true;
			on = true;
			reboots = formats = reductions = 0;
			try {
				root = root != null ? root : Files.createTempDirectory("router-disk").toFile();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			delete(root);
			new File(root, "sda1").mkdirs();
		}
		put(device, "netname", "JikerCloud", "offread", "0", "offwrite", "1");
		wifi.clear();
		put(wifi, "jwifipwd", "12345678", "jwifistatus", "1");
		wan.clear();
		put(wan, "netclass", "dhcp", "pppoeadmin", "", "pppoepwd", "", "dns1", "114.114.114.114", "NetIP", "",
				"Gateway", "", "Smask", "", "wifiname", "", "wifipawd", "");
		lan.clear();
		put(lan, "ip", "192.168.10.1", "startip", "192.168.10.100", "endip", "192.168.10.200", "leasetime", "12");
		nearby.clear();
		nearby.add(net("Office-5G", 1, "00:0A:0B:0C:0D:01", "6"));
		nearby.add(net("Guest", 2, "00:0A:0B:0C:0D:02", "11"));
		adminPwd = "admin123";
		guide = "0";
		mstatus = "0";
	}

	/** A client joins the router's Wi-Fi (all rights on); it shows in the log as a new device. */
	public static synchronized Map<String, String> client(String devimg, String connimsi, String devname) {
		Map<String, String> c = put(new LinkedHashMap<String, String>(), "devimg", devimg, "connimsi", connimsi,
				"devname", devname, "flow", "0.5", "time", "00:30", "netvisit", "0", "storagevisit", "0",
				"private", "0", "downcount", "1", "currentdowncount", "0");
		clients.add(c);
		log("3", devname);
		return c;
	}

	/** Adds a message to the router's log (1 backup done, 2 upload done, 3 new device). */
	public static synchronized void log(String logtype, String newdevice) {
		information.add(put(new LinkedHashMap<String, String>(), "newdevice", newdevice, "time",
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), "logtype", logtype));
	}

	/** Binds the router to a phone (as SetImsi does), or unbinds it with "0". */
	public static synchronized void bind(String phone) {
		device.put("imsi", phone);
	}

	/** The reply code of the common checks for a request that needs the bound phone, or null when they pass. */
	public static synchronized String check(Map<String, String> p) {
		if (p.containsKey("md5") && !md5.equalsIgnoreCase(p.get("md5"))) {
			return "8";
		}
		if (p.containsKey("devicekey") && !device.get("devicekey").equals(p.get("devicekey"))) {
			return "3";
		}
		return device.get("imsi").equals(p.get("imsi")) ? null : "4";
	}

	/** Sends json as JSONP on one line, named by the request's jsonpcallback (empty when none). */
	public static void answer(HttpExchange ex, Map<String, String> p, String json) throws IOException {
		String cb = p.get("jsonpcallback");
		StubServer.jsonp(ex, cb == null || "null".equals(cb) ? "" : cb, json);
	}

	private static Map<String, Object> request(String name, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if (name.equals("GetDevice")) {
			Map<String, String> d = new LinkedHashMap<String, String>(device);
			d.put("devcount", String.valueOf(clients.size()));
			r.put("code", "0");
			r.put("device", d);
			r.put("Information", information);
			return r;
		}
		if (name.equals("Guide")) {
			return code("0", "status", guide);
		}
		String fail = check(p);
		if (name.equals("SetImsi") && (fail == null || "4".equals(fail) && "0".equals(device.get("imsi")))) {
			if (!disk) {
				return code("2");
			}
			device.put("imsi", p.get("imsi"));
			fail = null;
			name = "SetOss";
		}
		if (fail != null) {
			return code(fail);
		}
		if (name.equals("SetOss")) {
			for (String k : new String[] { "access_id", "access_key", "oss_endpoint", "bucketname" }) {
				oss.put(k, p.get(k));
			}
		} else if (name.equals("SetGuide")) {
			device.put("netname", p.get("jwifiname"));
			put(wifi, "jwifipwd", p.get("jwifipwd"), "jwifistatus", p.get("jwifistatus"));
			setWan(p);
			adminPwd = p.get("pwd");
			guide = "1";
		} else if (name.equals("SetExtranet")) {
			setWan(p);
		} else if (name.equals("GetExtranet")) {
			if ("0".equals(device.get("offwrite"))) {
				return code("6");
			}
			r.putAll(wan);
		} else if (name.equals("GetWifi")) {
			r.put("jwifiname", device.get("netname"));
			r.putAll(wifi);
		} else if (name.equals("SetWifi")) {
			device.put("netname", p.get("jwifiname"));
			put(wifi, "jwifipwd", p.get("jwifipwd"), "jwifistatus", p.get("jwifistatus"));
		} else if (name.equals("GetIntranet")) {
			r.putAll(lan);
		} else if (name.equals("SetIntranet")) {
			for (String k : lan.keySet()) {
				lan.put(k, p.get(k));
			}
		} else if (name.equals("GetWifiList")) {
			r.put("result", nearby);
		} else if (name.equals("SetRouterPawd")) {
			if (!adminPwd.equals(p.get("oldpawd"))) {
				return code("3");
			}
			if (!p.get("pwd").equals(p.get("cfionpwd"))) {
				return code("7");
			}
			adminPwd = p.get("pwd");
		} else if (name.equals("GetStorage")) {
			r.put("offwrite", device.get("offwrite"));
			r.put("offread", device.get("offread"));
		} else if (name.equals("SetStorage")) {
			device.put("offwrite", p.get("offwrite"));
			device.put("offread", p.get("offread"));
		} else if (name.equals("GetMstatus")) {
			r.put("status", mstatus);
		} else if (name.equals("Mstatus")) {
			mstatus = p.get("status");
		} else if (name.equals("Reduction")) {
			if (!disk) {
				return code("2");
			}
			reductions++;
		} else if (name.equals("ConnDevice")) {
			int count = Integer.parseInt(p.get("pagecount"));
			int from = (Integer.parseInt(p.get("page")) - 1) * count;
			if (from >= clients.size()) {
				return code("9");
			}
			List<Map<String, String>> page = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : clients.subList(from, Math.min(from + count, clients.size()))) {
				page.add(put(new LinkedHashMap<String, String>(), "devimg", c.get("devimg"), "connimsi",
						c.get("connimsi"), "devname", c.get("devname"), "flow", c.get("flow"), "time", c.get("time")));
			}
			r.put("result", page);
		} else if (name.equals("DevicePermissions") || name.equals("SetDevicePermissions")) {
			Map<String, String> c = null;
			for (Map<String, String> each : clients) {
				if (each.get("connimsi").equals(p.get("connimsi"))) {
					c = each;
				}
			}
			if (c == null) {
				return code("3");
			}
			if (name.equals("SetDevicePermissions")) {
				// status is the wanted state, 1 = allow; the router reports an allowed right as "0"
				c.put(p.get("setclass"), "1".equals(p.get("status")) ? "0" : "1");
			} else {
				for (String k : new String[] { "netvisit", "storagevisit", "private", "time", "downcount", "currentdowncount" }) {
					r.put(k, c.get(k));
				}
			}
		} else if (name.equals("MaReport")) {
			int weak = (wifi.get("jwifipwd").length() < 10 ? 1 : 0) + (adminPwd.length() < 10 ? 1 : 0);
			int avspace = Float.parseFloat(device.get("kspace")) < 10 ? 1 : 0;
			put(r, "wifipwd", wifi.get("jwifipwd").length() < 10 ? "弱" : "强", "adminpwd", adminPwd.length() < 10 ? "弱" : "强");
			r.put("channel", 0);
			r.put("cpuload", 0);
			r.put("cputee", 0);
			r.put("avspace", avspace);
			r.put("problemcount", weak + avspace);
		} else if (name.equals("CheckUpgrade")) {
			if (device.get("version").equals(latestVersion)) {
				return code("6", "msg", device.get("version"));
			}
			r.put("msg", new String[] { device.get("version"), latestVersion });
		} else if (name.equals("Upgrade")) {
			if (device.get("version").equals(latestVersion)) {
				return code("6");
			}
			device.put("version", latestVersion);
		} else if (name.equals("Restart")) {
			reboots++;
		} else if (name.equals("Shutdown")) {
			on = false;
		} else if (name.equals("Formatting")) {
			if (!format()) {
				return code("2");
			}
		} else if (name.equals("Initialization")) {
			if ("0".equals(p.get("off")) && !format()) {
				return code("2");
			}
			reset(false);
		} else if (name.equals("RelieveBing")) {
			device.put("imsi", "0");
		} else {
			return code("3");
		}
		r.put("code", "0");
		return r;
	}

	private static void setWan(Map<String, String> p) {
		String netclass = p.get("netclass").toLowerCase();
		wan.put("netclass", netclass);
		// request parameter, then the key GetExtranet answers with
		String[] keys = netclass.equals("pppoe") ? new String[] { "pppoeadmin", "pppoeadmin", "pppoepwd", "pppoepwd" }
				: netclass.equals("static") ? new String[] { "netip", "NetIP", "smask", "Smask", "gateway", "Gateway", "dns1", "dns1" }
				: netclass.equals("wifi") ? new String[] { "wifiname", "wifiname", "wifipawd", "wifipawd", "channel", "channel", "bssid", "bssid" }
				: new String[0];
		for (int i = 0; i < keys.length; i += 2) {
			wan.put(keys[i + 1], p.get(keys[i]));
		}
	}

	/** Empties the disk; false when there is none. */
	private static boolean format() {
		if (!disk) {
			return false;
		}
		delete(root);
		new File(root, "sda1").mkdirs();
		formats++;
		return true;
	}

	private static void delete(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
			files[i].delete();
		}
	}

	private static Map<String, Object> code(String code, Object... more) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("code", code);
		for (int i = 0; i < more.length; i += 2) {
			r.put((String) more[i], more[i + 1]);
		}
		return r;
	}

	private static Map<String, Object> net(String wifiname, int status, String bssid, String channel) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("wifiname", wifiname);
		n.put("status", status);
		n.put("bssid", bssid);
		n.put("channel", channel);
		return n;
	}

	@SuppressWarnings("unchecked")
	private static <M extends Map<String, ? super String>> M put(M map, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			((Map<String, Object>) map).put(kv[i], kv[i + 1]);
		}
		return map;
	}
}
