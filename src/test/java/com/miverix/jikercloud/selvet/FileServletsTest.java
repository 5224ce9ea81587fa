package com.miverix.jikercloud.selvet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;

/** The phone's files through the web server: list, make a folder, delete, download, check a name. */
@RunWith(RobolectricTestRunner.class)
public class FileServletsTest {

	private File dir;

	@Before
	public void setUp() throws Exception {
		Web.start();
		dir = new File(Environment.getExternalStorageDirectory(), "Documents");
		dir.mkdirs();
		Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes());
		Files.write(new File(dir, "b.txt").toPath(), "world".getBytes());
	}

	@After
	public void tearDown() {
		Web.stop();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "utf-8");
	}

	@Test
	public void listFileListsTheFolderAndSdFileOperationTooFoldersFirst() throws Exception {
		new File(dir, "z").mkdir();
		String list = Web.get("/ListFileServlet?callback=cb&cur_path=" + enc(dir.getPath()));
		assertTrue(list, list.matches("cb\\(\\{\"cur_path\":\".*\",\"fm\":8192,.*\"name\":\"z\".*\"name\":\"a.txt\".*\"name\":\"b.txt\".*\\}\\)"));
		String sd = Web.get("/SDFileOperationServlet?callback=cb&cur_path=" + enc(dir.getPath()));
		assertTrue(sd, sd.contains("\"ext\":\"txt\"") && sd.contains("\"size\":5"));
	}

	@Test
	public void aPathNotOnTheSdCardListsNothing() throws Exception {
		String list = Web.get("/HostListFileServlet?callback=cb&cur_path=" + enc(dir.getPath() + "/none"));
		assertTrue(list, list.contains("\"fm\":0") && list.contains("\"list\":[]"));
	}

	@Test
	public void creatFolderThenListFileShowsIt() throws Exception {
		assertEquals("cb({\"result\":1})", Web.get("/CreatFolderServlet?callback=cb&cur_path=" + enc(dir.getPath()) + "&newdir=new"));
		assertTrue(Web.get("/ListFileServlet?callback=cb&cur_path=" + enc(dir.getPath())).contains("\"name\":\"new\""));
	}

	@Test
	public void deleteFilesRemovesTwoFilesAndSaysWhenOneWasNotThere() throws Exception {
		String cur = enc(enc(enc(dir.getPath())));
		assertEquals("{\"result\":1}", Web.get("/DeleteFilesServlet?cur_path=" + cur + "&files=" + enc("(a.txt)%5D%5B(b.txt)")));
		assertFalse(new File(dir, "a.txt").exists() || new File(dir, "b.txt").exists());
		assertEquals("{\"result\":0}", Web.get("/DeleteFilesServlet?cur_path=" + cur + "&files=" + enc("(a.txt)")));
	}

	@Test
	public void downloadFileReturnsTheBytes() throws Exception {
		assertArrayEquals("hello".getBytes(), Web.request("/DownloadFileServlet?saveas=1&pathfile=" + enc(dir + "/a.txt"), null));
		// the app's own files are not the SD card's
		File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.txt");
		Files.write(own.toPath(), "own".getBytes());
		Web.request("/DownloadFileServlet?saveas=1&pathfile=" + enc(own.getPath()), null);
		assertEquals(400, Web.status);
	}

	@Test
	public void downloadFilesZipZipsTwoFilesAndAFolder() throws Exception {
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "sub/c.txt").toPath(), "!".getBytes());
		String json = "{\"dir\":\"" + dir + "\",\"files\":[\"a.txt\",\"b.txt\",\"sub/\"]}";
		byte[] zip = Web.request("/DownloadFilesZipServlet/files.zip?data=" + enc("type=3&params=" + enc(json)), null);
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		StringBuilder entries = new StringBuilder();
		for (ZipEntry e; (e = in.getNextEntry()) != null;)
			entries.append(e.getName()).append('=').append(new String(in.readAllBytes())).append(' ');
		assertEquals("a.txt=hello b.txt=world sub/c.txt=! ", entries.toString());
		// a folder that is gone is zipped as an empty one
		in = new ZipInputStream(new ByteArrayInputStream(Web.request("/DownloadFilesZipServlet/files.zip?data="
				+ enc("type=3&params=" + enc(json.replace("sub/", "gone/"))), null)));
		entries.setLength(0);
		for (ZipEntry e; (e = in.getNextEntry()) != null;)
			entries.append(e.getName()).append(' ');
		assertEquals("a.txt b.txt gone/ ", entries.toString());
		// a folder off the SD card is refused
		File own = RuntimeEnvironment.getApplication().getFilesDir();
		Files.write(new File(own, "a.txt").toPath(), "own".getBytes());
		Web.request("/DownloadFilesZipServlet/files.zip?data=" + enc("type=3&params=" + enc(json.replace(dir.getPath(), own.getPath()))), null);
		assertEquals(400, Web.status);
	}

	@Test
	public void checkNameGivesAFreeNameAndRefusesABadCallback() throws Exception {
		assertEquals("cb({\"newname\":\"a(1).txt\",\"oldname\":\"a.txt\"})",
				Web.get("/CheckNameServlet?callback=cb&isfile=0&objname=a.txt&d=" + enc(dir.getPath())));
		Web.get("/CheckNameServlet?callback=" + enc("alert(1)") + "&isfile=0&objname=a.txt&d=" + enc(dir.getPath()));
		assertEquals(400, Web.status);
	}
}
