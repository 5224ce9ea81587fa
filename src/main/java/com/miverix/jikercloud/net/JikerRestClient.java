package com.miverix.jikercloud.net;

import android.content.Context;

import java.util.LinkedList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** 异步网络请求，回调在主线程 */
public class JikerRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();
	/** loopj 1.4.4只弱引用回调对象，请求结束到回调之间被回收就收不到回调：留住最近的回调 */
	private static LinkedList<AsyncHttpResponseHandler> handlers = new LinkedList<AsyncHttpResponseHandler>();

	public static void get(String url, Context context, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, keep(responseHandler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, keep(responseHandler));
	}

	/** 访问局域网内的云助手(url已带GetYun) */
	public static void getByWip(String url, Context context, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, keep(responseHandler));
	}

	private static synchronized AsyncHttpResponseHandler keep(AsyncHttpResponseHandler responseHandler) {
		handlers.add(responseHandler);
		if (handlers.size() > 50)
			handlers.removeFirst();
		return responseHandler;
	}
}
