package com.miverix.jikercloud.selvet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.miverix.jikercloud.util.MD5Util;

/** The phone itself through the web server: the handshake, its screen, clipboard, browser and calls. */
@RunWith(RobolectricTestRunner.class)
public class PhoneServletsTest {

	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Web.start();
	}

	@After
	public void tearDown() {
		Web.stop();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "utf-8").replace("+", "%20");
	}

	@Test
	public void pingAndTheHandshakeAnswerWithThisPhone() throws Exception {
		String ping = Web.get("/PingServlet?callback=cb");
		assertTrue(ping, ping.startsWith("cb({") && ping.contains("\"imsi\":\"460001234567890\"") && ping.contains("\"port\":9999") && ping.contains("\"usewifi\":\"true\""));
		assertTrue(Web.get("/MobileIsAcceptServlet?callback=cb").contains("\"result\":\"la_accept\""));
		assertTrue(Web.get("/MobileRamAvailServlet?callback=cb").contains("\"socket_port\":9159"));
		assertTrue(Web.get("/CheckLoginServlet?callback=cb&7bb=abc&type=2").contains("\"7bb\":\"abc\",") );
		assertEquals("cb({\"result\":\"Goodbye~\"})", Web.get("/LogoutServlet?callback=cb"));
		assertTrue(Web.get("/RemoteResolutionServlet").matches("\"widthPixels\":\\d+,\"heightPixels\":\\d+"));
		// a phone that keeps the IMSI from the app: the ping still answers, with an empty one
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertTrue(Web.get("/PingServlet?callback=cb").contains("\"imsi\":\"\""));
	}

	@Test
	public void mobileInfoCountsWhatThePhoneHolds() throws Exception {
		ContentValues sms = new ContentValues();
		sms.put("address", "10086");
		sms.put("body", "hi");
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p.jpg");
		pic.getParentFile().mkdirs();
		Files.write(pic.toPath(), new byte[100]);
		ContentValues image = new ContentValues();
		image.put(MediaStore.MediaColumns.DATA, pic.getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		String info = Web.get("/MobileInfoServlet?callback=cb");
		for (String part : new String[] { "\"battery\":\"80\"", "\"batterycharging\":true", "\"wifi_name\":\"JikerYun\"", "\"sms\":1",
				"\"contacts\":1", "\"photo\":1", "\"sd_size\":17179869184", "\"photo\":100" })
			assertTrue(info, info.contains(part));
	}

	@Test
	public void checkLoginRefusesABadCallbackAndFailsWithoutType() throws Exception {
		Web.get("/CheckLoginServlet?callback=" + enc("x;alert(1)") + "&7bb=abc&type=2");
		assertEquals(400, Web.status);
		Web.get("/CheckLoginServlet?callback=cb&7bb=null");
		assertEquals(500, Web.status);
		assertEquals(MD5Util.getMD5Str("x").length(), Web.get("/CheckLoginServlet?callback=cb&7bb=null&type=1").replaceAll(".*\"7bb\":\"(\\w*)\".*", "$1").length());
	}

	@Test
	public void setPasteBoardThenMobilePasteBoardReturnsTheText() throws Exception {
		String text = "电脑上的字 a+b";
		String content = "{\"content\":\"" + Base64.encodeToString(enc(enc(text)).getBytes(), Base64.NO_WRAP) + "\"}";
		assertEquals("{\"result\":\"0\"}", Web.get("/SetPasteBoardServlet?content=" + enc(enc(enc(content)))));
		String got = Web.get("/MobilePasteBoardServlet?callback=cb");
		String b64 = got.replaceAll("cb\\(\\{\"content\":\"(.*)\"\\}\\)", "$1");
		assertEquals("{\"result\":\"" + text + "\"}", java.net.URLDecoder.decode(new String(Base64.decode(b64, Base64.NO_WRAP)), "utf-8"));
		// text copied on the phone with quotes, a backslash and a new line still reads back as JSON
		String copied = "他说：\"C:\\new\"\n好";
		((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setText(copied);
		b64 = Web.get("/MobilePasteBoardServlet?callback=cb").replaceAll("cb\\(\\{\"content\":\"(.*)\"\\}\\)", "$1");
		String json = java.net.URLDecoder.decode(new String(Base64.decode(b64, Base64.NO_WRAP)), "utf-8");
		assertEquals(copied, new org.json.JSONObject(json).getString("result"));
	}

	@Test
	public void openWebOpensThePhoneBrowserAndEndCallAnswers() throws Exception {
		assertEquals("cb({\"result\":1})", Web.get("/OpenWebServlet?callback=cb&url=" + enc("http://www.example/")));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.example/", browser.getDataString());
		assertTrue(Web.get("/EndCallServlet?callback=cb").matches("cb\\(\\{\"content\":\"\\{\\\\\"result\\\\\":[01]\\}\"\\}\\)"));
	}
}
