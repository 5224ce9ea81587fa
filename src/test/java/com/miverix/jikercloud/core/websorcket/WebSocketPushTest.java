package com.miverix.jikercloud.core.websorcket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.IJetty;
import com.miverix.jikercloud.selvet.Web;
import com.miverix.jikercloud.service.AcceptRefuseService;
import com.miverix.jikercloud.util.Mobile;

/** The push channel: a browser on the WebSocket server gets the phone's install events; WebSorcketServlet switches it. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketPushTest {

	@Test
	public void anInstalledAppIsPushedToTheConnectedBrowser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Web.start();
		String ip = Mobile.getWifiAddress(app);
		IJetty.ws = new WebSocketServers(new InetSocketAddress(ip, 9159), new Draft_10(), app);
		IJetty.ws.start();
		// status 1: the browser is outside; status 0: back on the server, which nobody uses yet, so it starts anew
		Web.get("/WebSorcketServlet/?status=1&token=t1&jsonpcallback=cb");
		assertTrue(JikerCloudApplication.isOuter && "t1".equals(JikerCloudApplication.token));
		WebSocketServers before = IJetty.ws;
		Web.get("/WebSorcketServlet/?status=0&jsonpcallback=cb");
		assertTrue(!JikerCloudApplication.isOuter && IJetty.ws != before);

		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
		WebSocketClient browser = new WebSocketClient(new URI("ws://" + ip + ":9159"), new Draft_10()) {
			public void onOpen(ServerHandshake handshake) {
			}

			public void onMessage(String message) {
				got.add(message);
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception ex) {
			}
		};
		assertTrue(browser.connectBlocking());
		for (int i = 0; i < 500 && (shadowOf(app).peekNextStartedService() == null || IJetty.ws.connections().isEmpty()); i++) {
			Thread.sleep(20);
		}
		// a new browser asks the user to accept it
		assertEquals(AcceptRefuseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		notes.applicationInfo = new android.content.pm.ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		shadowOf(app.getPackageManager()).installPackage(notes);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
		// the receivers the manifest declares for it (Robolectric leaves out their data scheme when it delivers)
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, added);
		}
		String event = got.poll(10, TimeUnit.SECONDS);
		assertTrue(event, event != null && event.contains("\"event\":\"install\"") && event.contains("com.example.notes"));
		browser.closeBlocking();
		IJetty.ws.stop();
		Web.stop();
	}
}
