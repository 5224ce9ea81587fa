package com.miverix.jikercloud;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miverix.jikercloud.activity.FirstActivity;
import com.miverix.jikercloud.activity.IJettyService;
import com.sun.net.httpserver.HttpServer;

import stubs.AccountServer;
import stubs.AppStoreServer;
import stubs.CloudStorage;
import stubs.RouterBackup;
import stubs.RouterDisk;
import stubs.RouterServer;
import stubs.Adb;
import stubs.FeedbackServer;
import stubs.MediaScanner;
import stubs.Phone;
import stubs.PhoneCamera;
import stubs.PictureHost;
import stubs.StubServer;
import stubs.UpdateServer;

/**
 * The start (the host's part, not a test; surefire leaves it out): does what Android does when the
 * user taps the app's icon — launches the launcher activity with ACTION_MAIN/CATEGORY_LAUNCHER, runs the
 * activities and services the app starts, and keeps the phone running for -Dstart.seconds (default 600).
 * A person drives the screen through http://127.0.0.1:5038/: tap?id=NAME, text?id=NAME&value=TEXT, back,
 * screen (the top activity's name; with &png=FILE a screenshot), code?phone=N (the SMS code last sent). Run:
 * mvn -o -q test -Dtest=Start -Dstart.seconds=600
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { PhoneCamera.Lens.class, PhoneCamera.Surface.class })
public class Start {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private final ConcurrentLinkedQueue<FutureTask<String>> commands = new ConcurrentLinkedQueue<FutureTask<String>>();
	private final Application app = RuntimeEnvironment.getApplication();

	static final String DEMO_PHONE = "13800000000";

	@Test
	public void start() throws Exception {
		Phone.register();

		// ---- the server stand-ins ----
		PictureHost.start();
		Adb.start();
		AccountServer.start();
		RouterServer.start();
		RouterDisk.start();
		RouterBackup.start();
		CloudStorage.start();
		AppStoreServer.start();
		UpdateServer.start();
		FeedbackServer.start();
		// a user whose phone has the router bound, set up already, to sign in with (README)
		AccountServer.addUser(DEMO_PHONE, "123456", "demo");
		RouterServer.bind(DEMO_PHONE);
		RouterServer.guide = "1";
		AccountServer.bindDevice(DEMO_PHONE, RouterServer.device.get("devicekey"), "JikerCloud");

		controls();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, FirstActivity.class);
		stack.add(Robolectric.buildActivity(FirstActivity.class, launcher).setup());

		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 600);
		boolean told = false;
		for (int turn = 0; System.currentTimeMillis() < end; turn++) {
			// what is due on the main thread, a bounded number of tasks a turn (a screen that asks for a
			// new frame on every frame never lets the queue run empty)
			for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			host();
			for (FutureTask<String> command; (command = commands.poll()) != null;) {
				command.run();
			}
			if (turn % 40 == 0) {
				MediaScanner.scan(app);
			}
			if (!told && IJettyService.isRunning()) {
				System.out.println("Phone web server: http://127.0.0.1:9999/  SD card: " + Environment.getExternalStorageDirectory()
						+ "  controls: http://127.0.0.1:5038/screen");
				told = true;
			}
			Thread.sleep(5); // loopj 1.4.4 drops a reply whose handler is collected before the looper turns
		}
		StubServer.stopAll();
	}

	/** Android's part: start what was started, close what finished. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void host() throws Exception {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			Class cls = Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> service = services.get(cls);
			if (service == null) {
				services.put(cls, service = Robolectric.buildService(cls, intent).create());
			}
			service.withIntent(intent).startCommand(0, 1);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
			ServiceController<? extends Service> service = services.remove(Class.forName(intent.getComponent().getClassName()));
			if (service != null) {
				service.destroy();
			}
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			if (intent.getComponent() == null) {
				System.out.println("Start: no activity here for " + intent);
				continue;
			}
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			Class cls = Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			System.out.println("Start: " + cls.getSimpleName());
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				ShadowActivity shadow = shadowOf(activity);
				boolean top = i == stack.size() - 1;
				stack.remove(i).pause().stop().destroy();
				if (top && i > 0) {
					Activity below = stack.get(i - 1).get();
					if (shadow.getResultIntent() != null || shadow.getResultCode() != Activity.RESULT_CANCELED) {
						shadowOf(below).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
					}
					stack.get(i - 1).restart().resume();
				}
			}
		}
	}

	/** The person's part: taps, text, Back and screenshots on the top activity, run on the main thread. */
	private void controls() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 5038), 10);
		server.createContext("/", ex -> {
			Map<String, String> p = StubServer.params(ex);
			FutureTask<String> task = new FutureTask<String>(() -> {
				if (stack.isEmpty()) {
					return "no activity";
				}
				Activity top = stack.get(stack.size() - 1).get();
				String path = ex.getRequestURI().getPath();
				View view = p.containsKey("id") ? top.getWindow().getDecorView().findViewById(
						top.getResources().getIdentifier(p.get("id"), "id", top.getPackageName())) : null;
				if (path.equals("/tap") && view != null) {
					view.performClick();
				} else if (path.equals("/text") && view instanceof TextView) {
					((TextView) view).setText(p.get("value"));
				} else if (path.equals("/code")) {
					return AccountServer.lastCode(p.get("phone"));
				} else if (path.equals("/camera")) {
					PhoneCamera.show(p.get("file"));
				} else if (path.equals("/ring")) {
					Phone.ring(p.get("number"), p.get("state"));
				} else if (path.equals("/back")) {
					top.onBackPressed();
				} else if (path.equals("/screen") && p.containsKey("png")) {
					View root = top.getWindow().getDecorView();
					Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
					root.draw(new Canvas(bitmap));
					FileOutputStream out = new FileOutputStream(new File(p.get("png")));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} else if (!path.equals("/screen")) {
					return "not found: " + path + " " + p;
				}
				return top.getClass().getSimpleName();
			});
			commands.add(task);
			try {
				StubServer.reply(ex, 200, "text/plain; charset=utf-8", (task.get() + "\n").getBytes("UTF-8"));
			} catch (Exception e) {
				StubServer.reply(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		});
		server.start();
	}
}
