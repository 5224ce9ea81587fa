package stubs;

import java.util.Map;
import java.util.concurrent.FutureTask;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in (the start only) for `adb shell content insert`, the way a developer puts data into a
 * phone: GET http://127.0.0.1:5037/insert?uri=content://sms/inbox&address=10086&body=hi puts a row
 * with the other parameters as its columns into the phone's providers and answers the new row's uri.
 * And for `adb shell am startservice` / `am broadcast`: /startservice?a=ListenServer and
 * /broadcast?a=ACTION&n=PACKAGE/CLASS&msgs=hi make the intent (action a, component n, the other
 * parameters as string extras, --es) and, on the main thread, start the service it resolves to or send it
 * (with n, to a new object of that receiver).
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
		HttpHandler am = new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				Map<String, String> params = StubServer.params(ex);
				Application app = RuntimeEnvironment.getApplication();
				Intent intent = new Intent(params.remove("a"));
				String n = params.remove("n");
				intent.setComponent(n == null ? null : ComponentName.unflattenFromString(n));
				for (Map.Entry<String, String> e : params.entrySet()) {
					intent.putExtra(e.getKey(), e.getValue());
				}
				boolean start = ex.getRequestURI().getPath().equals("/startservice");
				ResolveInfo service = start && n == null ? app.getPackageManager().resolveService(intent, 0) : null;
				if (service != null) {
					intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
				}
				FutureTask<Void> task = new FutureTask<Void>(() -> {
					if (start) {
						app.startService(intent);
					} else if (n != null) { // as Android does: a new receiver object for each broadcast
						((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance()).onReceive(app, intent);
					} else {
						app.sendBroadcast(intent);
					}
					return null;
				});
				new Handler(Looper.getMainLooper()).post(task);
				try {
					task.get();
					StubServer.reply(ex, 200, "text/plain; charset=utf-8", (intent + "\n").getBytes("UTF-8"));
				} catch (Exception e) {
					StubServer.reply(ex, 400, "text/plain; charset=utf-8", (e + "\n").getBytes("UTF-8"));
				}
			}
		};
		StubServer.context(5037, "/startservice", am);
		StubServer.context(5037, "/broadcast", am);
	}
}
