package com.quavetia.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.quavetia.util.Globel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.Phone;

/** The PC suite's side: a TCP client on 127.0.0.1 speaking the binary protocol to ListenServer's three servers. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAssistTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ServiceController<ListenServer> service;
	Activity home;

	@Before
	public void startByAction() throws Exception {
		home = Robolectric.setupActivity(Activity.class);
		Globel.mainActivity = home; // what the home screen IJetty sets
		Intent intent = new Intent("ListenServer").setPackage(home.getPackageName());
		assertEquals(ListenServer.class.getName(), home.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		service = Robolectric.buildService(ListenServer.class, intent).create().startCommand(0, 1);
	}

	@After
	public void stop() {
		service.destroy();
	}

	/** Request: short id, long length, body; ints, shorts and strings (int length + UTF-8) little-endian. */
	static Socket ask(int port, int id, Object... parts) throws Exception {
		ByteBuffer body = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
		for (Object p : parts) {
			if (p instanceof Integer) body.putInt((Integer) p);
			else if (p instanceof Short) body.putShort((Short) p);
			else if (p instanceof String) body.putInt(((String) p).getBytes("UTF-8").length).put(((String) p).getBytes("UTF-8"));
			else body.put((byte[]) p);
		}
		ByteBuffer packet = ByteBuffer.allocate(Globel.PACKETHEADLEN + body.position()).order(ByteOrder.LITTLE_ENDIAN);
		packet.putShort((short) id).putLong(body.position()).put(body.array(), 0, body.position());
		Socket s = new Socket("127.0.0.1", port);
		s.setSoTimeout(10000);
		s.getOutputStream().write(packet.array());
		return s;
	}

	/** One answer packet's body, or null when the server closed the connection. */
	static ByteBuffer answer(InputStream in, int id) throws IOException {
		byte[] head = new byte[Globel.PACKETHEADLEN];
		DataInputStream din = new DataInputStream(in);
		if (din.read(head, 0, 1) < 0) return null;
		din.readFully(head, 1, 9);
		ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(id, h.getShort());
		byte[] body = new byte[(int) h.getLong()];
		din.readFully(body);
		return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The items of a listing: packets flagged 1 up to the one flagged 2. */
	static List<ByteBuffer> items(Socket s, int id) throws IOException {
		List<ByteBuffer> list = new ArrayList<ByteBuffer>();
		for (ByteBuffer b; (b = answer(s.getInputStream(), id)).get() == 1;) list.add(b);
		s.close();
		return list;
	}

	static String str(ByteBuffer b) {
		byte[] s = new byte[b.getInt()];
		b.get(s);
		return new String(s);
	}

	void installNotes() throws IOException {
		PackageInfo p = new PackageInfo();
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.sourceDir = tmp.newFile().getPath();
		p.packageName = "com.example.notes";
		p.versionName = "2.1";
		p.versionCode = 21;
		shadowOf(Globel.mainActivity.getPackageManager()).installPackage(p);
	}

	@Test
	public void msgServerListsAppsSmsThreadsAndADirectory() throws Exception {
		installNotes();
		List<String> packages = new ArrayList<String>();
		for (ByteBuffer b : items(ask(Globel.CommonMsgPort, 13), 13)) {
			b.getShort(); b.getLong(); b.getShort(); str(b);
			packages.add(str(b) + " " + str(b) + " " + b.getInt());
		}
		assertTrue(packages.toString(), packages.contains("com.example.notes 2.1 21"));

		Phone.register();
		// the phone's info, from a phone that keeps its identifiers (READ_PHONE_STATE) from the app
		shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Socket info = ask(Globel.CommonMsgPort, 40);
		assertEquals(Build.MODEL, str(answer(info.getInputStream(), 40)));
		info.close();
		String[][] sms = { { "10086", "话费余额", "1" }, { "13800000000", "晚上见", "1" }, { "10086", "流量提醒", "2" } };
		for (int i = 0; i < sms.length; i++) {
			ContentValues v = new ContentValues();
			v.put("address", sms[i][0]);
			v.put("body", sms[i][1]);
			v.put("type", Integer.valueOf(sms[i][2]));
			v.put("date", 1700000000000L + i * 60000);
			home.getContentResolver().insert(Uri.parse("content://sms"), v);
		}
		List<String> threads = new ArrayList<String>();
		for (ByteBuffer b : items(ask(Globel.CommonMsgPort, 43), 43)) {
			String line = str(b) + " " + str(b);
			str(b); str(b); str(b); b.getInt(); b.getLong(); b.getInt(); b.getLong(); b.getInt();
			threads.add(line + " " + b.getInt());
		}
		assertEquals("[10086 流量提醒 2, 13800000000 晚上见 1]", threads.toString());

		File dir = tmp.newFolder("music");
		new File(dir, "sub").mkdir();
		new FileOutputStream(new File(dir, "a.mp3")).write(new byte[1234]);
		List<String> files = new ArrayList<String>();
		for (ByteBuffer b : items(ask(Globel.CommonMsgPort, 22, 1, dir.getPath()), 22)) {
			String name = new File(str(b)).getName();
			long size = b.getLong();
			files.add(name + (b.get() == 1 ? " " + size : "/"));
		}
		files.sort(null);
		assertEquals("[a.mp3 1234, sub/]", files.toString());
	}

	@Test
	public void fileServerReceivesAFileAndSendsItBack() throws Exception {
		String path = Environment.getExternalStorageDirectory() + "/upload/notes.txt";
		Socket s = ask(Globel.FilePort, 26, (short) 1, path, "你好, PC".getBytes("UTF-8"));
		assertEquals(-1, s.getInputStream().read());
		s = ask(Globel.FilePort, 27, path);
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] len = new byte[8];
		in.readFully(len);
		byte[] data = new byte[(int) ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getLong()];
		in.readFully(data);
		assertEquals("你好, PC", new String(data, "UTF-8"));
		// off the SD card nothing is written, sent or deleted
		File own = tmp.newFile("own.txt");
		assertEquals(-1, ask(Globel.FilePort, 26, (short) 1, own.getPath(), "PC".getBytes()).getInputStream().read());
		assertEquals(0, own.length());
		assertEquals(-1, ask(Globel.FilePort, 27, own.getPath()).getInputStream().read());
		ByteBuffer b = answer(ask(Globel.CommonMsgPort, 23, (short) 1, own.getPath()).getInputStream(), 23);
		assertEquals(0, b.getShort());
		assertTrue(own.exists());
	}

	@Test
	public void notifyServerPushesAnInstalledApp() throws Exception {
		Socket client = new Socket("127.0.0.1", Globel.NotifyPort);
		client.setSoTimeout(10000);
		for (int i = 0; i < 100 && Globel.m_output == null; i++) Thread.sleep(20);
		installNotes();
		// Android hands the broadcast to the receivers the manifest declares for it (Robolectric drops their <data> schemes)
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
		for (ResolveInfo r : home.getPackageManager().queryBroadcastReceivers(added, 0))
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(home.getApplicationContext(), added);
		ByteBuffer b = answer(client.getInputStream(), 18);
		b.getShort(); b.getLong(); b.getShort(); str(b);
		assertEquals("com.example.notes", str(b));
		client.close();
	}

	@Test
	public void notifyServerPushesAnUploadedPicture() throws Exception {
		Phone.register();
		Socket client = new Socket("127.0.0.1", Globel.NotifyPort);
		client.setSoTimeout(10000);
		for (int i = 0; i < 100 && Globel.m_output == null; i++) Thread.sleep(20);
		// 26 with media type 3 (a picture): the file is scanned through a MediaScannerConnection, then pushed
		String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/DCIM/pc.png";
		assertEquals(-1, ask(Globel.FilePort, 26, (short) 3, path, "png".getBytes()).getInputStream().read());
		ByteBuffer b = answer(client.getInputStream(), 3);
		b.getInt();
		assertEquals("pc.png " + path, str(b) + " " + str(b));
		client.close();
	}

	@Test
	public void protocolErrorsAndTheStopMessage() throws Exception {
		// an unknown message id gets no answer; a packet cut short reads the missing bytes as zero
		// (25 "does it exist" for a path 9 bytes shorter than its length says: no); the server goes on
		assertEquals(-1, ask(Globel.CommonMsgPort, 99).getInputStream().read());
		String root = tmp.getRoot().getPath();
		Socket s = ask(Globel.CommonMsgPort, 25, root.length() + 9, root.getBytes());
		s.shutdownOutput();
		assertEquals(0, answer(s.getInputStream(), 25).getShort());
		ByteBuffer b = answer(ask(Globel.CommonMsgPort, 25, root).getInputStream(), 25);
		assertEquals(1, b.getShort());
		assertEquals(0, b.getShort());
		// 37: the PC side stops the service by its action and closes the home screen
		answer(ask(Globel.CommonMsgPort, 37).getInputStream(), 37);
		Intent stopped = shadowOf(home).getNextStoppedService();
		assertEquals("ListenServer", stopped.getAction());
		assertTrue(home.isFinishing());
	}
}
