package com.miverix.jikercloud.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Get {

	/** GET请求，返回回复内容的流 */
	public static InputStream getInputStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		return conn.getInputStream();
	}
}
