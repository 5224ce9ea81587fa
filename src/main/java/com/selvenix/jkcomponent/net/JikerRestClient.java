package com.selvenix.jkcomponent.net;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 组件的异步网络请求，回调在主线程
 */
public class JikerRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
}
