package com.miverix.jikercloud.selvet;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.content.Intent;
import android.os.Looper;

import com.miverix.jikercloud.activity.IJetty;
import com.miverix.jikercloud.activity.IJettyService;

import stubs.Phone;

/**
 * Test support: the phone (its providers, stubs.Phone) with its web server started as IJetty starts
 * it, on a free port, and HTTP requests to it. Call start() in @Before and stop() in @After.
 */
public class Web {

	public static int port;
	/** The status of the last request. */
	public static int status;
	private static ServiceController<IJettyService> service;

	public static void start() throws Exception {
		Phone.register();
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IJettyService.class)
				.putExtra(IJettyService.__PORT, String.valueOf(port)).putExtra(IJettyService.__NIO, true)
				.putExtra(IJetty.__SSL, false).putExtra(IJetty.__CONSOLE_PWD, "admin");
		service = Robolectric.buildService(IJettyService.class, intent).create().startCommand(0, 1);
		while (!IJettyService.isRunning()) {
			idle();
		}
		idle();
	}

	public static void stop() {
		service.destroy();
	}

	/** Lets the main looper run what background work posted to it. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	/** path: from the server's root, with its query; body: POSTed when not null. */
	public static byte[] request(String path, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bytes);
			in.close();
		}
		return bytes.toByteArray();
	}

	public static String get(String path) throws Exception {
		return new String(request(path, null), "UTF-8");
	}
}
