package com.miverix.jikercloud.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** 异步网络请求，回调在主线程 */
public class JikerRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, Context context, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	/** 访问局域网内的云助手(url已带GetYun) */
	public static void getByWip(String url, Context context, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, responseHandler);
	}
}
