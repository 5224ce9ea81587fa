package com.miverix.jikercloud;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.miverix.jikercloud.activity.IJettyService;

import stubs.AppStoreServer;
import stubs.Phone;

/**
 * The start (the host's part, not a test; surefire leaves it out): does what Android does when the
 * user opens the app, then keeps the phone running for -Dstart.seconds (default 600) so that a
 * browser or curl can use it. Run: mvn -o -q test -Dtest=Start -Dstart.seconds=600
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Phone.register();

		// ---- the server stand-ins start here ----
		AppStoreServer.start();

		// ---- until the home screen IJetty builds: start its web server with the extras IJetty gives ----
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IJettyService.class)
				.putExtra("com.miverix.jikercloud.port", "9999").putExtra("com.miverix.jikercloud.nio", true)
				.putExtra("com.miverix.jikercloud.ssl", false).putExtra("com.miverix.jikercloud.console", "admin");
		ServiceController<IJettyService> jetty = Robolectric.buildService(IJettyService.class, intent).create().startCommand(0, 1);

		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 600);
		boolean told = false;
		Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
		while (System.currentTimeMillis() < end) {
			// services the app starts run as Android runs them: created once, then each start
			for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				String name = started.getComponent().getClassName();
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
				}
				services.get(name).withIntent(started).startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (!told && IJettyService.isRunning()) {
				System.out.println("Phone web server: http://127.0.0.1:9999/  SD card: " + Environment.getExternalStorageDirectory());
				told = true;
			}
			Thread.sleep(5); // loopj 1.4.4 drops a reply whose handler is collected before the looper turns
		}
		jetty.destroy();
	}
}
