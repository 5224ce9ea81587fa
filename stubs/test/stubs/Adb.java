package stubs;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in (the start only) for `adb shell content insert`, the way a developer puts data into a
 * phone: GET http://127.0.0.1:5037/insert?uri=content://sms/inbox&address=10086&body=hi puts a row
 * with the other parameters as its columns into the phone's providers and answers the new row's uri.
 */
public class Adb {

	public static void start() {
		StubServer.context(5037, "/insert", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				Map<String, String> params = StubServer.params(ex);
				ContentValues values = new ContentValues();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (!e.getKey().equals("uri"))
						values.put(e.getKey(), e.getValue());
				}
				try {
					Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(params.get("uri")), values);
					StubServer.reply(ex, 200, "text/plain; charset=utf-8", (row + "\n").getBytes("UTF-8"));
				} catch (RuntimeException e) {
					StubServer.reply(ex, 400, "text/plain; charset=utf-8", (e + "\n").getBytes("UTF-8"));
				}
			}
		});
	}
}
