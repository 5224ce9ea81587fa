package stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (not part of the app) for the feedback endpoint of the update/feedback component:
 * POST Feedback.do (appkey, content) at account.example:8080. It keeps every message it is sent
 * ("appkey: content") and answers plain JSON {"code":"0"}, or {"code":"1"} with no content.
 */
public class FeedbackServer {

	public static final List<String> messages = new ArrayList<String>();

	public static synchronized void start() {
		messages.clear();
		StubServer.context(8080, "/Feedback.do", ex -> {
			java.util.Map<String, String> p = StubServer.params(ex);
			String code = "1";
			synchronized (FeedbackServer.class) {
				if (p.get("content") != null && !p.get("content").isEmpty()) {
					messages.add(p.get("appkey") + ": " + p.get("content"));
					code = "0";
				}
			}
			StubServer.reply(ex, 200, "application/json; charset=utf-8", ("{\"code\":\"" + code + "\"}").getBytes("UTF-8"));
		});
	}
}
