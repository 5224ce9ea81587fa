package com.miverix.jikercloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	}
}
