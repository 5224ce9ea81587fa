package com.miverix.jikercloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.miverix.jikercloud.selvet.Web;

@RunWith(RobolectricTestRunner.class)
public class IJettyServiceTest {

	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (intent.hasCategory("default"))
				actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void servesOnTheGivenPortTellsIJettyAndStopsCleanly() throws Exception {
		Web.start();
		assertTrue(IJettyService.isRunning());
		assertTrue(Web.get("/PingServlet?callback=cb").startsWith("cb({"));
		Web.get("/NoSuchServlet");
		assertEquals(404, Web.status);
		Web.stop();
		Web.idle();
		assertFalse(IJettyService.isRunning());
		assertEquals("[com.miverix.jikercloud.start, com.miverix.jikercloud.stop]", broadcasts().toString());
		try {
			new Socket("127.0.0.1", Web.port).close();
			throw new AssertionError("still listening");
		} catch (ConnectException closed) {
		}

		// a start that fails (the port is taken) leaves the next start free to try again
		ServerSocket taken = new ServerSocket(Web.port);
		ServiceController<IJettyService> service = Robolectric.buildService(IJettyService.class,
				new Intent().putExtra(IJettyService.__PORT, String.valueOf(Web.port))).create().startCommand(0, 1);
		for (int i = 0; i < 100 && !"手机网页服务启动失败".equals(ShadowToast.getTextOfLatestToast()); i++)
			Web.idle();
		assertEquals("手机网页服务启动失败", ShadowToast.getTextOfLatestToast());
		taken.close();
		service.startCommand(0, 2);
		for (int i = 0; i < 100 && !IJettyService.isRunning(); i++)
			Web.idle();
		assertTrue(Web.get("/PingServlet?callback=cb").startsWith("cb({"));
		service.destroy();
	}
}
