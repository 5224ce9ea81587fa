package com.miverix.jikercloud;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony;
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
public class Start {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private final ConcurrentLinkedQueue<FutureTask<String>> commands = new ConcurrentLinkedQueue<FutureTask<String>>();
	private final List<Intent> asked = new ArrayList<Intent>(); // the system screens waiting for the person, the last on top
	private final Map<Intent, Activity> askers = new HashMap<Intent, Activity>();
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
			if (intent.getComponent() == null && systemScreen(intent)) {
				continue;
			}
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
				} else if (path.equals("/system")) {
					return system(p.get("answer"));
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

	/** Whether the intent asks for one of Android's system screens that system() answers; if so it waits there. */
	private boolean systemScreen(Intent intent) {
		String action = intent.getAction();
		if (!DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(action) && !Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT.equals(action)
				&& !Intent.ACTION_DELETE.equals(action) && !Intent.ACTION_UNINSTALL_PACKAGE.equals(action)
				&& !"application/vnd.android.package-archive".equals(intent.getType())) {
			return false;
		}
		asked.add(intent);
		askers.put(intent, stack.isEmpty() ? null : stack.get(stack.size() - 1).get());
		System.out.println("Start: a system screen waits at http://127.0.0.1:5038/system for " + intent);
		return true;
	}

	/**
	 * The system screen on top (device administrator, default SMS app, package installer, uninstaller):
	 * without an answer, what it asks. On answer=ok the start does what the system does: activates the
	 * administrator, makes the package the default SMS app, installs the APK's package or removes the
	 * package, sending the package broadcasts (the app the start runs stays as it is); the caller that
	 * started it for a result gets RESULT_OK, or RESULT_CANCELED on cancel or when nothing was done.
	 */
	private String system(String answer) throws Exception {
		if (asked.isEmpty()) {
			return "no system screen";
		}
		Intent intent = asked.get(asked.size() - 1);
		PackageManager pm = app.getPackageManager();
		boolean sms = Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT.equals(intent.getAction());
		ComponentName admin = intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		PackageInfo apk = intent.getType() == null ? null : pm.getPackageArchiveInfo(intent.getData().getPath(), 0);
		String pkg = apk != null ? apk.packageName : sms ? intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME)
				: intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
		boolean installed = pkg != null && shadowOf(pm).getInternalMutablePackageInfo(pkg) != null, own = app.getPackageName().equals(pkg);
		String question = admin != null ? "activate the device administrator " + admin.flattenToShortString() + "? "
				+ intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION)
				: sms ? (installed ? "use " + pkg + " as the default SMS app?" : "no such app: " + pkg)
				: intent.getType() != null ? (apk == null ? "can't read the package " : "install " + pkg + " " + apk.versionName + " from ")
						+ intent.getData().getPath()
				: !installed ? "not installed: " + pkg : "uninstall " + pkg + "?" + (own ? " (the start keeps the app it runs)" : "");
		if (answer == null) {
			return question + " (answer=ok or answer=cancel; " + asked.size() + " waiting)";
		}
		asked.remove(asked.size() - 1);
		Activity caller = askers.remove(intent);
		boolean ok = answer.equals("ok");
		if (ok && admin != null) {
			shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
			app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
		} else if (ok && sms && installed) {
			ShadowTelephony.ShadowSms.setDefaultSmsPackage(pkg);
		} else if (ok && apk != null) {
			if (!own) {
				if (installed) {
					packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg, true);
				}
				File kept = File.createTempFile(pkg, ".apk"); // the system's own copy of the package
				Files.copy(new File(intent.getData().getPath()).toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
				apk.applicationInfo.sourceDir = apk.applicationInfo.publicSourceDir = kept.getPath();
				shadowOf(pm).installPackage(apk);
				packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg, installed);
			}
			if (installed) {
				packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, pkg, true);
			}
		} else if (ok && installed && !own) {
			shadowOf(pm).removePackage(pkg);
			packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg, false);
		} else {
			ok = false;
		}
		// Robolectric keeps the request code each started intent was started with (-1: not for a result)
		Object started = ReflectionHelpers.callInstanceMethod(Shadow.extract(ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(),
				"getInstrumentation")), "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, intent));
		if (caller != null && ReflectionHelpers.<Integer>getField(started, "requestCode") >= 0) {
			shadowOf(caller).receiveResult(intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		}
		return (ok ? "done: " : "cancelled: ") + question;
	}

	/**
	 * A package broadcast as Android sends it: to the registered receivers, and to a new instance of each
	 * manifest receiver whose filter matches (Robolectric registers those without their data schemes).
	 */
	private void packageBroadcast(String action, String pkg, boolean replacing) throws Exception {
		Intent intent = new Intent(action, Uri.fromParts("package", pkg, null)).putExtra(Intent.EXTRA_REPLACING, replacing);
		app.sendBroadcast(intent);
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
		}
	}
}
