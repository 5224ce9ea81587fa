package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in (not part of the app) for the account servers: account.example, sms-service.example,
 * api.example, userapi.example and devices.vendor.example (all on port 8080), and the portal
 * pages of www.portal.example (port 80). It keeps users, the SMS codes it "sends" (read them with
 * lastCode), phone bindings and each user's bound routers in memory; a bound router is reached at
 * the router stand-in, router.example:8000. Replies are JSONP on one line, as the app parses them.
 */
public class AccountServer {

	public static class User {
		public String uid, phone, mail = "", pwd, nickname;
		public int premium;
		/** devicekey -> wifiname */
		public final Map<String, String> devices = new LinkedHashMap<String, String>();
	}

	private static final List<User> users = new ArrayList<User>();
	private static final Map<String, String> codes = new LinkedHashMap<String, String>();
	private static final Random random = new Random();
	/** Where the device registry says the router is: its LAN name at home; the start sets its internet name away. */
	public static String wip = RouterServer.HOST;

	/** Clears the state and serves every path. */
	public static synchronized void start() {
		users.clear();
		codes.clear();
		String[] paths = { "/GetSanSmsCode.do", "/GetSmsCode.do", "/CheckSmsCode.do", "/SetPwd.do", "/NewReg.do",
				"/SanBind.do", "/p10/user/signIn.html", "/p10/user/GetUserInfo.html", "/JikerDevs.do", "/GetWip.do",
				"/UnBind.do", "/devswrite.do", "/JikerDevOss.do" };
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = StubServer.params(ex);
				String path = ex.getRequestURI().getPath(), json;
				synchronized (AccountServer.class) {
					json = answer(path.substring(path.lastIndexOf('/') + 1), p);
				}
				if (path.endsWith("JikerDevOss.do")) {
					StubServer.reply(ex, 200, "text/plain; charset=utf-8", json.getBytes("UTF-8"));
				} else {
					// GetUserInfo's reader drops 7 characters before the JSON and 1 after
					StubServer.jsonp(ex, path.endsWith("GetUserInfo.html") ? "result"
							: p.containsKey("callback") ? p.get("callback") : p.get("jsonpcallback"), json);
				}
			}
		};
		for (String path : paths) {
			StubServer.context(8080, path, handler);
		}
		String[][] pages = { { "/xieyi.html", "用户协议" }, { "/mianze.html", "免责声明" }, { "/minisns.html", "社区" },
				{ "/blog.html", "微博" }, { "/shop.html", "购买" }, { "/music.html", "音乐" }, { "/film.html", "影视" } };
		for (final String[] page : pages) {
			StubServer.context(80, page[0], new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					StubServer.reply(ex, 200, "text/html; charset=utf-8",
							("<html><body><h1>" + page[1] + "</h1></body></html>").getBytes("UTF-8"));
				}
			});
		}
	}

	public static synchronized User addUser(String phone, String pwd, String nickname) {
		User u = new User();
		u.uid = String.valueOf(10001 + users.size());
		u.phone = phone;
		u.pwd = pwd;
		u.nickname = nickname;
		users.add(u);
		return u;
	}

	/** The user whose phone, mail or uid this is, or null. */
	public static synchronized User user(String key) {
		for (User u : users) {
			if (key != null && key.length() > 0 && (key.equals(u.phone) || key.equals(u.mail) || key.equals(u.uid))) {
				return u;
			}
		}
		return null;
	}

	/** Binds a router to the user with this phone number (as the app's devswrite.do does). */
	public static synchronized void bindDevice(String phone, String devicekey, String wifiname) {
		unbind(devicekey);
		user(phone).devices.put(devicekey, wifiname);
	}

	/** The last SMS code sent to this phone number, or null. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	private static void unbind(String devicekey) {
		for (User u : users) {
			u.devices.remove(devicekey);
		}
	}

	private static String send(String phone) {
		codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
		return "{\"ErrorFlag\":0}";
	}

	private static boolean codeOk(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String answer(String name, Map<String, String> p) {
		String phone = p.get("phone");
		User u;
		JSONObject o = new JSONObject();
		if (name.equals("GetSanSmsCode.do") || name.equals("GetSmsCode.do")) {
			if (phone == null || !phone.matches("1\\d{10}")) {
				return "{\"ErrorFlag\":3}";
			}
			// GetSanSmsCode (register, bind): 2 = already registered; GetSmsCode (reset): 2 = not registered
			return (user(phone) != null) == name.equals("GetSanSmsCode.do") ? "{\"ErrorFlag\":2}" : send(phone);
		} else if (name.equals("CheckSmsCode.do")) {
			o.put("ErrorFlag", codeOk(phone, p.get("code")) ? 0 : 1);
		} else if (name.equals("SetPwd.do")) {
			u = user(p.get("userName"));
			if (empty(p.get("userName")) || empty(p.get("pwd"))) {
				o.put("ErrorFlag", 2);
			} else if (u == null || !codeOk(u.phone, p.get("Code"))) {
				o.put("ErrorFlag", 1);
			} else {
				u.pwd = p.get("pwd");
				codes.remove(u.phone);
				o.put("ErrorFlag", 0);
			}
		} else if (name.equals("NewReg.do")) {
			JSONObject reg = JSONObject.parseObject(p.get("strjson"));
			phone = reg.getString("u_PHONE");
			if (empty(phone) || empty(reg.getString("u_PASSWD"))) {
				o.put("code", "2");
				o.put("flag", "用户名或密码不能为空");
			} else if (user(phone) != null) {
				o.put("code", "1");
				o.put("flag", "此用户已存在");
			} else if (!codeOk(phone, p.get("code"))) {
				o.put("code", "3");
				o.put("flag", "验证码错误");
			} else {
				codes.remove(phone);
				String nick = reg.getString("u_nickname");
				addUser(phone, reg.getString("u_PASSWD"), empty(nick) ? reg.getString("u_NAME") : nick);
				o.put("code", "0");
				o.put("flag", "注册成功");
			}
		} else if (name.equals("SanBind.do")) {
			u = user(p.get("uid"));
			if (empty(phone) || empty(p.get("pwd"))) {
				o.put("ErrorFlag", 2);
			} else if (!codeOk(phone, p.get("code"))) {
				o.put("ErrorFlag", 1);
			} else if (u == null || user(phone) != null) {
				o.put("ErrorFlag", 3);
			} else {
				codes.remove(phone);
				u.phone = phone;
				u.pwd = p.get("pwd");
				o.put("ErrorFlag", 0);
			}
		} else if (name.equals("signIn.html")) {
			u = user(p.get("mail"));
			boolean ok = u != null && !empty(p.get("pwd")) && p.get("pwd").equals(u.pwd);
			o.put("login", ok ? "1" : "0");
			if (ok) {
				o.put("u_id", u.uid);
				o.put("phone", u.phone == null ? "" : u.phone);
				o.put("mail", u.mail);
				o.put("nickname", u.nickname);
				o.put("isPremium", String.valueOf(u.premium));
				o.put("oss", answer("JikerDevOss.do", Collections.singletonMap("uid", u.uid)));
			}
		} else if (name.equals("GetUserInfo.html")) {
			u = user(p.get("uid"));
			o.put("mail", u == null ? "" : u.mail);
			o.put("nickname", u == null ? "" : u.nickname);
			o.put("isPremium", u == null ? "-1" : String.valueOf(u.premium));
		} else if (name.equals("JikerDevs.do")) {
			u = user(phone);
			// 9: the account has no router
			o.put("code", u == null ? "1" : u.devices.isEmpty() ? "9" : "0");
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> d : u == null ? new ArrayList<Map.Entry<String, String>>() : u.devices.entrySet()) {
				list.add(device(d.getKey(), d.getValue()));
			}
			o.put("result", list);
		} else if (name.equals("GetWip.do")) {
			boolean known = false;
			for (User each : users) {
				known |= each.devices.containsKey(p.get("devicekey"));
			}
			o.put("code", known ? "0" : "1");
			o.put("wip", wip);
			o.put("wport", String.valueOf(RouterServer.PORT));
		} else if (name.equals("UnBind.do")) {
			unbind(p.get("devicekey"));
			o.put("code", "0");
		} else if (name.equals("devswrite.do")) {
			u = user(p.get("imsi"));
			if (u != null && !empty(p.get("devicekey"))) {
				bindDevice(u.phone, p.get("devicekey"), p.get("wifiname"));
			}
			o.put("code", u == null ? "1" : "0");
		} else if (name.equals("JikerDevOss.do")) {
			// the app decrypts this with JikerNsdk.Decrypt, whose stand-in hands it back as it is
			u = user(p.get("uid"));
			o.put("CODE", u == null ? 9 : 0);
			if (u != null) {
				o.put("ACCESS_ID", "id" + u.uid);
				o.put("ACCESS_KEY", "key" + u.uid);
				o.put("OSS_ENDPOINT", "storage-bucket.example");
				o.put("bucketName", "jikercloud");
			}
		}
		return o.toJSONString();
	}

	private static JSONObject device(String devicekey, String wifiname) {
		JSONObject d = new JSONObject();
		d.put("devicekey", devicekey);
		d.put("id", devicekey);
		d.put("wifiname", wifiname);
		d.put("wip", wip);
		d.put("wport", String.valueOf(RouterServer.PORT));
		return d;
	}
}
