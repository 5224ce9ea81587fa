package com.miverix.jikercloud.selvet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.miverix.jikercloud.util.UploadUtil;

/** Apps and files pushed from the PC through the web server: installed apps, install, upload, SMS and contact import. */
@RunWith(RobolectricTestRunner.class)
public class AppServletsTest {

	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Web.start();
	}

	@After
	public void tearDown() {
		Web.stop();
	}

	@Test
	public void installedAppListsTheUserAppsByName() throws Exception {
		File apk = File.createTempFile("notes", ".apk");
		Files.write(apk.toPath(), new byte[1234]);
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		notes.versionName = "2.0";
		notes.applicationInfo = new ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		notes.applicationInfo.nonLocalizedLabel = "Notes";
		notes.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(notes);
		String list = Web.get("/InstalledAppServlet?callback=cb&apktype=1&sort=1&order=1");
		assertTrue(list, list.startsWith("cb({\"apktype\":1,") && list.contains("\"id\":\"com.example.notes\"")
				&& list.contains("\"name\":\"Notes\"") && list.contains("\"sizeF\":1234"));
		assertEquals(list.replace("cb(", "x("), Web.get("/HostReflashAppListServlet?callback=x&apktype=1&sort=1&order=1"));
	}

	@Test
	public void installAppSavesAPushedFileAndRecordsIt() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		String d = URLEncoder.encode("/mnt/sdcard/Download", "utf-8");
		String answer = new String(Web.request("/InstallAppServlet?after=0&fname=song.mp3&d=" + d, "mp3 bytes".getBytes()), "utf-8");
		assertTrue(answer, answer.matches("\\{\"data\":\\{\"file_name\":\"song.mp3\",\"savepath\":\".*/Download/song.mp3\",\"file_size\":9\\},\"result\":1\\}"));
		assertArrayEquals("mp3 bytes".getBytes(), Files.readAllBytes(new File(dir, "song.mp3").toPath()));
		Cursor uploads = new UploadUtil(app).select();
		assertTrue(uploads.moveToFirst());
		assertEquals("song.mp3", uploads.getString(1));
		assertEquals(9, uploads.getLong(3));
		Web.idle();
		Cursor music = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "title" }, null, null, null);
		assertTrue(music.moveToFirst());
		assertEquals("song", music.getString(0));
		Web.request("/HostInstallAppServlet?after=0&fname=" + URLEncoder.encode("../x.mp3", "utf-8") + "&d=" + d, "x".getBytes());
		assertEquals(400, Web.status);
		assertFalse(new File(dir.getParentFile(), "x.mp3").exists());
		// a folder off the SD card is refused
		String own = URLEncoder.encode(app.getFilesDir().getPath(), "utf-8");
		Web.request("/InstallAppServlet?after=0&fname=x.xml&d=" + own, "x".getBytes());
		assertEquals(400, Web.status);
		Web.request("/HostInstallAppServlet?after=0&fname=x.xml&d=" + own, "x".getBytes());
		assertEquals(400, Web.status);
		assertFalse(new File(app.getFilesDir(), "x.xml").exists());
	}

	@Test
	public void installAppSavesAnApkAndOpensTheInstaller() throws Exception {
		String answer = new String(Web.request("/HostInstallAppServlet?after=1&fname=notes.apk", "not really an apk".getBytes()), "utf-8");
		assertTrue(answer, answer.contains("\"file_name\":\"notes.apk\"") && answer.contains("\"file_size\":17"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(app.getExternalCacheDir(), "notes.apk").exists());
	}

	@Test
	public void pushedSmsAndContactsAreImported() throws Exception {
		// the first message has an empty body, which the export leaves out
		String xml = "<SMSRecord><SMS><address>10086</address><date>999</date><read>1</read><status>-1</status><type>1</type></SMS>"
				+ "<SMS><address>10086</address><date>1000</date><read>1</read><status>-1</status><type>1</type>"
				+ "<body>你好</body></SMS></SMSRecord>";
		assertEquals("{\"result\":1}", new String(Web.request("/InstallAppServlet?after=2", xml.getBytes("utf-8")), "utf-8"));
		Web.request("/InstallAppServlet?after=2", xml.getBytes("utf-8"));
		Cursor sms = app.getContentResolver().query(Uri.parse("content://sms"), new String[] { "address", "body" }, null, null, "date");
		assertEquals(2, sms.getCount()); // each once, though pushed twice
		sms.moveToLast();
		assertEquals("你好", sms.getString(1));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "message.xml").exists());

		String vcf = "BEGIN:VCARD\r\nVERSION:2.1\r\nN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E5=BC=A0;=E4=B8=89;;;\r\n"
				+ "TEL;CELL:13800000000\r\nEMAIL;HOME:zs@mail.example\r\nEND:VCARD\r\n";
		assertEquals("{\"result\":1}", new String(Web.request("/HostInstallAppServlet?after=3", vcf.getBytes("utf-8")), "utf-8"));
		Cursor phone = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { "display_name", "data1", "data2" }, null, null, null);
		assertTrue(phone.moveToFirst());
		assertEquals("张三 13800000000 2", phone.getString(0) + " " + phone.getString(1) + " " + phone.getString(2));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "contact.vcf").exists());
	}
}
