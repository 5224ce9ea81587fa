package com.miverix.jikercloud.selvet;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.miverix.jikercloud.activity.AppStoreTest;
import com.miverix.jikercloud.download.AppContext;

import stubs.AppStoreServer;

/** The PC browser starts an app download on the phone. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppServletTest {

	@Before
	public void setUp() throws Exception {
		new AppStoreTest().start();
		Web.start();
	}

	@After
	public void tearDown() {
		Web.stop();
	}

	@Test
	public void downloadAppDownloadsTheApkOnThePhone() throws Exception {
		String app = "{\"app_id\":104,\"app_name\":\"计算器\",\"app_package_url\":\"http://appstore.example/appstore/calc.apk\","
				+ "\"true_apk_name\":\"com.example.calc\",\"app_version\":\"1.3\"}";
		assertEquals("{\"result\":1}", Web.get("/DownloadAppServlet?app=" + URLEncoder.encode(app, "utf-8")));
		AppStoreTest.await(() -> AppContext.getInstance().taskList.get(104) != null && AppContext.getInstance().taskList.get(104).state == 2);
		AppStoreTest.sameAsServed("calc.apk");
		AppStoreTest.await(() -> AppStoreServer.downloads(104) == 1);
		// more in a row, on the server's other threads, start too
		String[] apks = { "weather", "ledger" };
		for (int i = 0; i < apks.length; i++) {
			String more = "{\"app_id\":" + (101 + i) + ",\"app_name\":\"" + apks[i] + "\",\"app_package_url\":\"http://appstore.example/appstore/" + apks[i] + ".apk\"}";
			assertEquals("{\"result\":1}", Web.get("/DownloadAppServlet?app=" + URLEncoder.encode(more, "utf-8")));
		}
	}
}
