package com.miverix.jikercloud.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.GetWifiListDetilBean;
import com.miverix.jikercloud.entity.JikerDevsBean;
import com.miverix.jikercloud.entity.OSSKeyBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.parser.CatalogueParser;
import com.miverix.jikercloud.parser.DeviceParser;
import com.miverix.jikercloud.parser.GetWifiListDetilParser;
import com.miverix.jikercloud.parser.JikerDevsParse;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WifiUtilsTest {

	@After
	public void stop() {
		StubServer.stopAll();
	}

	/** GET through JikerRestClient; the body once the main looper has run the callback. */
	private static String get(String url) throws Exception {
		final String[] body = new String[1];
		JikerRestClient.get(url, RuntimeEnvironment.getApplication(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				body[0] = new String(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				body[0] = "failed " + error;
			}
		});
		for (int i = 0; i < 400 && body[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return body[0];
	}

	/** The callers' JSONP unwrapping: from the first '(' to the last ')'. */
	private static String unwrap(String jsonp) {
		return jsonp.substring(jsonp.indexOf("(") + 1, jsonp.lastIndexOf(")"));
	}

	@Test
	public void deviceListThenDeviceReplyLeavesLanOrWanState() throws Exception {
		StubServer.context(8080, "/JikerDevs.do", ex -> StubServer.jsonp(ex, "", "{\"code\":\"0\",\"result\":["
				+ "{\"devicekey\":\"K1\",\"id\":\"1\",\"wifiname\":\"" + StubServer.params(ex).get("phone")
				+ "\",\"wip\":\"router.example\",\"wport\":\"8000\"},"
				+ "{\"devicekey\":\"K1\",\"id\":\"2\",\"wifiname\":\"far\",\"wip\":\"localhost\",\"wport\":\"8000\"}]}"));
		StubServer.context(8000, "/cgi-bin/GetDevice.do", ex -> {
			Map<String, String> p = StubServer.params(ex);
			StubServer.jsonp(ex, p.get("jsonpcallback"), "{\"code\":\"" + (p.containsKey("time") ? 0 : 3)
					+ "\",\"device\":{\"devicekey\":\"K1\",\"netname\":\"home (5G)\",\"imsi\":\"13800000000\"}}");
		});

		List<JikerDevsBean> devs = new JikerDevsParse().parseJSON(unwrap(get(WifiUtils.jikerdevs + "13800000000")));
		assertEquals("13800000000", devs.get(0).getWifiname());
		boolean[] wan = { false, true };
		for (int i = 0; i < 2; i++) {
			JikerDevsBean bean = devs.get(i);
			WifiUtils.setDefalutHttp("http://" + bean.getWip() + ":" + bean.getWport() + "/");
			String reply = unwrap(get(WifiUtils.getDefalutHttp() + WifiUtils.GetDevice + "time=1&jsonpcallback="));
			assertEquals("0", JSON.parseObject(reply).getString("code"));
			WifiUtils.deviceBean = new DeviceParser().parseJSON(reply);
			WifiUtils.setDevicekey(WifiUtils.deviceBean.getDevicekey());
			WifiUtils.setWIP(!bean.getWip().equals(WifiUtils.GetYunNoPort));
			assertEquals("home (5G)", WifiUtils.deviceBean.getNetname());
			assertEquals("K1", WifiUtils.devicekey);
			assertEquals(wan[i], WifiUtils.isWIP);
			assertEquals(wan[i], WifiUtils.isWIP());
		}
	}

	@Test
	public void repliesMapOntoTheBeans() throws Exception {
		CatalogueBean dir = new CatalogueParser().parseJSON("[{\"key\":\" \",\"fileId\":1,\"fileName\":\"docs\","
				+ "\"filefmart\":\"\",\"filetime\":\"2015-01-01 10:00:00\",\"fileSize\":\"4096\",\"fileCount\":\"3\"}]").get(0);
		assertEquals(1, dir.getFileId());
		assertEquals(4096L, dir.getFileSize());
		assertEquals(3, dir.getFileCount());
		GetWifiListDetilBean wifi = new GetWifiListDetilParser().parseJSON(unwrap("({\"code\":\"0\",\"result\":"
				+ "[{\"wifiname\":\"up\",\"status\":2,\"bssid\":\"aa:bb\",\"channel\":6}]})")).get(0);
		assertEquals(2, wifi.getStatus());
		assertEquals("6", wifi.getChannel());
		OSSKeyBean key = JSON.parseObject("{\"CODE\":9,\"ACCESS_ID\":\"id\",\"ACCESS_KEY\":\"secret\","
				+ "\"OSS_ENDPOINT\":\"e\",\"BucketName\":\"b\"}", OSSKeyBean.class);
		assertEquals(9, key.getCODE());
		assertEquals("id|secret|b", key.getACCESS_ID() + "|" + key.getACCESS_KEY() + "|" + key.getBucketName());
	}
}
