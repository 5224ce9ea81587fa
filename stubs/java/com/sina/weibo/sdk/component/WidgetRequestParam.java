/* Stand-in for the Weibo Android SDK 3.x (not served by any registry): plain, no real Weibo sign-in. */
package com.sina.weibo.sdk.component;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WidgetRequestParam {
	public interface WidgetRequestCallback {
		void onWebViewResult(String result);
	}

	/** The callbacks of the pages handed to WeiboSdkBrowser, by the key in their extras. */
	static final Map<String, WidgetRequestCallback> callbacks = new HashMap<String, WidgetRequestCallback>();

	private String url, title, token, appKey, fuid;
	private WidgetRequestCallback callback;

	public WidgetRequestParam(Context context) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSpecifyTitle(String title) {
		this.title = title;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAttentionFuid(String fuid) {
		this.fuid = fuid;
	}

	public void setAuthListener(WeiboAuthListener listener) {
	}

	public void setWidgetRequestCallback(WidgetRequestCallback callback) {
		this.callback = callback;
	}

	/** The extras for WeiboSdkBrowser: the widget page with its parameters, the title and the key of the callback. */
	public Bundle createRequestParamBundle() {
		Bundle b = new Bundle();
		String key = String.valueOf(System.identityHashCode(this));
		callbacks.put(key, callback);
		b.putString("key_widget_callback", key);
		b.putString("url", Uri.parse(url).buildUpon().appendQueryParameter("access_token", token)
				.appendQueryParameter("source", appKey).appendQueryParameter("fuid", fuid).build().toString());
		b.putString("title", title);
		return b;
	}
}
