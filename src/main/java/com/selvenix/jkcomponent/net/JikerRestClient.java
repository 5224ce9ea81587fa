package com.selvenix.jkcomponent.net;

/**
 * 组件的异步网络请求，回调在主线程
 */
public class JikerRestClient {

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		com.miverix.jikercloud.net.JikerRestClient.post(url, params, responseHandler);
	}
}
