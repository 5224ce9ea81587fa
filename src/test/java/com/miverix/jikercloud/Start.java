package com.miverix.jikercloud;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowTelephony;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.policy.DecorView;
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
import stubs.ShadowReceiverFilters;
import stubs.StubServer;
import stubs.UpdateServer;

/**
 * The start (the host's part, not a test; surefire leaves it out): does what Android does when the
 * user taps the app's icon — launches the launcher activity with ACTION_MAIN/CATEGORY_LAUNCHER, runs the
 * activities and services the app starts or binds, answers the system screens it hands off to, lets the
 * clock follow the wall clock, and keeps the phone running for -Dstart.seconds (default 600);
 * -Dstart.away=true puts the phone away from home; -Dstart.update=true offers a newer version. A person
 * drives it through http://127.0.0.1:5038/ (screen, tap, long, row, text, back, system, camera, ring,
 * code: README). Run:
 * mvn -o -q test -Dtest=Start -Dstart.seconds=600
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private static final Map<ServiceConnection, Class<?>> bound = new HashMap<ServiceConnection, Class<?>>();
	private static final Set<Class<?>> started = new HashSet<Class<?>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private Toast toast;
	private ShadowActivity launcher;
	private final ConcurrentLinkedQueue<FutureTask<String>> commands = new ConcurrentLinkedQueue<FutureTask<String>>();
	private final List<Intent> asked = new ArrayList<Intent>(); // the system screens waiting for the person, the last on top
	private final Map<Intent, Activity> askers = new HashMap<Intent, Activity>();
	private final Application app = RuntimeEnvironment.getApplication();

	static final String DEMO_PHONE = "13800000000";

	@Test
	@Config(shadows = { Start.Binding.class, Start.Browser.class, PhoneCamera.Lens.class, PhoneCamera.Surface.class })
	public void start() throws Exception {
		Phone.register();

		// ---- the server stand-ins ----
		if (Boolean.getBoolean("start.away")) {
			// away from home: the router's LAN address doesn't answer; the registry gives its internet address
			RouterServer.PORT = 8001;
			AccountServer.wip = "wan.router.example";
		}
		PictureHost.start();
		Adb.start();
		AccountServer.start();
		RouterServer.start();
		RouterDisk.start();
		RouterBackup.start();
		CloudStorage.start();
		AppStoreServer.start();
		UpdateServer.start();
		if (Boolean.getBoolean("start.update")) {
			UpdateServer.set(66, "1.6.6", false, "新版本"); // a newer version is offered
		}
		FeedbackServer.start();
		// a user whose phone has the router bound, set up already, to sign in with
		AccountServer.addUser(DEMO_PHONE, "123456", "demo");
		AccountServer.addUser(null, "123456", "no phone").mail = "nophone@mail.example"; // signed in without a phone
		RouterServer.bind(DEMO_PHONE);
		RouterServer.guide = "1";
		AccountServer.bindDevice(DEMO_PHONE, RouterServer.device.get("devicekey"), "JikerCloud");

		controls();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, FirstActivity.class);
		stack.add(Robolectric.buildActivity(FirstActivity.class, intent).setup());
		requestCodes.add(-1);
		launcher = shadowOf(stack.get(0).get()); // the started activities are read through it

		long begin = System.currentTimeMillis(), uptime = SystemClock.uptimeMillis();
		long end = begin + 1000L * Integer.getInteger("start.seconds", 600);
		boolean told = false;
		for (int turn = 0; System.currentTimeMillis() < end; turn++) {
			// the phone's clock follows the wall clock, so delayed messages run when due
			long behind = System.currentTimeMillis() - begin - (SystemClock.uptimeMillis() - uptime);
			if (behind > 0) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
			}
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
				traffic();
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
			Class cls = serviceClass(intent);
			started.add(cls);
			service(cls, intent).withIntent(intent).startCommand(0, 1);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
			Class<?> cls = serviceClass(intent);
			// a bound service runs on until its last connection goes
			if (started.remove(cls) && !bound.containsValue(cls)) {
				services.remove(cls).destroy();
			}
		}
		for (ShadowActivity.IntentForResult next; (next = launcher.getNextStartedActivityForResult()) != null;) {
			Intent intent = next.intent;
			shadowOf(app).getNextStartedActivity();
			if (intent.getComponent() == null) {
				if (!systemScreen(intent, next.requestCode)) {
					System.out.println("Start: no activity here for " + intent);
				}
				continue;
			}
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			Class cls = Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			requestCodes.add(next.requestCode);
			System.out.println("Start: " + cls.getSimpleName());
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				ShadowActivity shadow = shadowOf(activity);
				boolean top = i == stack.size() - 1;
				stack.remove(i).pause().stop().destroy();
				for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
					if (owner(root.getContext()) == activity) { // a window it left open goes with it
						WindowManagerGlobal.getInstance().removeView(root, true);
					}
				}
				if (top && i > 0) {
					Activity below = stack.get(i - 1).get();
					// started for a result: the caller hears back, RESULT_CANCELED if none was set
					if (requestCodes.remove(i) >= 0) {
						shadowOf(below).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
					}
					stack.get(i - 1).restart().resume().visible();
				} else {
					requestCodes.remove(i);
				}
			}
		}
	}

	/** The service a started, stopped or bound intent names: by its component, or resolved from the manifest. */
	private static Class<?> serviceClass(Intent intent) throws ClassNotFoundException {
		ComponentName name = intent.getComponent();
		if (name == null) {
			ServiceInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo;
			name = new ComponentName(info.packageName, info.name);
		}
		return Class.forName(name.getClassName());
	}

	/** A service runs once: created on its first start or bind. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ServiceController<? extends Service> service(Class cls, Intent intent) {
		ServiceController<? extends Service> service = services.get(cls);
		if (service == null) {
			services.put(cls, service = Robolectric.buildService(cls, intent).create());
		}
		return service;
	}

	/**
	 * Android's part in binding (BIND_AUTO_CREATE): the service is created once, its onBind binder is
	 * handed to the connection on the main thread; a bind is not a start. On the last unbind a service
	 * that was only bound is destroyed.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class Binding extends ShadowReceiverFilters {

		@Implementation
		protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
			try {
				Class<?> cls = serviceClass(intent);
				if (!services.containsKey(cls) && (flags & Context.BIND_AUTO_CREATE) == 0) {
					return true;
				}
				IBinder binder = service(cls, intent).get().onBind(intent);
				bound.put(connection, cls);
				new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(new ComponentName(RuntimeEnvironment.getApplication(), cls), binder));
				return true;
			} catch (ClassNotFoundException e) {
				return false;
			}
		}

		@Implementation
		protected void unbindService(ServiceConnection connection) {
			Class<?> cls = bound.remove(connection);
			if (cls != null && !bound.containsValue(cls) && !started.contains(cls)) {
				services.remove(cls).destroy();
			}
		}
	}

	/**
	 * Android's WebView, without rendering: it fetches the page over HTTP and tells the client, on the
	 * main thread, that the page started and finished (finished after a failed load too).
	 */
	@Implements(WebView.class)
	public static class Browser extends ShadowWebView {

		@RealObject
		private WebView web;

		@Override
		@Implementation
		protected void loadUrl(String url, Map<String, String> headers) {
			super.loadUrl(url, headers);
			Handler main = new Handler(Looper.getMainLooper());
			main.post(() -> client().onPageStarted(web, url, null));
			new Thread(() -> {
				try (InputStream page = new URL(url).openStream()) {
					page.readAllBytes();
				} catch (IOException e) {
					System.out.println("Start: WebView " + e);
				}
				main.post(() -> client().onPageFinished(web, url));
			}).start();
		}

		private WebViewClient client() {
			return getWebViewClient() != null ? getWebViewClient() : new WebViewClient(); // none set: nobody is told
		}
	}

	/** The phone's received bytes, as Android reads them from the kernel's interface counters. */
	private static void traffic() throws IOException {
		long received = 0;
		for (String line : Files.readAllLines(new File("/proc/net/dev").toPath())) {
			if (line.contains(":")) { // "  lo: <received bytes> ..."
				received += Long.parseLong(line.trim().split("[:\\s]+")[1]);
			}
		}
		ShadowTrafficStats.setTotalRxBytes((int) (received & Integer.MAX_VALUE));
	}

	/**
	 * The person's part, run on the main thread: what is on the screen, taps and long presses by id or by
	 * text in whichever window holds the view (topmost first), list rows, text, Back (a dialog or popup
	 * first) and screenshots.
	 */
	private void controls() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 5038), 10);
		server.createContext("/", ex -> {
			Map<String, String> p = StubServer.params(ex);
			FutureTask<String> task = new FutureTask<String>(() -> {
				if (stack.isEmpty()) {
					return "no activity";
				}
				Activity top = stack.get(stack.size() - 1).get();
				List<View> windows = windows(top);
				String path = ex.getRequestURI().getPath();
				View view = find(windows, p);
				if ((path.equals("/tap") || path.equals("/long")) && view != null) {
					return tap(view, path.equals("/long")) ? "done" : "not clickable";
				} else if (path.equals("/row") && view instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) view;
					int position = Integer.parseInt(p.get("pos"));
					View row = list.getChildAt(position - list.getFirstVisiblePosition());
					if (row == null) {
						list.setSelection(position);
						return "scrolled to row " + position + "; ask again";
					}
					View target = p.containsKey("view") ? row.findViewById(row.getResources().getIdentifier(p.get("view"), "id", row.getContext().getPackageName())) : row;
					return target != null && tap(target, "1".equals(p.get("long"))) ? "done" : "not clickable";
				} else if (path.equals("/text") && view instanceof TextView) {
					((TextView) view).setText(p.get("value"));
				} else if (path.equals("/code")) {
					return AccountServer.lastCode(p.get("phone"));
				} else if (path.equals("/back") && windows.get(0) != top.getWindow().getDecorView()) {
					windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else if (path.equals("/system")) {
					return system(p.get("answer"));
				} else if (path.equals("/camera")) {
					PhoneCamera.show(p.get("file"));
				} else if (path.equals("/ring")) {
					Phone.ring(p.get("number"), p.get("state"));
				} else if (path.equals("/back")) {
					top.onBackPressed();
				} else if (path.equals("/screen") && p.containsKey("png")) {
					View root = windows.get(0);
					Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
					root.draw(new Canvas(bitmap));
					FileOutputStream out = new FileOutputStream(new File(p.get("png")));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} else if (path.equals("/screen")) {
					StringBuilder screen = new StringBuilder(top.getClass().getSimpleName());
					if (ShadowToast.getLatestToast() != toast) {
						toast = ShadowToast.getLatestToast();
						screen.append("\ntoast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
					}
					for (View window : windows) {
						screen.append("\nwindow ").append(window == top.getWindow().getDecorView() ? top.getClass().getSimpleName()
								: window instanceof DecorView ? "dialog" : "popup");
						describe(window, "  ", screen);
					}
					return screen.toString();
				} else {
					return (view == null ? "no such view: " : "not found: ") + path + " " + p;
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

	/**
	 * The windows shown, topmost first: the top activity's dialogs and popups and the windows of no
	 * activity opened after it, then its own.
	 */
	private List<View> windows(Activity top) {
		List<View> windows = new ArrayList<View>();
		View own = top.getWindow().getDecorView();
		boolean over = false;
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			over |= root == own;
			Activity owner = owner(root.getContext());
			if (root != own && (owner == top || owner == null && over) && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) {
				windows.add(0, root);
			}
		}
		windows.add(own);
		return windows;
	}

	/** The activity a window was opened from, or null. */
	private static Activity owner(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	/** A view by its R.id name (id=) or its text (text=), in the topmost window that holds it. */
	private static View find(List<View> windows, Map<String, String> p) {
		for (View window : windows) {
			int id = window.getResources().getIdentifier(String.valueOf(p.get("id")), "id", window.getContext().getPackageName());
			View view = p.containsKey("id") ? window.findViewById(id) : withText(window, p.get("text"));
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** As a finger does: the innermost clickable view under it takes the tap; in a list, the row. */
	private static boolean tap(View view, boolean longPress) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (longPress && v.isLongClickable()) {
				return v.performLongClick();
			} else if (!longPress && v.isClickable()) {
				v.performClick(); // taken with or without a listener (a CheckBox toggles)
				return true;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				long id = list.getItemIdAtPosition(position);
				return longPress ? list.getOnItemLongClickListener() != null && list.getOnItemLongClickListener().onItemLongClick(list, v, position, id)
						: list.performItemClick(v, position, id);
			}
		}
		return false;
	}

	/** The views a person sees: id names, texts, list rows by position. */
	private static void describe(View view, String indent, StringBuilder screen) {
		if (!view.isShown()) {
			return;
		}
		String line = view.getParent() instanceof AdapterView ? "row " + ((AdapterView<?>) view.getParent()).getPositionForView(view) + " " : "";
		if (view.getId() > 0 && view.getResources() != null) {
			try {
				line += view.getResources().getResourceEntryName(view.getId()) + " ";
			} catch (RuntimeException e) {
				// an id the app set in code
			}
		}
		if (view instanceof WebView) {
			line += "url " + ((WebView) view).getUrl() + " ";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += "\"" + ((TextView) view).getText() + "\" ";
		}
		if (!line.isEmpty()) {
			screen.append('\n').append(indent).append(view.getClass().getSimpleName()).append(' ').append(line.trim());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			describe(((ViewGroup) view).getChildAt(i), indent + (line.isEmpty() ? "" : "  "), screen);
		}
	}

	/** Whether the intent asks for one of Android's system screens that system() answers; if so it waits there. */
	private boolean systemScreen(Intent intent, int requestCode) {
		String action = intent.getAction();
		if (!DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(action) && !Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT.equals(action)
				&& !Intent.ACTION_DELETE.equals(action) && !Intent.ACTION_UNINSTALL_PACKAGE.equals(action)
				&& !"application/vnd.android.package-archive".equals(intent.getType())) {
			return false;
		}
		asked.add(intent);
		askers.put(intent, requestCode < 0 ? null : stack.get(stack.size() - 1).get()); // a caller that waits for a result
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
		if (caller != null) {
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
